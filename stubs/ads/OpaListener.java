package ads;

/**
 * Stand-in for the maker's ad library (not served): listener of the app-open ("OPA") ad. Every
 * method has an empty default, so a listener overrides only what it needs.
 */
public interface OpaListener {

    default void onStart() {
    }

    default void onComplete() {
    }

    default void onDismiss() {
    }

    default void onFailed(String cause) {
    }

    default void onSkipped() {
    }
}
