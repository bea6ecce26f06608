/*
 * onCreate reads the stored login and the two extras, then bindViews fills the screen and wires
 * both listeners. The answer object is the only state for feedback: each tap edits its counts and
 * feedback in memory first, then showCounts redraws from it and a service intent carries just the
 * answer id and an operation name. The player is built lazily on the first play tap, kept for
 * pause and resume, and released in onDestroy.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.http.NetworkUtils;
import com.rentevan.ssbmantra.media.MediaTrackQueue;
import com.rentevan.ssbmantra.models.Answer;
import com.rentevan.ssbmantra.models.Question;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.prefs.PrefsManager;
import com.rentevan.ssbmantra.services.AnswerFeedbackService;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Iterator;

/**
 * Shows one answer of a question, with its like and unlike counts. Feedback follows the rules of
 * QuestionActivity2 and goes through AnswerFeedbackService; an AUDIO answer plays through
 * MediaTrackQueue.
 */
public class AnswerDetailsActivity extends AppCompatActivity {

    private TextViewPlus likesView;
    private TextViewPlus unlikesView;
    private ImageView likesButton;
    private ImageView unlikesButton;
    private ImageView playPauseButton;

    /**
     * Taken from the intent extras in onCreate; the screen edits this copy's counts and feedback,
     * which are not sent back to the screen that opened it.
     */
    private Answer answer;
    private Question question;
    private PrefsManager prefs;
    /**
     * Null means logged out; it is read in onCreate and again when LoginActivity returns.
     */
    private LoginResponse loginResponse;
    /**
     * Null until the first play tap, and again after a failed setDataSource or after onDestroy.
     */
    private MediaPlayer mediaPlayer;

    private void sendFeedbackOperation(String feedbackOperation) {
        Intent intent = new Intent(this, AnswerFeedbackService.class);
        // Only the answer's id is put under "answer_data" here, not the Answer object that the
        // activity's own intent carries under the same key.
        intent.putExtra("answer_data", answer.getId());
        intent.putExtra("feedback_operation", feedbackOperation);
        startService(intent);
    }

    /**
     * Counts and icons come only from the answer, so this must follow every local change. The
     * icons are filled only for exactly "LIKED" or "UN_LIKED"; null and "NO_FEEDBACK" both show
     * the outline icons.
     */
    private void showCounts() {
        likesView.setText("" + answer.getLikes());
        unlikesView.setText("" + answer.getUnlikes());
        likesButton.setImageResource("LIKED".equals(answer.getUserFeedback())
                ? R.drawable.icon_question_upvoted : R.drawable.icon_question_upvote);
        unlikesButton.setImageResource("UN_LIKED".equals(answer.getUserFeedback())
                ? R.drawable.icon_question_downvoted : R.drawable.icon_question_downvote);
    }

    /**
     * Same moves as a question's feedback: a like after an unlike also takes the unlike back.
     */
    private View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This check comes first, so a logged-out tap changes nothing locally and starts no
            // service.
            if (loginResponse == null) {
                Toast.makeText(AnswerDetailsActivity.this, "Login Required", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(AnswerDetailsActivity.this, LoginActivity.class), LoginActivity.REQUEST_LOGIN);
                return;
            }
            // An offline tap also leaves the counts untouched and starts no service.
            if (!NetworkUtils.isNetworkAvailable(AnswerDetailsActivity.this)) {
                Toast.makeText(AnswerDetailsActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                return;
            }
            // Null feedback is handled as "NO_FEEDBACK", so a first like always takes the else
            // branch.
            String feedback = answer.getUserFeedback() == null ? "NO_FEEDBACK" : answer.getUserFeedback();
            // Any id other than the like button counts as an unlike tap. For example, with likes
            // 3, unlikes 2 and feedback UN_LIKED, a like tap gives unlikes 1, likes 4 and LIKED,
            // and sends only DO_LIKE.
            if (view.getId() == R.id.iv_answer_likes) {
                // A second like tap takes the like back.
                if ("LIKED".equals(feedback)) {
                    answer.setUserFeedback("NO_FEEDBACK");
                    answer.setLikes(answer.getLikes() - 1);
                    sendFeedbackOperation("UNDO_LIKE");
                } else {
                    if ("UN_LIKED".equals(feedback)) {
                        answer.setUnlikes(answer.getUnlikes() - 1);
                    }
                    answer.setUserFeedback("LIKED");
                    answer.setLikes(answer.getLikes() + 1);
                    sendFeedbackOperation("DO_LIKE");
                }
            } else {
                if ("UN_LIKED".equals(feedback)) {
                    answer.setUserFeedback("NO_FEEDBACK");
                    answer.setUnlikes(answer.getUnlikes() - 1);
                    sendFeedbackOperation("UNDO_UNLIKE");
                } else {
                    if ("LIKED".equals(feedback)) {
                        answer.setLikes(answer.getLikes() - 1);
                    }
                    answer.setUserFeedback("UN_LIKED");
                    answer.setUnlikes(answer.getUnlikes() + 1);
                    sendFeedbackOperation("DO_UNLIKE");
                }
            }
            showCounts();
        }
    };

    /**
     * Hands the answer's audio to the track queue and plays the track it holds; a second tap
     * pauses it.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.icon_play);
                return;
            }
            // The pause icon shows at once, though a new player starts only after prepareAsync
            // finishes.
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
            if (mediaPlayer != null) {
                // This resumes a paused player; after completion, start plays again from the
                // beginning.
                mediaPlayer.start();
                return;
            }
            MediaTrackQueue queue = MediaTrackQueue.getInstance();
            // The track's URI is read back from the first entry that the queue's iterator gives,
            // under METADATA_KEY_MEDIA_URI.
            queue.addTrack(answer.getAudioUrl(), 0, question.getTitle());
            Iterator<MediaMetadataCompat> tracks = queue.getMetadataIterator(null);
            String uri = tracks.next().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
            mediaPlayer = new MediaPlayer();
            // The listeners are set before prepareAsync, so playback starts once preparation
            // finishes on its own.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            // The player is kept after completion, so the next tap goes through the start branch
            // above.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    playPauseButton.setImageResource(R.drawable.icon_play);
                }
            });
            // If setDataSource fails, the player is released and cleared, so the next tap builds a
            // fresh one.
            try {
                mediaPlayer.setDataSource(uri);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Toast.makeText(AnswerDetailsActivity.this, "Unable to play the answer", Toast.LENGTH_SHORT).show();
                playPauseButton.setImageResource(R.drawable.icon_play);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    };

    /**
     * This needs non-null answer and question, which onCreate checks before calling it. The answer
     * text is rendered as HTML, and the description is hidden when the text is null.
     */
    private void bindViews() {
        likesView = (TextViewPlus) findViewById(R.id.tv_answer_likes);
        unlikesView = (TextViewPlus) findViewById(R.id.tv_answer_unlikes);
        likesButton = (ImageView) findViewById(R.id.iv_answer_likes);
        unlikesButton = (ImageView) findViewById(R.id.iv_answer_unlikes);
        playPauseButton = (ImageView) findViewById(R.id.iv_play_pause);

        ((TextViewPlus) findViewById(R.id.tv_question_title)).setText(question.getTitle());
        ((TextViewPlus) findViewById(R.id.tv_author_name)).setText(answer.getUser().getName());
        ((TextViewPlus) findViewById(R.id.tv_author_title)).setText(answer.getUser().getTitle());
        TextViewPlus description = (TextViewPlus) findViewById(R.id.tv_answer_description);
        if (answer.getText() != null) {
            description.setText(Html.fromHtml(answer.getText()));
        } else {
            description.setVisibility(View.GONE);
        }
        // The picture is loaded only when the profile URL is not null; otherwise the layout's own
        // image stays.
        if (answer.getUser().getProfilePic() != null) {
            Picasso.with(this).load(answer.getUser().getProfilePic())
                    .into((ImageView) findViewById(R.id.iv_author_pic));
        }
        // The play button shows only for type "AUDIO", so playClickListener can only run for those
        // answers.
        playPauseButton.setVisibility("AUDIO".equals(answer.getType()) ? View.VISIBLE : View.GONE);
        showCounts();

        likesButton.setOnClickListener(feedbackClickListener);
        unlikesButton.setOnClickListener(feedbackClickListener);
        playPauseButton.setOnClickListener(playClickListener);
    }

    /**
     * The title is set on both the toolbar and its own title view. The up arrow comes back through
     * onOptionsItemSelected as android.R.id.home.
     */
    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_browse);
        toolbar.setTitle("Answer");
        TextViewPlus titleView = (TextViewPlus) toolbar.findViewById(R.id.toolbar_browse_title);
        titleView.setText("Answer");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close gets the slide animation, including the up arrow and a missing extra.
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored reply is read again on every return from login, whatever the result code; a
        // cancelled login leaves it null.
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            loginResponse = JsonHelper.fromJson(prefs.getString("login_response"), LoginResponse.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_details);

        prefs = PrefsManager.getInstance(this);
        loginResponse = JsonHelper.fromJson(prefs.getString("login_response"), LoginResponse.class);
        answer = (Answer) getIntent().getSerializableExtra("answer_data");
        question = (Question) getIntent().getSerializableExtra("question_data");
        // The toolbar is set before the extras check, so it is set even when the screen closes at
        // once.
        setupToolbar();
        // Like QuestionActivity2, the screen closes when an extra is missing.
        if (answer == null || question == null) {
            finish();
            // Returning here keeps bindViews from reading a null answer or question.
            return;
        }
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the player's resources; clearing it keeps a later tap from using a
        // released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
