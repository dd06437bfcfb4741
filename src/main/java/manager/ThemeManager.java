/*
 * Keeps one process-wide list of lock screen themes and finds a theme by its type and id.
 * getInstance creates the manager lazily under the class lock and does not use its Context. The
 * constructor registers a single passcode theme with id 1. Its normal and pressed keypads are each
 * built by keypad as an array of eleven drawable ids.
 */
package manager;

import android.content.Context;

import com.mail.hotmail.outlook.email.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import themes.Theme;

/**
 * The lock screen themes, found by type and id.
 */
public class ThemeManager {
    public static final int TYPE_PASSCODE = 0;
    private static ThemeManager instance;
    private final List<Theme> themes = new ArrayList<>();

    private ThemeManager() {
        themes.add(new Theme(TYPE_PASSCODE, 1,
                keypad(R.drawable.passcode_number_normal, R.drawable.passcode_cancel_normal),
                keypad(R.drawable.passcode_number_pressed, R.drawable.passcode_cancel_pressed)));
    }

    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Ten digit drawables followed by the cancel drawable.
     */
    private static int[] keypad(int number, int cancel) {
        // Indexes 0 to 9 hold the digit drawable and index 10 holds the cancel drawable, so
        // keypad(n, c) gives [n, n, n, n, n, n, n, n, n, n, c].
        int[] drawables = new int[11];
        Arrays.fill(drawables, number);
        drawables[10] = cancel;
        return drawables;
    }

    /**
     * Null when no theme has this type and id.
     */
    public Theme getTheme(int type, int id) {
        // Linear scan in insertion order, so if a type and id pair were added twice, the first one
        // added would win. getTheme(TYPE_PASSCODE, 1) returns the constructor's theme, and any
        // other pair returns null.
        for (Theme theme : themes) {
            if (theme.getType() == type && theme.getId() == id) {
                return theme;
            }
        }
        return null;
    }
}
