/*
 * Logs the user out by overwriting the saved login response with an empty string, which
 * AuthHeaders reads as no login.
 */
package com.rentevan.ssbmantra.http;

import android.content.Context;

import com.rentevan.ssbmantra.prefs.PrefsManager;

public class LoginStorage {

    public static void clearLoginResponse(Context context) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        prefs.putString("login_response", "");
    }
}
