package com.rentevan.ssbmantra.http;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import c.aa;
import c.q;
import c.t;
import c.u;
import c.v;
import c.y;
import c.z;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HttpTask extends AsyncTask {

    public enum HttpMethod {
        GET, POST, FILE_UPLOAD
    }

    private static final t JSON_MEDIA_TYPE = t.a("application/json; charset=utf-8");

    private Context context;
    private String result;
    private ResultCallback callback;
    private HttpMethod method = HttpMethod.POST;

    public HttpTask(Context context) {
        this.context = context;
    }

    protected String executeRequest(String... params) {
        try {
            String url = params[0];
            q headers = AuthHeaders.buildAuthHeaders(context);
            v client = new v.a_2()
                    .a(10, TimeUnit.SECONDS)
                    .c(10, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS)
                    .a();

            y request = null;
            if (method == HttpMethod.POST) {
                String json = params[1];
                z body = z.a(JSON_MEDIA_TYPE, json);
                request = new y.a_2().a(url).a(body).a(headers).a();
            } else if (method == HttpMethod.GET) {
                request = new y.a_2().a(url).a(headers).a();
            } else if (method == HttpMethod.FILE_UPLOAD) {
                File file = null;
                u requestBody = new u.a_2()
                        .a(u.e)
                        .a("file", file.getName(), z.a(t.a("text/plain"), file))
                        .a("other_field", "other_field_value")
                        .a();

                request = new y.a_2()
                        .a(url)
                        .a(requestBody)
                        .a();
            }
            aa response = client.a(request).a();
            if (response.b() == 200) {
                result = response.e().d();
            } else if (response.b() == 401) {
                Toast.makeText(context, "Authorization Failed!!!", Toast.LENGTH_SHORT).show();
                LoginStorage.clearLoginResponse(context);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            result = "no_internet";
        }
        return result;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    protected void deliverResult(String result) {
        if (result != null && !result.equalsIgnoreCase("")) {
            callback.onResult(result);
        } else {
            callback.onResult("");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return executeRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
