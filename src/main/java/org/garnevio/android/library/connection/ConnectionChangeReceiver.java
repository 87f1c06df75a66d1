/*
 * Reacts only to CONNECTIVITY_ACTION broadcasts. Each one makes NetworkMonitor re-read the active
 * network through ConnectivityManager, then hands the fresh state to the Callback if one is set.
 * Nothing happens until setNetworkMonitor has run, nor for a null intent or any other action. A
 * Context given to setContext is used in place of the one the broadcast supplies.
 */
package org.garnevio.android.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On each connectivity change it updates the network monitor and tells the callback.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public interface Callback {
        void onConnectionChanged(boolean connected);
    }

    /**
     * Last known connectivity of the app's uid.
     */
    public static class NetworkMonitor {
        private int uid;
        /**
         * Starts true, so the state reads as connected until the first broadcast; volatile, so a
         * reader on another thread sees each update.
         */
        private volatile boolean connected = true;

        public void setUid(int uid) {
            this.uid = uid;
        }

        public boolean isConnected() {
            return connected;
        }

        void update(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // A missing ConnectivityManager or no active network counts as disconnected.
            connected = info != null && info.isConnected();
        }
    }

    private Callback callback;
    private NetworkMonitor monitor;
    private Context context;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setNetworkMonitor(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || monitor == null) {
            return;
        }
        monitor.update(context != null ? context : ctx);
        if (callback != null) {
            callback.onConnectionChanged(monitor.isConnected());
        }
    }
}
