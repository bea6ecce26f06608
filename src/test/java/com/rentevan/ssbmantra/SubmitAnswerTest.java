/*
 * Submits answers through SubmitAnswerActivity as a logged-in user and reads them back from the
 * server. setUp starts the backend, logs out and logs in with a fresh account. openSubmit reaches
 * the screen from a question's record button. submit types the text, clicks submit, runs the
 * started SubmitAnswerService and waits for the screen to finish. It then fetches the newest
 * answer from the fixed ANSWERS listing.
 */
package com.rentevan.ssbmantra;

import static com.rentevan.ssbmantra.AppTestSupport.getJson;
import static com.rentevan.ssbmantra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rentevan.ssbmantra.services.SubmitAnswerService;
import com.rentevan.ssbmantra.ui.activities.QuestionActivity2;
import com.rentevan.ssbmantra.ui.activities.SubmitAnswerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.UUID;

import cafe.adriel.androidaudiorecorder.RecordingActivity;

/**
 * An answer as text, YouTube video id or recorded audio, sent by SubmitAnswerService to the
 * server; the screen closes with its thanks when the service reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitAnswerTest {

    /**
     * First page of answers to question 8, newest first; expertAnswer=false lists every approved
     * answer, not only experts' answers.
     */
    private static final String ANSWERS = "/api/answersByQuestion/8?pageSize=25&pageNumber=0&categoryId=2&expertAnswer=false";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logout();
        // A random Facebook id gives a new account each run, so every answer submitted here has
        // "Answer Writer" as its author.
        AppTestSupport.login("fb-" + UUID.randomUUID(), "Answer Writer");
    }

    /** From the question's record button, as a user reaches the screen. */
    private static SubmitAnswerActivity openSubmit() throws Exception {
        QuestionActivity2 question = AppTestSupport.openQuestion(0, 3);
        question.findViewById(R.id.ll_record).performClick();
        return AppTestSupport.openStarted(question, SubmitAnswerActivity.class);
    }

    /** Submits, runs the started service, and returns the newest answer the server then serves. */
    private static JSONObject submit(SubmitAnswerActivity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.et_answer_box)).setText(text);
        screen.findViewById(R.id.ll_submit).performClick();
        AppTestSupport.runStartedService(screen, SubmitAnswerService.class);
        // The service reports back asynchronously, so the test waits for the screen to finish
        // before reading the thanks toast.
        waitFor(screen::isFinishing);
        assertEquals("Thanks for Submitting Answer, Your Answer will be Reviewed First!!!", ShadowToast.getTextOfLatestToast());
        // Relies on the new answer being listed first, which holds while it is the newest one for
        // this question.
        JSONObject newest = getJson(ANSWERS).getJSONArray("answers").getJSONObject(0);
        assertEquals(text, newest.getString("text"));
        assertEquals("Answer Writer", newest.getJSONObject("user").getString("name"));
        return newest;
    }

    @Test
    public void textAnswerReachesServerAndScreenCloses() throws Exception {
        // A UUID makes the text unique, so it can match only this run's answer.
        assertEquals("TEXT", submit(openSubmit(), "He calls the fire brigade " + UUID.randomUUID()).getString("type"));
    }

    @Test
    public void videoAndRecordedAudioAnswersReachServer() throws Exception {
        SubmitAnswerActivity video = openSubmit();
        ((CheckBox) video.findViewById(R.id.checkbox_video_toggle)).setChecked(true);
        ((EditText) video.findViewById(R.id.et_video_box)).setText("M7lc1UVf-VE");
        // With the video toggle checked, the id is sent with the text and comes back as
        // youtubeVideoCode.
        JSONObject posted = submit(video, "My story on video " + UUID.randomUUID());
        assertEquals("YOUTUBE", posted.getString("type"));
        assertEquals("M7lc1UVf-VE", posted.getString("youtubeVideoCode"));

        SubmitAnswerActivity audio = openSubmit();
        CheckBox videoToggle = audio.findViewById(R.id.checkbox_video_toggle);
        // Checking and then unchecking the video toggle must bring the audio section back into
        // view.
        videoToggle.setChecked(true);
        videoToggle.setChecked(false);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.ll_audio_answer).getVisibility());
        ((CheckBox) audio.findViewById(R.id.checkbox_audio_toggle)).setChecked(true);
        audio.findViewById(R.id.ll_audio_record).performClick();
        // The recorder's own screen runs for request 0, and its result is handed back as Android would.
        ShadowActivity.IntentForResult recording = shadowOf(audio).getNextStartedActivityForResult();
        assertEquals(0, recording.requestCode);
        // Setting the recorder up is enough for it to finish. Its result code and data are then
        // delivered with receiveResult, and the answer screen confirms with a file path in its
        // toast.
        Activity recorder = Robolectric.buildActivity(RecordingActivity.class, recording.intent).setup().get();
        assertTrue(recorder.isFinishing());
        shadowOf(audio).receiveResult(recording.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recorded Successfully: /"));
        posted = submit(audio, "My story spoken " + UUID.randomUUID());
        assertEquals("AUDIO", posted.getString("type"));
        // The audio is fetched from its served URL; it must start with RIFF and be longer than a
        // 44-byte WAV header, so it holds sample data.
        byte[] served = new URL(posted.getString("audioUrl")).openStream().readAllBytes();
        assertEquals("RIFF", new String(served, 0, 4));
        assertTrue(served.length > 44);
    }

    @Test
    public void emptyAnswerOrVideoIdIsRefused() throws Exception {
        SubmitAnswerActivity screen = openSubmit();
        // An empty submit is refused first. Then an answer with the video toggle on but no id is
        // refused, and neither click starts the service.
        screen.findViewById(R.id.ll_submit).performClick();
        assertEquals("Answer Field is Empty", ShadowToast.getTextOfLatestToast());

        ((CheckBox) screen.findViewById(R.id.checkbox_video_toggle)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_answer_box)).setText("An answer without its video");
        screen.findViewById(R.id.ll_submit).performClick();
        assertEquals("Video Id is Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedService());
    }
}
