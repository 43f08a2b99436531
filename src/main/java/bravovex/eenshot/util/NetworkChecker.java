/*
 * Reports whether the device has a connected active network; isConnected, isAvailable and
 * isNetworkAvailable only call isOnline.
 */
package bravovex.eenshot.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public static final String keyPrefix = "more_apps";
    public static final String PACK_PREFIX = "team";

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both give false, as
        // does a network that exists but is not yet connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnected() {
        return isOnline();
    }

    public boolean isAvailable() {
        return isOnline();
    }

    public boolean isNetworkAvailable() {
        return isOnline();
    }
}
