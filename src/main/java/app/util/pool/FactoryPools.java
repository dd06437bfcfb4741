package app.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.e_2;
import androidx.core.util.g_2;

import java.util.ArrayList;
import java.util.List;

/**
 * These pools create objects on demand through a factory and reset them when they are handed back.
 */
public final class FactoryPools {

    public interface Poolable {
        @NonNull
        PoolState getPoolState();
    }

    public interface Factory<T> {

        T create();
    }

    public interface Resetter<T> {

        void reset(@NonNull T object);
    }

    @NonNull
    public static <T extends Poolable> e_2<T> create(
            int size, @NonNull Factory<T> factory) {
        // Poolable objects get the no-op resetter, so only their released flag changes.
        return createPool(new g_2<>(size), factory);
    }

    @NonNull
    public static <T> e_2<List<T>> createDefaultListPool() {
        // The default capacity is 20 lists.
        return createListPool(20);
    }

    @NonNull
    public static <T> e_2<List<T>> createListPool(int size) {
        return wrapPool(new g_2<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> object) {
                // The list is cleared on release, so a reused list always comes back empty.
                object.clear();
            }
        });
    }

    @NonNull
    private static <T extends Poolable> e_2<T> createPool(
            @NonNull e_2<T> pool, @NonNull Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    @NonNull
    private static <T> e_2<T> wrapPool(
            @NonNull e_2<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new ManagedPool<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> getNoOpResetter() {
        // This unchecked cast holds because the no-op resetter never touches its argument.
        return (Resetter<T>) noOpResetter;
    }

    private static final Resetter<Object> noOpResetter =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    private static final class ManagedPool<T> implements e_2<T> {
        private final e_2<T> delegate;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ManagedPool(
                @NonNull e_2<T> delegate,
                @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T b() {
            // When delegate.b() returns null, a fresh object comes from the factory. The log line
            // is built only when verbose logging is enabled.
            T result = delegate.b();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // The flag is cleared on every hand-out, whether the object is reused or new.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean a(@NonNull T instance) {
            // The flag is set and the reset runs before delegate.a. The reset happens even if
            // delegate.a returns false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true /*isReleased*/);
            }
            resetter.reset(instance);
            return delegate.a(instance);
        }
    }
}
