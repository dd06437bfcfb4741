/*
 * Copies the compound buttons' styleable arrays and their attribute indexes from the app's
 * generated R class.
 */
package app.res;

import com.mail.hotmail.outlook.email.R;

/**
 * Material's attribute arrays for the compound buttons.
 */
public final class MaterialStyleable {
    /**
     * The int[] constant refers to the same array as R, not a copy; the index constants below are
     * positions in that array for reading TypedArray values.
     */
    public static final int[] MaterialCheckBox = R.styleable.MaterialCheckBox;
    public static final int MaterialCheckBox_buttonTint = R.styleable.MaterialCheckBox_buttonTint;
    public static final int MaterialCheckBox_useMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
    public static final int[] MaterialRadioButton = R.styleable.MaterialRadioButton;
    public static final int MaterialRadioButton_buttonTint = R.styleable.MaterialRadioButton_buttonTint;
    public static final int MaterialRadioButton_useMaterialThemeColors = R.styleable.MaterialRadioButton_useMaterialThemeColors;
}
