// Stand-in for Cling (org.fourthline.cling.android): network type checks.
package org.fourthline.cling.android;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isWifi(NetworkInfo info) {
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
