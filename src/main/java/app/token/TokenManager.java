/*
 * getToken queues each request on one background thread, where the blocking Google auth call runs,
 * then posts the result to the main looper, so callbacks always run on the main thread.
 */
package app.token;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.obralix.email2018.BaseApplication;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Google OAuth access tokens for the Gmail scope, fetched off the main thread and handed back on
 * it. A failed fetch hands back null.
 */
public class TokenManager {

    private static final String GMAIL_SCOPE = "oauth2:https://mail.google.com/";

    public interface TokenCallback {
        void onToken(String token);
    }

    private static TokenManager instance;

    /**
     * One worker thread runs token requests one at a time, in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public void getToken(String email, TokenCallback callback) {
        executor.execute(() -> {
            String token = null;
            try {
                token = GoogleAuthUtil.getToken(BaseApplication.getInstance(), email, GMAIL_SCOPE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The lambda needs an effectively final copy; it stays null when an IOException was
            // caught.
            String result = token;
            mainHandler.post(() -> callback.onToken(result));
        });
    }
}
