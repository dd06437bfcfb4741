package locksetup;

/**
 * A step of the lock setup that may react to back.
 */
public interface LockStepHandler {
    /**
     * True when back was consumed by the step.
     */
    boolean handleBackPressed();
}
