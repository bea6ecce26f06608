package com.rentevan.ssbmantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.rentevan.ssbmantra.http.AuthHeaders;
import com.rentevan.ssbmantra.http.LoginStorage;
import com.rentevan.ssbmantra.login.LoginTask;
import com.rentevan.ssbmantra.models.http.LoginRequest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared steps of the tests: the backend replacement at the address the app is pointed at, waiting
 * for background work, and logging in through the app's own LoginTask.
 */
public class AppTestSupport {

    private static boolean backendStarted;

    public static void startBackend() throws Exception {
        if (backendStarted) {
            return;
        }
        int port = URI.create(System.getProperty("ssbmantra.baseUrl")).getPort();
        try {
            BackendServer.start(port, System.getProperty("backend.seed"));
        } catch (BindException alreadyRunning) {
            // a server started by hand (README) or by another sandbox serves this port already
        }
        backendStarted = true;
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    public static void logout() {
        LoginStorage.clearLoginResponse(RuntimeEnvironment.getApplication());
    }

    /** Logs a Facebook account in at the server through LoginTask, which stores the response. */
    public static void login(String facebookId, String name) {
        LoginRequest request = new LoginRequest();
        request.setFacebookId(facebookId);
        request.setName(name);
        request.setEmail(facebookId + "@mail.example");
        new LoginTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), request).run();
    }

    /** GETs a backend path with the stored login's headers, as the app sends them. */
    public static JSONObject getJson(String path) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("ssbmantra.baseUrl") + path)
                .headers(AuthHeaders.buildAuthHeaders(RuntimeEnvironment.getApplication())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Opens the activity that the given one started last, as Android would. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
