/*
 * Builds the four drawer themes anew on each call, then marks or returns the one whose index is
 * stored in Paper. getSelectedIndex clamps the stored value to the list, so anything outside 0 to
 * count-1 falls back to theme 0. setSelectedTheme writes the position unchanged; the clamp is
 * applied only on read.
 */
package theme;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.data.entity.ThemeObj;

import io.paperdb.Paper;

import java.util.ArrayList;

/**
 * The drawer themes and the user's choice, kept in Paper. No choice (or -1) means the first theme.
 */
public class ThemeHelper {

    private static final String KEY_SELECTED_THEME = "KEY_SELECTED_THEME";

    /**
     * Returns a fresh list on each call, so a setSelect on one call's objects never shows in
     * another call's list. The order here defines the stored index.
     */
    private static ArrayList<ThemeObj> createThemes() {
        ArrayList<ThemeObj> themes = new ArrayList<>();
        themes.add(new ThemeObj(R.color.blue, R.drawable.theme_bg_blue, R.drawable.theme_button_blue, R.drawable.theme_bg_blue));
        themes.add(new ThemeObj(R.color.purple, R.drawable.theme_bg_purple, R.drawable.theme_button_purple, R.drawable.theme_bg_purple));
        themes.add(new ThemeObj(R.color.green, R.drawable.theme_bg_green, R.drawable.theme_button_green, R.drawable.theme_bg_green));
        themes.add(new ThemeObj(R.color.orange, R.drawable.theme_bg_orange, R.drawable.theme_button_orange, R.drawable.theme_bg_orange));
        return themes;
    }

    private static int getSelectedIndex(int count) {
        // Example with 4 themes: a stored 2 gives 2; a stored -1 or 7 gives 0; nothing stored
        // reads the default 0.
        int index = Paper.book().read(KEY_SELECTED_THEME, 0);
        return index >= 0 && index < count ? index : 0;
    }

    /**
     * All themes, the current one marked selected.
     */
    public static ArrayList<ThemeObj> getThemes() {
        ArrayList<ThemeObj> themes = createThemes();
        themes.get(getSelectedIndex(themes.size())).setSelect(true);
        return themes;
    }

    public static ThemeObj getCurrentTheme() {
        ArrayList<ThemeObj> themes = getThemes();
        return themes.get(getSelectedIndex(themes.size()));
    }

    /**
     * Position in getThemes(); -1 goes back to the first theme.
     */
    public static void setSelectedTheme(int position) {
        Paper.book().write(KEY_SELECTED_THEME, position);
    }
}
