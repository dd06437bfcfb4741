/*
 * Copies six theme attribute ids from the app's generated R class into named constants, read when
 * the compound buttons resolve their theme colors and styles.
 */
package app.res;

import com.mail.hotmail.outlook.email.R;

/**
 * Theme attributes read by the material compound buttons.
 */
public final class MaterialAttrs {
    public static final int checkboxStyle = R.attr.checkboxStyle;
    public static final int radioButtonStyle = R.attr.radioButtonStyle;
    public static final int colorControlActivated = R.attr.colorControlActivated;
    public static final int colorControlNormal = R.attr.colorControlNormal;
    public static final int colorOnSurface = R.attr.colorOnSurface;
    public static final int colorSurface = R.attr.colorSurface;
}
