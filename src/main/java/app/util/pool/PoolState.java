package app.util.pool;

/**
 * Whether a pooled object is currently back in its pool.
 */
public class PoolState {

    private volatile boolean released;

    public void setReleased(boolean released) {
        this.released = released;
    }
}
