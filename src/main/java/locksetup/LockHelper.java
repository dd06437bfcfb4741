package locksetup;

import android.content.Context;

import com.obralix.email2018.passcode.setup.PasscodeStorage;

/**
 * Reads the lock that the setup stored: its type (0 pattern, 1 passcode) and the saved secret.
 */
public class LockHelper {
    private final PasscodeStorage store;

    public LockHelper(Context context) {
        store = new PasscodeStorage(context);
    }

    public int getLockType() {
        return store.getPasswordType();
    }

    public PasscodeStorage getStore() {
        return store;
    }
}
