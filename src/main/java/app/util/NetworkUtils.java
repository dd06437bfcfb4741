package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obralix.email2018.BaseApplication;

public class NetworkUtils {

    /**
     * Same test as NetworkChangeReceiver: an active network that is connected or connecting.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
