package app.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextHelper {

    /**
     * Gives a context whose resources follow the current default locale. When the context
     * already uses it, the same context is returned.
     */
    public static Context wrapContext(Context context) {
        Locale locale = Locale.getDefault();
        Configuration configuration = context.getResources().getConfiguration();
        if (locale.equals(configuration.locale)) {
            return context;
        }
        Configuration localeConfiguration = new Configuration(configuration);
        localeConfiguration.setLocale(locale);
        return context.createConfigurationContext(localeConfiguration);
    }
}
