/*
 * Declares an empty final class with no constants or members.
 */
package com.obralix.email2018.ui.customview;

public final class CustomViewConstants {
}
