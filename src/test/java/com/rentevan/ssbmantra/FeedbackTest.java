/*
 * Drives the real screens under Robolectric against the backend server started by AppTestSupport,
 * starting logged out. Each test taps views, checks counts and icons, then runs the started
 * feedback service by hand and compares the server's JSON for the same item. The question tests
 * expect the first tile's first row to be question 5 of category 2, and the answer test expects
 * the first expert answer of question 5 to be AUDIO.
 */
package com.rentevan.ssbmantra;

import static com.rentevan.ssbmantra.AppTestSupport.answersOf;
import static com.rentevan.ssbmantra.AppTestSupport.getJson;
import static com.rentevan.ssbmantra.AppTestSupport.runStartedService;
import static com.rentevan.ssbmantra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevan.ssbmantra.services.AnswerFeedbackService;
import com.rentevan.ssbmantra.services.QuestionFeedbackService;
import com.rentevan.ssbmantra.ui.activities.AnswerDetailsActivity;
import com.rentevan.ssbmantra.ui.activities.LoginActivity;
import com.rentevan.ssbmantra.ui.activities.QuestionActivity2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Like and unlike on a question and on an answer reach the server through their
 * services; an AUDIO answer plays through MediaTrackQueue.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The backend is started only once across tests, and the stored login is cleared so each test
     * begins logged out.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logout();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This returns the resource id the image's drawable was created from, to compare with
     * R.drawable icons.
     */
    private static int iconOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * This reads only the first page of 25 questions of category 2, with the stored login's
     * headers, so userFeedback is the current user's. It throws if the id is not on that page.
     */
    private static JSONObject servedQuestion(int id) throws Exception {
        JSONArray questions = getJson("/api/questionsByCategory/2?pageSize=25&pageNumber=0").getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            if (questions.getJSONObject(i).getInt("id") == id) {
                return questions.getJSONObject(i);
            }
        }
        throw new AssertionError("question " + id + " not served");
    }

    @Test
    public void questionLikeThenUnlikeChangesCountsIconsAndServer() throws Exception {
        // A random Facebook id gives a new user, so the counts read next are the starting point
        // for this user's feedback.
        AppTestSupport.login("fb-" + UUID.randomUUID(), "Feedback User");
        QuestionActivity2 question = AppTestSupport.openQuestion(0, 0);
        // For example, with likes 7 and unlikes 2 served, the like tap must show 8, and the
        // following unlike must show 7 and 3.
        int likes = servedQuestion(5).getInt("likes");
        int unlikes = servedQuestion(5).getInt("unlikes");

        question.findViewById(R.id.iv_question_likes).performClick();
        assertEquals("" + (likes + 1), text(question, R.id.tv_question_likes));
        assertEquals(R.drawable.icon_question_upvoted, iconOf(question, R.id.iv_question_likes));
        // Robolectric only records a started service, so the server sees the request only once it
        // is run here.
        runStartedService(question, QuestionFeedbackService.class);
        assertEquals(likes + 1, servedQuestion(5).getInt("likes"));
        assertEquals("LIKED", servedQuestion(5).getString("userFeedback"));

        // an unlike after a like also takes the like back
        question.findViewById(R.id.iv_question_unlikes).performClick();
        assertEquals("" + likes, text(question, R.id.tv_question_likes));
        assertEquals("" + (unlikes + 1), text(question, R.id.tv_question_unlikes));
        assertEquals(R.drawable.icon_question_upvote, iconOf(question, R.id.iv_question_likes));
        assertEquals(R.drawable.icon_question_downvoted, iconOf(question, R.id.iv_question_unlikes));
        // One service run after the unlike is enough for the server to drop the like as well.
        runStartedService(question, QuestionFeedbackService.class);
        JSONObject served = servedQuestion(5);
        assertEquals(likes, served.getInt("likes"));
        assertEquals(unlikes + 1, served.getInt("unlikes"));
        assertEquals("UN_LIKED", served.getString("userFeedback"));
    }

    @Test
    public void questionFeedbackNeedsLoginAndNetwork() throws Exception {
        // setUp logged out, so the tap must show the toast and start LoginActivity for a result.
        QuestionActivity2 question = AppTestSupport.openQuestion(0, 0);
        String likes = text(question, R.id.tv_question_likes);
        question.findViewById(R.id.iv_question_likes).performClick();
        assertEquals("Login Required", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(question).getNextStartedActivityForResult().intent.getComponent().getClassName());

        AppTestSupport.login("fb-" + UUID.randomUUID(), "Offline User");
        question = AppTestSupport.openQuestion(0, 0);
        ConnectivityManager connectivity = (ConnectivityManager) question.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the offline check sees no connection and the tap must stop
        // before any change.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        question.findViewById(R.id.iv_question_unlikes).performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(likes, text(question, R.id.tv_question_likes));
        // The offline tap must not start a feedback service.
        assertNull(shadowOf(question).getNextStartedService());
    }

    @Test
    public void answerDetailsLikeReachesServerAndAudioPlays() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded through its shadow, so the test can follow the
        // state of the one the screen builds.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppTestSupport.login("fb-" + UUID.randomUUID(), "Listener");
        QuestionActivity2 question = AppTestSupport.openQuestion(0, 0);
        // expertAnswer=true serves the "By Experts" tab, tab 1, whose first row the test taps.
        String answersPath = "/api/answersByQuestion/5?pageSize=25&pageNumber=0&categoryId=2&expertAnswer=true";
        JSONObject audio = getJson(answersPath).getJSONArray("answers").getJSONObject(0);
        assertEquals("AUDIO", audio.getString("type"));
        // This registers the URL as media 500 ms long with no preparation delay, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getString("audioUrl")),
                new ShadowMediaPlayer.MediaInfo(500, 0));

        AnswerDetailsActivity details = (AnswerDetailsActivity) AppTestSupport.openStarted(
                AppTestSupport.rowOf(answersOf(question, 1), 0, R.id.ll_item_root), AnswerDetailsActivity.class);
        assertEquals(audio.getString("text"), text(details, R.id.tv_answer_description));

        details.findViewById(R.id.iv_answer_likes).performClick();
        assertEquals("" + (audio.getInt("likes") + 1), text(details, R.id.tv_answer_likes));
        runStartedService(details, AnswerFeedbackService.class);
        JSONObject served = getJson(answersPath).getJSONArray("answers").getJSONObject(0);
        assertEquals(audio.getInt("likes") + 1, served.getInt("likes"));
        assertEquals("LIKED", served.getString("userFeedback"));

        details.findViewById(R.id.iv_play_pause).performClick();
        // Preparation finishes through the looper, so waitFor idles it until the single player
        // reaches STARTED.
        waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // The source played must be the answer's audioUrl, so the track comes through the queue
        // unchanged.
        assertEquals(DataSource.toDataSource(audio.getString("audioUrl")), players.get(0).getDataSource());
        // A second tap while playing must pause the same player, not build another one.
        details.findViewById(R.id.iv_play_pause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
    }
}
