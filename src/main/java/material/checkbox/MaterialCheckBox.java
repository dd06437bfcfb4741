/*
 * Check box that can tint its button with a colour state list derived from the theme. The
 * constructor wraps the context in a theme overlay, then reads an explicit buttonTint and the
 * useMaterialThemeColors flag. When the view is attached, the theme tint is applied only if the
 * flag is set and no button tint exists yet. The derived tint list is built once and cached.
 */
package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import app.res.MaterialAttrs;
import app.res.MaterialStyles;
import app.res.MaterialStyleable;

public class MaterialCheckBox extends AppCompatCheckBox
{

    /**
     * Default style resource, used both for the theme overlay and for the attribute lookup.
     */
    private static final int DEF_STYLE_RES = MaterialStyles.checkBox;

    /**
     * One state set per colour slot in getMaterialThemeColorsTintList: enabled+checked,
     * enabled+unchecked, disabled+checked and disabled+unchecked. A negated attribute means that
     * state must be absent.
     */
    private static final int[][] DEFAULT_TINT_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
    };

    private boolean useMaterialThemeColors;
    /**
     * Built on first use and reused afterwards; it is not rebuilt if the theme changes.
     */
    private ColorStateList materialTintList;

    public MaterialCheckBox(Context context, AttributeSet attrs)
    {
        this(context, attrs, MaterialAttrs.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        // Re-reads the context from the view so that attributes resolve against the
        // overlay-wrapped theme, not the context passed in.
        context = getContext();

        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        MaterialStyleable.MaterialCheckBox,
                        defStyleAttr,
                        DEF_STYLE_RES);
        // An explicit buttonTint is applied here. The theme-colour tint is applied on attach only
        // if CompoundButtonCompat.getButtonTintList returns null.
        if (a.hasValue(MaterialStyleable.MaterialCheckBox_buttonTint))
        {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(context, a, MaterialStyleable.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors = a.getBoolean(MaterialStyleable.MaterialCheckBox_useMaterialThemeColors, false);
        a.recycle();
    }

    /**
     * Each colour is built with MaterialColors.layer(base, overlay, alpha) on a colorControlNormal
     * base. Enabled+checked lays colorControlActivated over it at full alpha. Enabled+unchecked
     * lays colorSurface over it at 0.54. Both disabled states lay colorSurface over it at 0.38.
     */
    private ColorStateList getMaterialThemeColorsTintList()
    {
        if (materialTintList == null)
        {
            int colorControlActivated =
                    MaterialColors.getColor(this, MaterialAttrs.colorControlActivated);
            int colorSurface = MaterialColors.getColor(this, MaterialAttrs.colorSurface);

            int colorControlNormal =
                    MaterialColors.getColor(this, MaterialAttrs.colorControlNormal);

            int[] checkBoxColorStates = new int[DEFAULT_TINT_STATES.length];

            checkBoxColorStates[0] = MaterialColors.layer(colorControlNormal, colorControlActivated, 1f);
            checkBoxColorStates[1] = MaterialColors.layer(colorControlNormal, colorSurface, 0.54f);
            checkBoxColorStates[2] = MaterialColors.layer(colorControlNormal, colorSurface, 0.38f);
            checkBoxColorStates[3] = MaterialColors.layer(colorControlNormal, colorSurface, 0.38f);

            materialTintList = new ColorStateList(DEFAULT_TINT_STATES, checkBoxColorStates);
        }
        return materialTintList;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Checking the tint at attach time means an explicit buttonTint from XML or code takes
        // precedence over the theme colours.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null)
        {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false clears any button tint, including one set from the buttonTint attribute.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
    {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors)
        {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else
        {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
