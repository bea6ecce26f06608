/*
 * Keeps one instance over the private preferences file Q2A_APP; the context from the first
 * getInstance call opens it, and later contexts are ignored. Reads default to an empty string, and
 * writes commit synchronously before returning.
 */
package com.rentevan.ssbmantra.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    private static PrefsManager instance;
    private SharedPreferences preferences;

    private PrefsManager(Context context) {
        this.preferences = context.getSharedPreferences("Q2A_APP", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
