/*
 * Re-exports two fingerprint drawable ids from the app's R class under the same names.
 */
package res;

import com.mail.hotmail.outlook.email.R;

/**
 * Drawables of the lock views.
 */
public final class Drawables {
    public static final int ic_fingerprint = R.drawable.ic_fingerprint;
    public static final int ic_fingerprint_status = R.drawable.ic_fingerprint_status;
}
