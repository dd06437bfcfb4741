/*
 * Builds object pools over the androidx SynchronizedPool that always hand out an object: acquire
 * falls back to a Factory when the pool is empty, and release runs a Resetter first. Poolable
 * objects also have their PoolState released flag set to false on acquire and true on release.
 * create makes such a pool for Poolable types with a reset that does nothing. createListPool makes
 * one for ArrayLists that are cleared on release.
 */
package app.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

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
    public static <T extends Poolable> Pools.Pool<T> create(
            int size, @NonNull Factory<T> factory) {
        // size is the most idle objects the pool keeps; the androidx pool throws
        // IllegalArgumentException when size is zero or below.
        return createPool(new Pools.SynchronizedPool<>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Default list pools keep at most 20 idle lists; releases beyond that are not retained.
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return wrapPool(new Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> object) {
                // Clearing empties the list before it is stored, so the next borrower never sees
                // old items, and the list keeps its capacity.
                object.clear();
            }
        });
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new ManagedPool<>(pool, factory, resetter);
    }

    @NonNull
    private static <T> Resetter<T> getNoOpResetter() {
        // One shared instance serves every type; the unchecked cast works because reset never uses
        // its argument.
        return (Resetter<T>) noOpResetter;
    }

    private static final Resetter<Object> noOpResetter =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    private static final class ManagedPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> delegate;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ManagedPool(
                @NonNull Pools.Pool<T> delegate,
                @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // When delegate.acquire() returns null, a fresh object comes from the factory. The log line
            // is built only when verbose logging is enabled.
            T result = delegate.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // The flag is cleared on every acquire, for new and reused objects alike.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set and the reset runs before delegate.release. The reset happens even if
            // delegate.release returns false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true /*isReleased*/);
            }
            resetter.reset(instance);
            // Returns false when the delegate is full, and then the object is not kept. Releasing
            // an instance already in the pool makes the androidx pool throw IllegalStateException,
            // after the flag and reset have already run.
            return delegate.release(instance);
        }
    }
}
