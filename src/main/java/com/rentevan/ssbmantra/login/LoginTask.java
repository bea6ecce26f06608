package com.rentevan.ssbmantra.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import c.aa;
import c.q;
import c.t;
import c.v;
import c.y;
import c.z;

import com.rentevan.ssbmantra.api.ApiEndpoints;
import com.rentevan.ssbmantra.http.AuthHeaders;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.models.http.LoginRequest;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.prefs.PrefsManager;

import java.util.concurrent.TimeUnit;

public class LoginTask implements Runnable {

    private static final t JSON_MEDIA_TYPE = t.a("application/json; charset=utf-8");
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
            q headers = AuthHeaders.buildAuthHeaders(context);
            v client = new v.a_2()
                    .a(10, TimeUnit.SECONDS)
                    .c(10, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS)
                    .a();

            String json = JsonHelper.toJson(request);
            z body = z.a(JSON_MEDIA_TYPE, json);

            y httpRequest = new y.a_2().a(FACEBOOK_LOGIN_URL).a(body).a(headers).a();
            try {
                aa response = client.a(httpRequest).a();
                String result = response.e().d();
                Log.d("LoginTask", "Response received");
                if (result != null) {
                    this.response = JsonHelper.fromJson(result, LoginResponse.class);
                    String responseJson = JsonHelper.toJson(this.response);
                    prefs.putString("login_response", responseJson);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } catch (Exception ex) {
            Log.d("LoginTask", ex.getMessage());
        }
        sendLoginResponse();
    }
}
