/*
 * Reports whether the active network is connected by asking the system connectivity service, and
 * keeps the last answer in a field. check does the query; isConnected simply reruns it. register
 * runs it once up front and again on each network gain or loss that the service reports.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

/**
 * Tells whether the device has a connected network, from the connectivity service.
 */
public class ConnectivityChecker {
    private final ConnectivityManager manager;
    private boolean connected;

    public ConnectivityChecker(Context context) {
        this.manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean check() {
        NetworkInfo info = this.manager.getActiveNetworkInfo();
        // A missing active network, where info is null, counts as disconnected.
        this.connected = info != null && info.isConnected();
        return this.connected;
    }

    public Boolean isConnected() {
        return check();
    }

    /** Keeps the state current as networks come and go. */
    public void register() {
        check();
        this.manager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                check();
            }

            @Override
            public void onLost(Network network) {
                check();
            }
        });
    }
}
