/*
 * Shows one Question received in the intent as "question_data". Depending on its type, the header
 * holds either text or an image, followed by like and unlike counts, a record button and two tabs
 * of AnswersFragment. onCreate reads the stored login response, loads the question, sets up the
 * toolbar, binds views and listeners, then fills the views. Liking, unliking and recording need a
 * login response; without one, LoginActivity opens for a result, and onActivityResult rereads the
 * stored response. Votes change the local counts at once and start QuestionFeedbackService with
 * the operation.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.http.NetworkUtils;
import com.rentevan.ssbmantra.models.Question;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.prefs.PrefsManager;
import com.rentevan.ssbmantra.services.QuestionFeedbackService;
import com.rentevan.ssbmantra.ui.fragments.AnswersFragment;
import com.squareup.picasso.Picasso;

public class QuestionActivity2 extends AppCompatActivity
    {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private LinearLayout recordLayout;
    private TextView titleView;
    private TextView likesView;
    private TextView unlikesView;
    private ImageView imageView;
    private ImageView likesButton;
    private ImageView unlikesButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private Question question;
    private PrefsManager prefs;
    /**
     * Null means no stored login. It gates the like, unlike and record actions.
     */
    private LoginResponse loginResponse;
    /**
     * Used as the collapsed title. It keeps "TAT" until bindQuestion copies in the question's
     * category.
     */
    private String category = "TAT";

    /**
     * finish() only asks for the activity to close, so onCreate still runs the remaining setup.
     * bindQuestion checks for a null question and skips its work in that case.
     */
    private void loadQuestionFromIntent() {
        if (getIntent().getExtras() != null) {
            question = (Question) getIntent().getSerializableExtra("question_data");

            if (question == null) {
                finish();
                return;
            }

            Log.d("QUESTION", "ID: " + question.getId());
        } else {
            finish();
        }
    }

    /**
     * Under the "question_data" extra this intent carries the int id. The other intents in this
     * class carry the whole Question object under that key. A service start is issued for each
     * vote tap.
     */
    private void sendFeedbackOperation(String feedbackOperation, int questionId) {
        Intent intent = new Intent(this, QuestionFeedbackService.class);
        intent.putExtra("question_data", questionId);
        intent.putExtra("feedback_operation", feedbackOperation);
        startService(intent);
    }

    /**
     * Types other than "TEXT" and "IMAGE" leave both header views at their layout visibility.
     * Concatenating with an empty string turns the int counts into text.
     */
    private void bindQuestion() {

        if (question != null) {
            category = question.getCategory();
            if ("TEXT".equals(question.getType())) {
                imageView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(question.getTitle());
            } else if ("IMAGE".equals(question.getType())) {
                titleView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                if (question.getImageUrl() != null) {
                    Picasso.with(this).load(question.getImageUrl()).into(imageView);
                }
            }

            likesView.setText("" + question.getLikes());
            unlikesView.setText("" + question.getUnlikes());

        }
    }

    /**
     * Handles the three views through their ids. The vote branches run a small state machine on
     * userFeedback (null or NO_FEEDBACK, LIKED, UN_LIKED). Any other value matches no branch, so
     * the tap does nothing.
     */
    View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_question_likes:
                    if (loginResponse == null) {
                        Toast.makeText(QuestionActivity2.this, "Login Required", Toast.LENGTH_SHORT).show();
                        // After the login screen returns, the tap is not repeated; the user has to
                        // tap again.
                        openLoginForResult();
                    } else if (!NetworkUtils.isNetworkAvailable(QuestionActivity2.this)) {
                        Toast.makeText(QuestionActivity2.this, "No Internet", Toast.LENGTH_SHORT).show();
                    } else {
                        // No vote yet becomes LIKED. For example, 5 likes become 6, and DO_LIKE is
                        // sent.
                        if ("NO_FEEDBACK".equals(question.getUserFeedback()) || question.getUserFeedback() == null) {
                            question.setUserFeedback("LIKED");
                            likesButton.setImageResource(R.drawable.icon_question_upvoted);
                            int likes = question.getLikes();
                            question.setLikes(likes + 1);
                            likesView.setText("" + question.getLikes());
                            sendFeedbackOperation("DO_LIKE", question.getId());
                        } else if ("UN_LIKED".equals(question.getUserFeedback())) {
                            question.setUserFeedback("LIKED");
                            likesButton.setImageResource(R.drawable.icon_question_upvoted);
                            unlikesButton.setImageResource(R.drawable.icon_question_downvote);
                            int likes = question.getLikes();
                            int unlikes = question.getUnlikes();
                            question.setLikes(likes + 1);
                            likesView.setText("" + question.getLikes());
                            question.setUnlikes(unlikes - 1);
                            unlikesView.setText("" + question.getUnlikes());
                            sendFeedbackOperation("DO_LIKE", question.getId());
                        } else if ("LIKED".equals(question.getUserFeedback())) {
                            question.setUserFeedback("NO_FEEDBACK");
                            likesButton.setImageResource(R.drawable.icon_question_upvote);
                            unlikesButton.setImageResource(R.drawable.icon_question_downvote);
                            int likes = question.getLikes();
                            question.setLikes(likes - 1);
                            likesView.setText("" + question.getLikes());
                            sendFeedbackOperation("UNDO_LIKE", question.getId());
                        }
                    }

                    break;
                case R.id.iv_question_unlikes:

                    if (loginResponse == null) {
                        Toast.makeText(QuestionActivity2.this, "Login Required", Toast.LENGTH_SHORT).show();
                        openLoginForResult();
                    } else if (!NetworkUtils.isNetworkAvailable(QuestionActivity2.this)) {
                        Toast.makeText(QuestionActivity2.this, "No Internet", Toast.LENGTH_SHORT).show();
                    } else {
                        // No vote yet becomes UN_LIKED. The unlike count rises by one and
                        // DO_UNLIKE is sent.
                        if ("NO_FEEDBACK".equals(question.getUserFeedback()) || question.getUserFeedback() == null) {
                            question.setUserFeedback("UN_LIKED");
                            unlikesButton.setImageResource(R.drawable.icon_question_downvoted);
                            int unlikes = question.getUnlikes();
                            question.setUnlikes(unlikes + 1);
                            unlikesView.setText("" + question.getUnlikes());
                            sendFeedbackOperation("DO_UNLIKE", question.getId());
                        } else if ("UN_LIKED".equals(question.getUserFeedback())) {
                            question.setUserFeedback("NO_FEEDBACK");
                            unlikesButton.setImageResource(R.drawable.icon_question_downvote);
                            likesButton.setImageResource(R.drawable.icon_question_upvote);
                            int unlikes = question.getUnlikes();
                            question.setUnlikes(unlikes - 1);
                            unlikesView.setText("" + question.getUnlikes());
                            sendFeedbackOperation("UNDO_UNLIKE", question.getId());
                        } else if ("LIKED".equals(question.getUserFeedback())) {
                            question.setUserFeedback("UN_LIKED");
                            likesButton.setImageResource(R.drawable.icon_question_upvote);
                            unlikesButton.setImageResource(R.drawable.icon_question_downvoted);
                            int likes = question.getLikes();
                            int unlikes = question.getUnlikes();
                            question.setLikes(likes - 1);
                            likesView.setText("" + question.getLikes());
                            question.setUnlikes(unlikes + 1);
                            unlikesView.setText("" + question.getUnlikes());
                            sendFeedbackOperation("DO_UNLIKE", question.getId());
                        }
                    }
                    break;

                // Unlike the vote branches, recording checks only for a login and not for a
                // network connection before opening SubmitAnswerActivity with the full Question.
                case R.id.ll_record:

                    if (loginResponse == null) {
                        Toast.makeText(QuestionActivity2.this, "Login Required", Toast.LENGTH_SHORT).show();
                        openLoginForResult();
                    } else {
                        Intent intent = new Intent(QuestionActivity2.this, SubmitAnswerActivity.class);
                        intent.putExtra("question_data", question);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_enter_right_to_left, R.anim.slide_exit_right_to_left);
                    }
                    break;
            }
        }
    };

    /**
     * The pager adapter reads the question field only when it creates fragments, so question must
     * already be loaded, as onCreate ensures. setupWithViewPager takes the tab labels from
     * getPageTitle.
     */
    private void bindViews() {
        recordLayout = (LinearLayout) findViewById(R.id.ll_record);
        titleView = (TextView) findViewById(R.id.tv_question_title);
        likesView = (TextView) findViewById(R.id.tv_question_likes);
        unlikesView = (TextView) findViewById(R.id.tv_question_unlikes);
        imageView = (ImageView) findViewById(R.id.iv_question_image);
        likesButton = (ImageView) findViewById(R.id.iv_question_likes);
        unlikesButton = (ImageView) findViewById(R.id.iv_question_unlikes);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager()));
        tabLayout = (TabLayout) findViewById(R.id.my_tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void setClickListeners() {
        recordLayout.setOnClickListener(feedbackClickListener);
        likesButton.setOnClickListener(feedbackClickListener);
        unlikesButton.setOnClickListener(feedbackClickListener);
    }

    /**
     * Works like the profile screen's collapsing title, but shows category. The field is read at
     * each collapse, so the value set later by bindQuestion is the one displayed.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_profile);
        toolbar.setTitle(" ");
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

        // Shows the category as title only while the toolbar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean collapsed = false;
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                if (totalScrollRange + verticalOffset == 0) {
                    collapsed = true;
                    collapsingToolbar.setTitle(category);
                } else if (collapsed) {
                    collapsingToolbar.setTitle(" ");
                    collapsed = false;
                }
            }
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * LoginActivity reads REQUEST_LOGIN back as its result code. This screen matches it only
     * against the request code.
     */
    private void openLoginForResult() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LoginActivity.REQUEST_LOGIN);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, so backing out of the login screen also rereads the
        // stored value. If nothing new is stored under "login_response", loginResponse keeps its
        // old value.
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            loginResponse = JsonHelper.fromJson(prefs.getString("login_response"), LoginResponse.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question2);

        // prefs must be set before the read below. Loading the question must come before bindViews
        // and bindQuestion, which use it.
        prefs = PrefsManager.getInstance(this);
        loginResponse = JsonHelper.fromJson(prefs.getString("login_response"), LoginResponse.class);
        loadQuestionFromIntent();
        setupToolbar();
        bindViews();
        setClickListeners();
        bindQuestion();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, including ones not handled by the switch.
        return true;
    }

    /**
     * Both tabs use AnswersFragment for the same question and differ only in the boolean passed to
     * newInstance.
     */
    private class QuestionPagerAdapter extends FragmentPagerAdapter {

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment f;

            switch (i) {
                case 0:
                    f = AnswersFragment.newInstance(question, false);
                    break;
                case 1:
                    f = AnswersFragment.newInstance(question, true);
                    break;
                // Unreachable while getCount() returns 2. It falls back to the first tab's fragment.
                default:
                    f = AnswersFragment.newInstance(question, false);
                    break;
            }

            return f;
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // "Test" is returned only for positions above 1, which getCount never produces.
            String title = "Test";

            switch (position) {
                case 0:
                    title = "Latest";
                    break;
                case 1:
                    title = "By Experts";
                    break;
            }

            return title;
        }
    }
}
