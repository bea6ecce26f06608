package com.rentevan.ssbmantra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.rentevan.ssbmantra.http.AuthHeaders;
import com.rentevan.ssbmantra.http.LoginStorage;
import com.rentevan.ssbmantra.login.LoginTask;
import com.rentevan.ssbmantra.models.http.LoginRequest;
import com.rentevan.ssbmantra.ui.activities.CategoryActivity;
import com.rentevan.ssbmantra.ui.activities.FacadeActivity;
import com.rentevan.ssbmantra.ui.activities.QuestionActivity2;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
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

    private static BackendServer backend;

    public static void startBackend() throws Exception {
        if (backend != null) {
            return;
        }
        int port = URI.create(System.getProperty("ssbmantra.baseUrl")).getPort();
        backend = BackendServer.start(port, System.getProperty("backend.seed"));
    }

    /** Makes the server unreachable; startBackend brings it back with its seed data. */
    public static void stopBackend() {
        backend.stop();
        backend = null;
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** Opens a study tile's category, then the question of the given row, as a user taps them. */
    public static QuestionActivity2 openQuestion(int tile, int row) throws Exception {
        FacadeActivity home = Robolectric.buildActivity(FacadeActivity.class).setup().get();
        RecyclerView sections = home.findViewById(R.id.home_recycler_view);
        ((GridView) sections.getChildAt(0).findViewById(R.id.brand_gridview)).performItemClick(null, tile, tile);
        CategoryActivity category = openStarted(home, CategoryActivity.class);
        return openStarted(rowOf(category.findViewById(R.id.rc_category), row, R.id.parent_layout), QuestionActivity2.class);
    }

    /** Waits for the list's row to show, taps the given view of it and returns the activity. */
    public static Activity rowOf(RecyclerView list, int row, int viewId) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId).performClick();
        return (Activity) list.getContext();
    }

    /** The answer list of a question's tab: 0 "Latest", 1 "By Experts". */
    public static RecyclerView answersOf(QuestionActivity2 question, int tab) {
        Fragment fragment = question.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        return fragment.getView().findViewById(R.id.rv_answers);
    }

    /** Runs the IntentService that the activity started last, as Android would. */
    public static void runStartedService(Activity activity, Class<? extends IntentService> type) {
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(type, intent).create().handleIntent();
    }

    /** Opens the activity that the given one started last, as Android would. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
