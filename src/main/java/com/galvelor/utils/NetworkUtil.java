/*
 * Turns the current connectivity into one of three fixed status strings. A missing service or no
 * active connected network gives the not-connected text. Wi-Fi gives its own text, and every other
 * connected type is reported as mobile data.
 */
package com.galvelor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * "Not connected to Internet" is the text NetworkChangeReceiver compares against.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager conManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is treated like no network rather than throwing.
        NetworkInfo activeNetwork = conManager == null ? null : conManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return "Not connected to Internet";
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi enabled";
        }
        return "Mobile data enabled";
    }
}
