package app.res;

import com.mail.hotmail.outlook.email.R;

/**
 * Default styles of the material compound buttons.
 */
public final class MaterialStyles {
    public static final int checkBox = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    public static final int defaultRadioButtonStyle = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
}
