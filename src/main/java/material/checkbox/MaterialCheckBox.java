package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.c_2;

import com.google.android.material.internal.p_2;

import app.res.MaterialAttrs;
import app.res.MaterialStyles;
import app.res.MaterialStyleable;

import material.color.ColorUtils;
import material.resources.ColorStateUtils;
import material.theme.ThemeEnforcement;

public class MaterialCheckBox extends AppCompatCheckBox
{

    private static final int DEF_STYLE_RES = MaterialStyles.checkBox;

    /**
     * The row order must match the indexes of checkBoxColorStates. ColorStateList picks the first
     * row whose states match.
     */
    private static final int[][] DEFAULT_TINT_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
    };

    private boolean useMaterialThemeColors;
    private ColorStateList materialTintList;

    public MaterialCheckBox(Context context, AttributeSet attrs)
    {
        this(context, attrs, MaterialAttrs.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // The context is wrapped before super, so the view starts with the themed context. It is
        // then re-read so that attributes resolve against the wrapped context.
        super(ThemeEnforcement.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        context = getContext();

        TypedArray a =
                p_2.h(
                        context,
                        attrs,
                        MaterialStyleable.MaterialCheckBox,
                        defStyleAttr,
                        DEF_STYLE_RES);
        // An explicit buttonTint is applied here. The theme-colour tint is applied on attach only
        // if c_2.b returns null.
        if (a.hasValue(MaterialStyleable.MaterialCheckBox_buttonTint))
        {
            c_2.c(
                    this,
                    ColorStateUtils.getColorStateList(context, a, MaterialStyleable.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors = a.getBoolean(MaterialStyleable.MaterialCheckBox_useMaterialThemeColors, false);
        a.recycle();
    }

    /**
     * Built once and cached, so theme colours read on the first call are kept for later calls.
     * Alphas: checked enabled 1f, unchecked enabled 0.54f, both disabled rows 0.38f. Disabled
     * checked and unchecked therefore get the same colour.
     */
    private ColorStateList getMaterialThemeColorsTintList()
    {
        if (materialTintList == null)
        {
            int colorControlActivated =
                    ColorUtils.getColor(this, MaterialAttrs.colorControlActivated);
            int colorSurface = ColorUtils.getColor(this, MaterialAttrs.colorSurface);

            int colorControlNormal =
                    ColorUtils.getColor(this, MaterialAttrs.colorControlNormal);

            int[] checkBoxColorStates = new int[DEFAULT_TINT_STATES.length];

            checkBoxColorStates[0] = ColorUtils.layer(colorControlNormal, colorControlActivated, 1f);
            checkBoxColorStates[1] = ColorUtils.layer(colorControlNormal, colorSurface, 0.54f);
            checkBoxColorStates[2] = ColorUtils.layer(colorControlNormal, colorSurface, 0.38f);
            checkBoxColorStates[3] = ColorUtils.layer(colorControlNormal, colorSurface, 0.38f);

            materialTintList = new ColorStateList(DEFAULT_TINT_STATES, checkBoxColorStates);
        }
        return materialTintList;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && c_2.b(this) == null)
        {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
    {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors)
        {
            c_2.c(this, getMaterialThemeColorsTintList());
        } else
        {
            // Passes null to the same call that applied buttonTint in the constructor.
            c_2.c(this, null);
        }
    }
}
