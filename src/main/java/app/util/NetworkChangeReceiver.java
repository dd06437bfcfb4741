/*
 * On each connectivity broadcast, reads the active network and passes the new state and the
 * previously stored state to one static listener, then stores the new state. The listener is
 * static, so every receiver instance reports to whichever listener was set last until
 * clearListener removes it.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private boolean connected;

    public NetworkChangeReceiver(boolean connected){
        this.connected = connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (listener != null) {
            listener.onNetworkStateChanged(isConnected, connected);
            // The stored state updates only while a listener is set; with none, the old value
            // stays for the next comparison.
            if (connected != isConnected) {
                connected = isConnected;
            }
        }
    }

    public interface NetworkStateListener {
        /**
         * The second argument is the state before this broadcast, so comparing the two shows
         * whether connectivity actually changed.
         */
        void onNetworkStateChanged(boolean isConnected, boolean connected);
    }

    private static NetworkStateListener listener;

    public static void setListener(NetworkStateListener listener) {
        NetworkChangeReceiver.listener = listener;
    }

    public static void clearListener() {
        NetworkChangeReceiver.listener = null;
    }
}
