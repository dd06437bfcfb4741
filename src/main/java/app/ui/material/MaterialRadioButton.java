/*
 * Radio button that can tint its button from Material theme colors. The constructor wraps the
 * context in the Material theme overlay, applies an explicit buttonTint when the attributes give
 * one, and reads useMaterialThemeColors. When the view is attached with that flag on and no tint
 * set, the theme tint list is built and applied. The list is built once per view and reused.
 */
package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import app.res.MaterialAttrs;
import app.res.MaterialStyles;
import app.res.MaterialStyleable;

public class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * The row order must match the colors array in getMaterialThemeColorsTintList: enabled
     * checked, enabled unchecked, disabled checked, disabled unchecked. A negated attribute means
     * that state is absent, and ColorStateList uses the first row that matches.
     */
    private static final int[][] stateColors=new int[][]{
            new int[]{
                    android.R.attr.state_enabled,android.R.attr.state_checked
            },
            new int[]{
                    android.R.attr.state_enabled,-android.R.attr.state_checked
            },
            new int[]{
                    -android.R.attr.state_enabled,android.R.attr.state_checked
            },
            new int[]{
                    -android.R.attr.state_enabled,-android.R.attr.state_checked
            }
    };

    private static final int defaultStyle= MaterialStyles.defaultRadioButtonStyle;
    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context,AttributeSet attrs){
        this(context,attrs, MaterialAttrs.radioButtonStyle);
    }

    public MaterialRadioButton(Context context,AttributeSet attrs,int defStyleAttrs){
        // The context is reassigned to getContext() so the attributes below are resolved through
        // the overlay-wrapped theme.
        super(MaterialThemeOverlay.wrap(context,attrs,defStyleAttrs,defaultStyle),attrs,defStyleAttrs);
        context=getContext();

        TypedArray types=
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        MaterialStyleable.MaterialRadioButton,
                        defStyleAttrs,
                        defaultStyle);
        if (types.hasValue(MaterialStyleable.MaterialRadioButton_buttonTint)){
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, types, MaterialStyleable.MaterialRadioButton_buttonTint));
        }
        this.useMaterialThemeColors=types.getBoolean(MaterialStyleable.MaterialRadioButton_useMaterialThemeColors,false);
        types.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors apply only when no tint is set yet, so an explicit buttonTint from the
        // attributes keeps priority.
        if (useMaterialThemeColors&& CompoundButtonCompat.getButtonTintList(this)==null){
            setUseMaterialThemeColors(true);

        }
    }

    /**
     * Passing false sets the tint to null, which also removes any buttonTint applied in the
     * constructor.
     */
    public void setUseMaterialThemeColors(boolean value) {
        useMaterialThemeColors = value;
        if (value) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    /**
     * Built on first use and cached afterwards. Checked and enabled uses the activated color at
     * full strength over surface. Unchecked and enabled uses onSurface at 0.54 over surface, and
     * both disabled states use onSurface at 0.38.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, MaterialAttrs.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, MaterialAttrs.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, MaterialAttrs.colorSurface);

            int[] colors = new int[stateColors.length];
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            tintList = new ColorStateList(stateColors, colors);
        }
        return tintList;
    }

}
