/*
 * Pairs an on/off flag with a long timestamp and holds no logic.
 */
package com.obralix.email2018.ui.base;

public class TimestampedFlag {

    public boolean active;
    public long timestamp;
}
