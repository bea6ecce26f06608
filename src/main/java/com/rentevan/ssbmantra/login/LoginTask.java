/*
 * Posts a login request as JSON to the Facebook login endpoint, stores the parsed reply in
 * preferences and reports back through a Handler. The execute call blocks, so run belongs on a
 * worker thread, and the handler brings the outcome back to its own thread. A message is sent
 * whether or not the request succeeds, so the receiver must accept a null response.
 */
package com.rentevan.ssbmantra.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.rentevan.ssbmantra.api.ApiEndpoints;
import com.rentevan.ssbmantra.http.AuthHeaders;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.models.http.LoginRequest;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.prefs.PrefsManager;

import java.util.concurrent.TimeUnit;

public class LoginTask implements Runnable {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read once when the class loads, so every login uses the base URL in force at that moment.
     */
    private static String FACEBOOK_LOGIN_URL = ApiEndpoints.facebookLoginUrl();

    private LoginRequest request;
    private LoginResponse response;

    private PrefsManager prefs;
    private Context context;
    private Handler handler;

    public LoginTask(Context context, Handler handler, LoginRequest request) {
        this.handler = handler;
        this.context = context;
        this.request = request;
        this.prefs = PrefsManager.getInstance(context);
    }

    private void sendLoginResponse() {
        Message message = new Message();
        // login finished message code
        message.what = 30001;
        Bundle data = new Bundle();
        data.putSerializable("LOGIN_RESPONSE", response);
        message.setData(data);
        handler.sendMessage(message);
    }

    @Override
    public void run() {
        try {
            Headers headers = AuthHeaders.buildAuthHeaders(context);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            String json = JsonHelper.toJson(request);
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);

            Request httpRequest = new Request.Builder().url(FACEBOOK_LOGIN_URL).post(body).headers(headers).build();
            try {
                Response response = client.newCall(httpRequest).execute();
                String result = response.body().string();
                Log.d("LoginTask", "Response received");
                if (result != null) {
                    // Whatever body arrives is parsed, whatever the status code. Re-serializing it
                    // through JsonHelper stores it in the form AuthHeaders later parses to build
                    // headers.
                    this.response = JsonHelper.fromJson(result, LoginResponse.class);
                    String responseJson = JsonHelper.toJson(this.response);
                    prefs.putString("login_response", responseJson);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } catch (Exception ex) {
            Log.d("LoginTask", "" + ex.getMessage());
        }
        // Runs after both catch paths, so the handler always hears back; response stays null when
        // building, sending or parsing failed.
        sendLoginResponse();
    }
}
