/*
 * Lets the user answer a question passed in as a serialized extra, as text only, text plus a video
 * id, or an audio answer. Two checkboxes switch which inputs are visible, and submit() later works
 * out the answer type only from whether the video box and the record button are visible. Each
 * submission checks the fields and the network, shows a non-cancelable progress dialog and starts
 * SubmitAnswerService with the answer in extras. A local broadcast with action
 * "notify_answer_submitted" then dismisses the dialog, thanks the user and closes the screen.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.http.NetworkUtils;
import com.rentevan.ssbmantra.models.Question;
import com.rentevan.ssbmantra.services.SubmitAnswerService;
import com.rentevan.ssbmantra.ui.customviews.EditTextViewPlus;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;

public class SubmitAnswerActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private LinearLayout videoAnswerLayout, audioAnswerLayout;
    private AppCompatCheckBox videoToggle, audioToggle;
    private EditTextViewPlus answerBox, videoBox;
    private LinearLayout audioRecordLayout, submitLayout;
    /**
     * Set on each recordAudio() call and shown in the success toast once the recorder returns.
     */
    private String audioFilePath;
    /**
     * Shown when a submission starts and dismissed only in onAnswerSubmitted; it is
     * non-cancelable, so the back key does not close it while the service runs.
     */
    private ProgressDialog progressDialog;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Filled by readQuestionExtra; only its id is sent to the service.
     */
    private Question question;

    /**
     * Registered in onCreate and unregistered in onDestroy. Any non-null intent with the filtered
     * action counts as success, and its extras are not read.
     */
    public BroadcastReceiver answerSubmittedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                onAnswerSubmitted();
            }
        }
    };

    /**
     * Finds the views and builds the progress dialog. It must run before setListeners, which
     * attaches listeners to the fields set here.
     */
    private void bindViews() {
        videoAnswerLayout = (LinearLayout) findViewById(R.id.ll_video_answer);
        audioAnswerLayout = (LinearLayout) findViewById(R.id.ll_audio_answer);
        videoToggle = (AppCompatCheckBox) findViewById(R.id.checkbox_video_toggle);
        audioToggle = (AppCompatCheckBox) findViewById(R.id.checkbox_audio_toggle);
        answerBox = (EditTextViewPlus) findViewById(R.id.et_answer_box);
        videoBox = (EditTextViewPlus) findViewById(R.id.et_video_box);
        audioRecordLayout = (LinearLayout) findViewById(R.id.ll_audio_record);
        submitLayout = (LinearLayout) findViewById(R.id.ll_submit);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Connecting to Server...");
        progressDialog.setCancelable(false);

        videoToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking video hides the whole audio option as well as the record button, and
                // unchecking brings the audio option back.
                if (isChecked) {
                    audioAnswerLayout.setVisibility(View.GONE);
                    audioRecordLayout.setVisibility(View.GONE);
                    videoBox.setVisibility(View.VISIBLE);
                } else {
                    audioAnswerLayout.setVisibility(View.VISIBLE);
                    videoBox.setVisibility(View.GONE);
                }
            }
        });

        // Mirrors the video listener. Checking audio hides the video option and the video box and
        // shows the record button; unchecking brings the video option back and hides the record
        // button.
        audioToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    videoAnswerLayout.setVisibility(View.GONE);
                    videoBox.setVisibility(View.GONE);
                    audioRecordLayout.setVisibility(View.VISIBLE);
                } else {
                    videoAnswerLayout.setVisibility(View.VISIBLE);
                    audioRecordLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * All four views share clickListener, but its switch acts only on the submit and record ids.
     * Clicks on the checkboxes fall through it, and their visibility changes come from the
     * checked-change listeners in bindViews.
     */
    private void setListeners() {
        videoToggle.setOnClickListener(clickListener);
        audioToggle.setOnClickListener(clickListener);
        audioRecordLayout.setOnClickListener(clickListener);
        submitLayout.setOnClickListener(clickListener);
    }

    /**
     * The same file name under external storage is used for every recording.
     */
    private void recordAudio() {
        audioFilePath =
                Environment.getExternalStorageDirectory()
                        + "/recorded_audio.wav";
        int color = getResources().getColor(R.color.colorPrimaryDark);
        // Request code 0 is the value onActivityResult checks to report a finished recording.
        int requestCode = 0;

        // Opens the recorder for mono microphone input at 48 kHz, with auto start off and the
        // display kept on.
        AndroidAudioRecorder.with(this)
                .setFilePath(audioFilePath)
                .setColor(color)
                .setRequestCode(requestCode)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.MONO)
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setAutoStart(false)
                .setKeepDisplayOn(true)

                        // Start recording
                .record();
    }

    /**
     * Example: with video checked, videoBox is visible and audioRecordLayout is gone, so the first
     * two tests fail and the third sends a video answer. With both checkboxes cleared after use,
     * both views are gone and a text answer is sent.
     */
    private void submit() {
        if (videoBox.getVisibility() == View.GONE && audioRecordLayout.getVisibility() == View.GONE) {
            submitTextAnswer();
        } else if (videoBox.getVisibility() == View.GONE) {
            // audio answer
            submitAudioAnswer();
        } else if (audioRecordLayout.getVisibility() == View.GONE) {
            // video answer
            submitVideoAnswer();
        } else {
            // Reached only when the video box and the record button are both visible.
            Toast.makeText(this, "OOPS :-)", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends only the answer text. IS_APPROVED true and IS_ANONYMOUS false are fixed for every
     * answer type.
     */
    private void submitTextAnswer() {
        if (isAnswerValid()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                progressDialog.show();
                Intent submitAnswerIntent = new Intent(this, SubmitAnswerService.class);
                submitAnswerIntent.putExtra("question_data", question.getId());
                submitAnswerIntent.putExtra("ANSWER_TYPE", "TEXT_ANSWER");
                submitAnswerIntent.putExtra("IS_APPROVED", true);
                submitAnswerIntent.putExtra("IS_ANONYMOUS", false);
                submitAnswerIntent.putExtra("TEXT_ANSWER", answerBox.getText().toString());
                startService(submitAnswerIntent);
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Needs both the answer text and the video id. Because && short-circuits, an empty answer
     * shows only the answer toast, and the video id is not checked.
     */
    private void submitVideoAnswer() {
        if (isAnswerValid() && isVideoIdValid()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                progressDialog.show();
                Intent submitAnswerIntent = new Intent(this, SubmitAnswerService.class);
                submitAnswerIntent.putExtra("question_data", question.getId());
                submitAnswerIntent.putExtra("ANSWER_TYPE", "VIDEO_ANSWER");
                submitAnswerIntent.putExtra("IS_APPROVED", true);
                submitAnswerIntent.putExtra("IS_ANONYMOUS", false);
                submitAnswerIntent.putExtra("TEXT_ANSWER", answerBox.getText().toString());
                // Sent as typed; the only check made is that the box is not empty.
                submitAnswerIntent.putExtra("YOUTUBE_VIDEO_ID", videoBox.getText().toString());
                startService(submitAnswerIntent);
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same extras as the text answer apart from ANSWER_TYPE.
     */
    private void submitAudioAnswer() {
        if (isAnswerValid()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                progressDialog.show();
                Intent submitAnswerIntent = new Intent(this, SubmitAnswerService.class);
                submitAnswerIntent.putExtra("question_data", question.getId());
                submitAnswerIntent.putExtra("ANSWER_TYPE", "AUDIO_ANSWER");
                submitAnswerIntent.putExtra("IS_APPROVED", true);
                submitAnswerIntent.putExtra("IS_ANONYMOUS", false);
                submitAnswerIntent.putExtra("TEXT_ANSWER", answerBox.getText().toString());
                startService(submitAnswerIntent);
            } else {
                Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_submit:
                    submit();
                    break;
                case R.id.ll_audio_record:
                    recordAudio();
                    break;
            }
        }
    };

    /**
     * Returns false and shows a toast when the answer box is empty. Text made only of spaces
     * passes, since it is compared only with the empty string.
     */
    private boolean isAnswerValid() {
        boolean flag = false;
        if (answerBox.getText().toString() == null || "".equals(answerBox.getText().toString())) {
            flag = false;
            Toast.makeText(this, "Answer Field is Empty", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Applies the same check as isAnswerValid to the video id box, with its own toast.
     */
    private boolean isVideoIdValid() {
        boolean flag = false;
        if (videoBox.getText().toString() == null || "".equals(videoBox.getText().toString())) {
            flag = false;
            Toast.makeText(this, "Video Id is Empty", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Closes the screen when the intent has no extras or the question extra is missing.
     */
    private void readQuestionExtra() {
        if (getIntent().getExtras() != null) {
            question = (Question) getIntent().getSerializableExtra("question_data");
            if (question == null) {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Runs from the broadcast receiver and dismisses the dialog that a submit method showed, then
     * closes the screen.
     */
    public void onAnswerSubmitted() {
        progressDialog.dismiss();
        Toast.makeText(this, "Thanks for Submitting Answer, Your Answer will be Reviewed First!!!", Toast.LENGTH_LONG).show();
        finish();
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_browse);

        toolbar.setTitle("Submit Answer");
        TextViewPlus toolbar_title = (TextViewPlus) toolbar.findViewById(R.id.toolbar_browse_title);
        toolbar_title.setText("Submit Answer");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0 matches the request code given to the recorder in recordAudio; a cancelled or failed
        // recording shows nothing.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Recorded Successfully: " + audioFilePath, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_answer);

        // Registering before readQuestionExtra means the receiver is in place even when that
        // method ends the screen, so the unregister call in onDestroy has a matching registration.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(answerSubmittedReceiver, new IntentFilter("notify_answer_submitted"));

        readQuestionExtra();
        setupToolbar();
        bindViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(answerSubmittedReceiver);
    }
}
