/*
 * Reports connectivity through the system ConnectivityManager for a given Context, using one
 * instance made by a holder class. Both checks return true only when the network info is non-null,
 * connected and available. isNetworkAvailable examines the active network, and isWifiAvailable
 * examines the Wi-Fi network whether or not it is active.
 */
package com.zaltatra.commonlib.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetChecker {

    private NetChecker() {
    }

    public static NetChecker getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connect.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWifiAvailable(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The JVM initializes this class on the first getInstance call, so the instance is created
     * once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static NetChecker instance = new NetChecker();
    }

}
