/*
 * Static helpers that read values from the current theme and derive colors for views and material
 * dialogs. Most resolve methods share one pattern: obtain a one-entry TypedArray for a single
 * attribute, read index 0 with a fallback, and recycle the array in finally so it is returned even
 * when the read throws. The color helpers build on this. getHintColor and createColorStateList
 * resolve textColorPrimary and make faded variants through scaleColorAlpha. hideInput and
 * showInput toggle the soft keyboard for a dialog's input field.
 */
package app.ui.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class ThemeUtils {
    public static int scaleColorAlpha(int color, float percentage) {
        // Only alpha is scaled and RGB are kept; e.g. alpha 255 with 0.3 gives round(76.5) = 77.
        return Color.argb(Math.round(Color.alpha(color) * percentage),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    public static int getHintColor(Context context) {
        // The hint follows the tone of the primary text: dark text gives a black hint, light text
        // a white one. An unresolved attribute yields 0, whose RGB are all zero, so darkness is
        // 1.0 and the hint is black.
        int colorRes = isDarkColor(resolveColor(context, android.R.attr.textColorPrimary)) ? Color.BLACK : Color.WHITE;
        return scaleColorAlpha(colorRes, 0.3f);
    }

    @Nullable
    public static ColorStateList createColorStateList(@NonNull Context context, @ColorInt int color) {
        int textPrimary = resolveColor(context, android.R.attr.textColorPrimary);
        // A color of 0 is read as "none given" and replaced by the theme's primary text color, so
        // fully transparent black cannot be requested.
        if (color == 0) color = textPrimary;
        // ColorStateList uses the first state set that matches. The disabled entry must come
        // before the empty set, because the empty set matches every state.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // Disabled
                new int[]{}, // Enabled
        };
        int[] colors = new int[]{
                scaleColorAlpha(color, 0.4f), // Disabled 40% opacity
                color // Enabled
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Returns early when dialog.getInputEditText() is null. The token comes from the focused view, else from
     * dialog.getView(). With no token nothing is hidden.
     */
    public static void hideInput(DialogInterface dialogInterface, MaterialDialog.Builder builder) {
        // dialogInterface must be a MaterialDialog, or the cast throws ClassCastException.
        MaterialDialog dialog = (MaterialDialog) dialogInterface;
        if (dialog.getInputEditText() == null) return;
        InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            IBinder token = null;
            View v = dialog.getCurrentFocus();
            if (v != null) {
                token = v.getWindowToken();
            } else if (dialog.getView() != null) {
                token = dialog.getView().getWindowToken();
            }
            if (token != null)
                imm.hideSoftInputFromWindow(token, InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    public static void showInput(DialogInterface dialogInterface, MaterialDialog.Builder builder) {
        // As in hideInput, the cast requires a MaterialDialog.
        final MaterialDialog dialog = (MaterialDialog) dialogInterface;
        if (dialog.getInputEditText() == null) return;
        // The focus and keyboard request run later on the view's queue, not inline. dialog.getInputEditText() is
        // read again when the runnable runs.
        dialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first because showSoftInput acts on the view that holds input
                // focus.
                dialog.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the
                    // system may handle it less firmly than a forced show.
                    imm.showSoftInput(dialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static void setBackground(View view, Drawable d) {
        view.setBackground(d);
    }

    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int resId) {
        // Delegates to ContextCompat so the lookup works across platform API levels.
        return androidx.core.content.ContextCompat.getColor(context, resId);
    }

    public static boolean isDarkColor(int color) {
        // Perceived darkness from the weighted RGB luminance
        double darkness = 1.0 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255.0;
        // e.g. pure red (255,0,0): 1 - 76.245/255 ≈ 0.70, so it is dark; mid gray 128 gives 1 -
        // 0.502 ≈ 0.498, so it is light.
        return darkness >= 0.5;
    }

    public static boolean isAttrTrue(Context context, @AttrRes int attr) {
        // An attribute that is undefined in the theme resolves to false.
        return resolveBoolean(context, attr, false);
    }

    public static boolean resolveBoolean(Context context, @AttrRes int attr, boolean def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, def);
        } finally {
            a.recycle();
        }
    }

    @ColorInt
    public static int resolveColor(Context context, @AttrRes int attr) {
        return resolveColorOr(context, attr, 0);
    }

    @ColorInt
    public static int resolveColorOr(Context context, @AttrRes int attr, @ColorInt int def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, def);
        } finally {
            a.recycle();
        }
    }

    @Nullable
    public static ColorStateList resolveColorStateList(Context context, @AttrRes int attr, @Nullable ColorStateList def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            TypedValue value = a.peekValue(0);
            // peekValue returns null when the theme does not define attr, and then def is
            // returned.
            if (value == null) return def;
            // Plain color ints become a two-state list through createColorStateList, which adds a
            // 40% disabled variant. A resolved value of 0 is therefore swapped for
            // textColorPrimary.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return createColorStateList(context, value.data);
            }
            // Any other value, such as a reference to a color selector resource, is loaded as is.
            // A null result falls back to def.
            ColorStateList csl = a.getColorStateList(0);
            return csl != null ? csl : def;
        } finally {
            a.recycle();
        }
    }

    /**
     * Resolves a dimension attribute in pixels, or returns def.
     */
    private static int resolveDimensionPixelSizeOr(Context context, @AttrRes int attr, int def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // getDimensionPixelSize scales the dimension by the display metrics and rounds to
            // whole pixels, giving at least 1 for a nonzero size.
            return a.getDimensionPixelSize(0, def);
        } finally {
            a.recycle();
        }
    }

    /**
     * @param context Context to resolve the attribute from
     * @param attr    the Attribute value of the attribute
     * @param def     default drawable to return, nullable.
     * @return Drawable, if attribute is found and drawable is valid, otherwise will return def param.
     */
    private static Drawable resolveDrawableOr(Context context, @AttrRes int attr, @Nullable Drawable def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            Drawable d = a.getDrawable(0);
            // This works out to d != null ? d : def. With def null, a missing drawable returns
            // null either way.
            return d != null || def == null ? d : def;
        } finally {
            a.recycle();
        }
    }

    public static GravityEnum resolveGravity(Context context, @AttrRes int attr, GravityEnum def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // The theme stores gravity as 0, 1 or 2. def goes through gravityToInt, so an unset
            // attribute maps back to def. Any other int falls to START; e.g. 5 returns START.
            switch (a.getInt(0, gravityToInt(def))) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                default:
                    return GravityEnum.START;
            }
        } finally {
            a.recycle();
        }
    }

    private static int gravityToInt(GravityEnum g) {
        switch (g) {
            // START shares the default label, so it and any unlisted constant map to 0. g must be
            // non-null, because switching on a null enum throws NullPointerException.
            case START:
            default:
                return 0;
            case CENTER:
                return 1;
            case END:
                return 2;
        }
    }

    public static <T> boolean contains(T object, T[] array) {
        // A null or empty array gives false. Elements are the receivers of equals, so they must be
        // non-null; a null object just matches nothing.
        if (array == null || array.length == 0) return false;
        for (T item : array)
            if (item.equals(object)) return true;
        return false;
    }

    public static String resolveString(Context context, int attr) {
        TypedValue value = new TypedValue();
        // The boolean result is ignored. When the attribute is missing, value stays as constructed
        // and its string field is null. resolveRefs=true follows references to the final value.
        context.getTheme().resolveAttribute(attr, value, true);
        return (String) value.string;
    }

    public static Drawable resolveDrawable(Context context, @AttrRes int attr) {
        // A null default makes a missing drawable come back as null.
        return resolveDrawableOr(context, attr, null);
    }

    public static int resolveDimensionPixelSize(Context context, @AttrRes int attr) {
        // Returns -1 when the theme does not define attr.
        return resolveDimensionPixelSizeOr(context, attr, -1);
    }
}
