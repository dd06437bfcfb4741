package app.database;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import app.inject.Provider;

/**
 * Builds a new DatabaseHelper on every get(), so it is not cached here. Each call reads all three
 * providers afresh.
 */
public final class DatabaseHelperFactory implements Factory<DatabaseHelper> {

    private final Provider<Context> contextProvider;
    private final Provider<String> stringProvider;
    private final Provider<Integer> intProvider;

    public DatabaseHelperFactory(Provider<Context> contextProvider, Provider<String> stringProvider, Provider<Integer> intProvider) {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    public static DatabaseHelperFactory create(Provider<Context> contextProvider, Provider<String> stringProvider, Provider<Integer> intProvider) {
        return new DatabaseHelperFactory(contextProvider, stringProvider, intProvider);
    }

    /**
     * Static entry so callers with the values already in hand can build a helper without any
     * providers.
     */
    public static DatabaseHelper newInstance(Context context, String name, int version) {
        return new DatabaseHelper(context, name, version);
    }

    @Override
    public DatabaseHelper get() {
        return newInstance(contextProvider.get(), stringProvider.get(), intProvider.get().intValue());
    }
}
