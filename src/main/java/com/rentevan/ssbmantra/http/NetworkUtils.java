/*
 * Reports whether the device has a connected active network, asking the system connectivity
 * service.
 */
package com.rentevan.ssbmantra.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives false here, so a device with no network never reaches
        // isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
