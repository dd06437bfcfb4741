package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obralix.email2018.BaseApplication;

/**
 * A small key-value store in its own SharedPreferences file.
 */
public class PathResolver {
    private final String fileName;

    public PathResolver(String fileName) {
        this.fileName = fileName;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The path saved under this key, or "" when there is none.
     */
    public String getPath(String key) {
        return prefs().getString(key, "");
    }

    public void savePath(String key, String path) {
        prefs().edit().putString(key, path).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
