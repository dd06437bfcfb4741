/*
 * Drawer menu row with an icon and a label, set up from XML attributes and recoloured by selection
 * state. onReadAttributes stores the icon, title and tint resource ids, and setupViews applies the
 * stored values to the bound views. setSelected calls invalidate, which colours the icon and text
 * with the current theme's colour when the row is selected and resets them to gray otherwise. A
 * value of -1 marks an icon or tint as unset throughout.
 */
package com.obralix.email2018.ui.main.customview;

import theme.ThemeHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import res.ItemStyleable;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.ThemeObj;
import com.obralix.email2018.ui.customview.BaseRelativeLayout;

public class NavigationItem extends BaseRelativeLayout {

    @BindView(R.id.nav_icon)
    ImageView navIcon;
    @BindView(R.id.nav_text)
    TextView navText;

    /**
     * -1 means no resource; setupViews and the setters skip the icon or tint while the id is -1.
     */
    private int iconResId = -1;
    /**
     * Replaced from the attribute in onReadAttributes, where TypedArray.getString returns null if
     * the attribute is absent.
     */
    private String title = "";
    private int tintResId = -1;

    public NavigationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationItem(Context context) {
        super(context);
    }

    @Override
    protected void onReadAttributes(AttributeSet attrs) {
        // Indexes 0, 1 and 2 read icon, title and tint in the order of ItemStyleable.NAVIGATION_ITEM_ATTRS.
        TypedArray a = getContext().obtainStyledAttributes(
            attrs,
            ItemStyleable.NAVIGATION_ITEM_ATTRS,
            0,
            0);

        try {
            iconResId = a.getResourceId(0, -1);
            title = a.getString(1);
            tintResId = a.getResourceId(2, -1);
        } finally {
            // recycle runs in finally, so the TypedArray is released even if a read throws.
            a.recycle();
        }
    }

    @Override
    protected void setupViews() {
        try {
            // Any exception while loading these resources is caught and ignored, leaving the row
            // with whatever was already applied.
            if (iconResId != -1) navIcon.setImageDrawable(getResources().getDrawable(iconResId));
            if (tintResId != -1) navIcon.setColorFilter(getResources().getColor(tintResId));
            navText.setText(title);
        } catch (Exception ignore) {  }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_navigation;
    }

    /**
     * Returns the title read from the attributes, not text set later through setTitle, which
     * changes only the label.
     */
    public String getTitle() {
        return title;
    }

    public void setNavIcon(int resId) {
        if (resId != -1) navIcon.setImageResource(resId);
    }

    public void setTint(int resId) {
        // Follows the same -1 rule as setupViews: a -1 id leaves the current tint unchanged.
        if (resId != -1)navIcon.setColorFilter(getResources().getColor(resId));
    }

    public void setTitle(String title) {
        navText.setText(title);
    }

    @Override
    public void invalidate() {
        // Recolouring runs on every invalidate, not only when the selection changes, so the
        // colours follow ThemeHelper's current theme each time.
        super.invalidate();

        ThemeObj theme = ThemeHelper.getCurrentTheme();

        if(isSelected()){
            int color = ContextCompat.getColor(getContext(), theme.getIdColor());
            navIcon.setColorFilter(color);
            navText.setTextColor(color);
        }else{
            // An unselected row drops any tint, including one from the tint attribute, and uses
            // the platform's darker gray for its text.
            navIcon.clearColorFilter();
            navText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Calls invalidate so the colours change at once with the new state.
        super.setSelected(selected);
        invalidate();
    }
}
