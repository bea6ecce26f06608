/*
 * Drives the login screen under Robolectric and checks what the app stores and shows. Each test
 * starts the backend, logs out and builds the home activity. Most tests then reach LoginActivity
 * through the drawer header; the last sets a stored login directly. Facebook sign-in is scripted
 * by LoginManager.setNextAccount before the button is clicked, and waitFor polls until the
 * asynchronous login work has settled. The "login_response" preference is the shared state the
 * tests read: non-empty after a successful login, empty after a refusal or a rejected secure call.
 */
package com.rentevan.ssbmantra;

import static com.rentevan.ssbmantra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.rentevan.ssbmantra.api.ApiEndpoints;
import com.rentevan.ssbmantra.http.HttpTask;
import com.rentevan.ssbmantra.prefs.PrefsManager;
import com.rentevan.ssbmantra.ui.activities.FacadeActivity;
import com.rentevan.ssbmantra.ui.activities.LoginActivity;
import com.rentevan.ssbmantra.ui.activities.QuestionActivity2;
import com.rentevan.ssbmantra.services.QuestionFeedbackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * The Facebook login through the app's handler and LoginTask to the server, and
 * leaving the login again by logout or by a 401.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ActivityController<FacadeActivity> home;

    /**
     * The activity is set up only after the backend and logout calls, so it is created from the
     * state they leave.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logout();
        home = Robolectric.buildActivity(FacadeActivity.class).setup();
    }

    /**
     * Joins the drawer's name and label texts in the "name / label" form the assertions compare,
     * e.g. "Guest User / Login Now".
     */
    private String header() {
        return ((TextView) home.get().findViewById(R.id.tv_name)).getText() + " / "
                + ((TextView) home.get().findViewById(R.id.tv_user_label)).getText();
    }

    /**
     * Gives the resource id the dot's drawable was created from, read through Robolectric's
     * shadow, so active and inactive indicators can be told apart; the view must be an ImageView
     * with a drawable.
     */
    private static int iconOf(View dot) {
        return shadowOf(((ImageView) dot).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicking the drawer header starts LoginActivity, and openStarted builds that started
     * activity so the test can act on it.
     */
    private LoginActivity openLogin() {
        home.get().findViewById(R.id.nav_header).performClick();
        return AppTestSupport.openStarted(home.get(), LoginActivity.class);
    }

    @Test
    public void facebookLoginReachesServerAndDrawerShowsUser() throws Exception {
        LoginActivity login = openLogin();
        LinearLayout dots = login.findViewById(R.id.pager_one_indicator);
        // The intro pager has three dots; after moving to the last page (index 2) the third dot
        // must be active and the first inactive.
        assertEquals(3, dots.getChildCount());
        ((ViewPager) login.findViewById(R.id.view_pager_home_one)).setCurrentItem(2);
        assertEquals(R.drawable.inactive_page_indicator, iconOf(dots.getChildAt(0)));
        assertEquals(R.drawable.active_page_indicator, iconOf(dots.getChildAt(2)));

        // A random Facebook id each run keeps the scripted account apart from accounts created by
        // earlier runs.
        LoginManager.setNextAccount("fb-" + UUID.randomUUID(), "Arjun Rathore", "arjun@mail.example");
        login.findViewById(R.id.btn_fb_login).performClick();
        // Login ends asynchronously; the screen finishing marks its end, and only then is the
        // stored response checked.
        waitFor(login::isFinishing);
        assertFalse(PrefsManager.getInstance(login).getString("login_response").isEmpty());

        // Pausing and resuming the home activity makes it show the new login: the account name in
        // the header and the logout row visible.
        home.pause().resume();
        assertEquals("Arjun Rathore / Verified", header());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_logout).getVisibility());
    }

    @Test
    public void loginWithoutNetworkOrEmailIsRefused() throws Exception {
        LoginActivity login = openLogin();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back once the offline click has been
        // checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.findViewById(R.id.btn_fb_login).performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        login = openLogin();
        // An account with a null email: the login ends with an "Error" toast, nothing is stored,
        // and the latest dialog is no longer showing.
        LoginManager.setNextAccount("fb-" + UUID.randomUUID(), "No Mail", null);
        login.findViewById(R.id.btn_fb_login).performClick();
        waitFor(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PrefsManager.getInstance(login).getString("login_response"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginSurvivesRecreatedScreenAndProfileNotYetLoaded() throws Exception {
        // recreate() tears the screen down and builds it again, as on rotation; a cancelled result
        // for request code 64206 must then leave it open.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup().recreate();
        shadowOf(screen.get()).callOnActivityResult(64206, Activity.RESULT_CANCELED, new Intent());
        assertFalse(screen.get().isFinishing());

        LoginActivity login = screen.get();
        LoginManager.setNextAccount("fb-" + UUID.randomUUID(), "First Timer", "first@mail.example");
        Profile.setCurrentProfile(null);
        login.findViewById(R.id.btn_fb_login).performClick();
        // Tasks run one at a time rather than idling the looper, so the test can act right after
        // sign-in sets a profile and before the rest of the login runs.
        while (Profile.getCurrentProfile() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Signed in, but the profile is still on its way when the email arrives.
        Profile.setCurrentProfile(null);
        waitFor(login::isFinishing);
        // The stored response must still carry the scripted account's name, although no profile
        // was available when the email came.
        assertTrue(PrefsManager.getInstance(login).getString("login_response").contains("First Timer"));
    }

    @Test
    public void logoutReturnsDrawerToGuest() throws Exception {
        AppTestSupport.login("fb-" + UUID.randomUUID(), "Leaving User");
        home.pause().resume();
        assertEquals("Leaving User / Verified", header());
        // The logout click takes effect at once, with no pause and resume: guest texts return and
        // the logout row is hidden.
        home.get().findViewById(R.id.ll_logout).performClick();
        assertEquals("Guest User / Login Now", header());
        assertEquals(View.GONE, home.get().findViewById(R.id.ll_logout).getVisibility());
    }

    @Test
    public void unauthorizedSecureCallClearsStoredLogin() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        // A stored login whose token the backend does not hold for that user, so secure calls made
        // with it are rejected.
        prefs.putString("login_response", "{\"userDetails\":{\"id\":1,\"rememberToken\":\"expired\",\"name\":\"Old Session\"}}");
        QuestionActivity2 question = AppTestSupport.openQuestion(0, 0);
        // The like click starts QuestionFeedbackService, which runStartedService runs here; the
        // rejected call must clear the stored login.
        question.findViewById(R.id.iv_question_likes).performClick();
        AppTestSupport.runStartedService(question, QuestionFeedbackService.class);
        assertEquals("", prefs.getString("login_response"));

        // The same login is stored again to show that a bare HttpTask GET with an empty callback
        // also clears it and shows the "Authorization Failed!!!" toast.
        prefs.putString("login_response", "{\"userDetails\":{\"id\":1,\"rememberToken\":\"expired\",\"name\":\"Old Session\"}}");
        HttpTask task = new HttpTask(RuntimeEnvironment.getApplication());
        task.setMethod(HttpTask.HttpMethod.GET);
        task.setCallback(result -> { });
        task.execute(ApiEndpoints.secureQuestionFeedbackUrl(1, "like"), "");
        waitFor(() -> prefs.getString("login_response").isEmpty());
        assertEquals("Authorization Failed!!!", ShadowToast.getTextOfLatestToast());
    }
}
