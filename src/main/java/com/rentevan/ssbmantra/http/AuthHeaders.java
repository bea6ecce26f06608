/*
 * Builds the OkHttp header set for each request from the stored login: always the platform token,
 * plus userId and accessToken when a login response is saved.
 */
package com.rentevan.ssbmantra.http;

import android.content.Context;

import okhttp3.Headers;

import com.rentevan.ssbmantra.api.ApiEndpoints;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.prefs.PrefsManager;

import java.util.HashMap;
import java.util.Map;

public class AuthHeaders {

    public static Headers buildAuthHeaders(Context context) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        String loginResponseJson = prefs.getString("login_response");

        Map<String, String> headers = new HashMap<>();
        // An empty value means logged out, because PrefsManager returns an empty string for a
        // missing key and LoginStorage clears the key by writing one.
        if (loginResponseJson != null && !"".equals(loginResponseJson)) {
            LoginResponse loginResponse = JsonHelper.fromJson(loginResponseJson, LoginResponse.class);
            headers.put("userId", "" + loginResponse.getUserDetails().getId());
            headers.put("accessToken", "" + loginResponse.getUserDetails().getRememberToken());
        }
        headers.put("platformToken", ApiEndpoints.getPlatformToken());
        return Headers.of(headers);
    }
}
