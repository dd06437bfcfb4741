package listeners;

/**
 * Parameter type of the lock views' password-check setters.
 */
public interface OnPasswordCheckListener {
}
