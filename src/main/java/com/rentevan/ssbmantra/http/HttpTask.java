/*
 * Runs one OkHttp request off the main thread and hands its outcome to a ResultCallback on the
 * main thread. Callers set the method and the callback, then call execute with the URL first and,
 * for POST, the JSON body second; POST is the default. Headers come from the stored login on each
 * run. A 200 gives the body text, a 401 shows a toast and clears the stored login, and any
 * exception yields the text no_internet.
 */
package com.rentevan.ssbmantra.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class HttpTask extends AsyncTask {

    public enum HttpMethod {
        GET, POST, FILE_UPLOAD
    }

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private Context context;
    /**
     * Holds the outcome between doInBackground and onPostExecute. A status other than 200 leaves
     * it unset, so the callback then receives an empty string.
     */
    private String result;
    private ResultCallback callback;
    private HttpMethod method = HttpMethod.POST;

    public HttpTask(Context context) {
        this.context = context;
    }

    protected String executeRequest(String... params) {
        try {
            String url = params[0];
            Headers headers = AuthHeaders.buildAuthHeaders(context);
            // Timeouts are 10 seconds to connect or write and 30 seconds to read; a timeout throws
            // and is reported as no_internet.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            Request request = null;
            if (method == HttpMethod.POST) {
                String json = params[1];
                RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
                request = new Request.Builder().url(url).post(body).headers(headers).build();
            } else if (method == HttpMethod.GET) {
                request = new Request.Builder().url(url).headers(headers).build();
            } else if (method == HttpMethod.FILE_UPLOAD) {
                File file = null;
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file))
                        .addFormDataPart("other_field", "other_field_value")
                        .build();

                request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
            }
            Response response = client.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                result = response.body().string();
            } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // This runs on the background thread, which has no Looper for a toast.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Authorization Failed!!!", Toast.LENGTH_SHORT).show();
                    }
                });
                // Once the stored login is cleared, later requests send only the platform token
                // until a new login is saved.
                LoginStorage.clearLoginResponse(context);
            }
            // Closing the response releases its connection; on a 200 the body has already been
            // read into a string.
            response.close();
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

    /**
     * Null and empty results both reach the callback as an empty string, so callers test one
     * value; the callback must be set before the task completes.
     */
    protected void deliverResult(String result) {
        if (result != null && !result.equalsIgnoreCase("")) {
            callback.onResult(result);
        } else {
            callback.onResult("");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute(url, json) hands in an Object[], which a cast to String[] would refuse.
        return executeRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
