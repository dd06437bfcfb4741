package app.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obralix.email2018.BaseApplication;

public class ToastUtils {

    public static void showToast(int resId) {
        showToast(BaseApplication.getInstance().getString(resId));
    }

    /**
     * Shown from the main thread, so callbacks on other threads can call it too.
     */
    public static void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show());
    }
}
