/*
 * Checks the category and question screens against the backend. Each test starts the backend and
 * logs out. It then opens CategoryActivity with an intent carrying a category id and name, or a
 * QuestionActivity2 through AppTestSupport.openQuestion. waitFor polls until the asynchronously
 * loaded lists reach the expected counts. The tests cover paging, the offline view and its refresh
 * button, the two answer tabs, rotation, and row reuse in AnswerAdapter.
 */
package com.rentevan.ssbmantra;

import static com.rentevan.ssbmantra.AppTestSupport.answersOf;
import static com.rentevan.ssbmantra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.lists.AnswerAdapter;
import com.rentevan.ssbmantra.models.Answer;
import com.rentevan.ssbmantra.ui.activities.CategoryActivity;
import com.rentevan.ssbmantra.ui.activities.QuestionActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * A category's questions from the server, page by page, and a question's answer tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.logout();
    }

    /**
     * The screen reads its category from the CATEGORY_ID and CATEGORY_NAME extras; setup() takes
     * it through create, start and resume.
     */
    private static CategoryActivity openCategory(int id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("CATEGORY_ID", id).putExtra("CATEGORY_NAME", name);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    @Test
    public void categoryLoadsQuestionsTwentyFiveAPageAsTheListScrolls() throws Exception {
        CategoryActivity category = openCategory(4, "WAT");
        TextView title = category.findViewById(R.id.toolbar_browse_title);
        RecyclerView list = category.findViewById(R.id.rc_category);
        // Category 4 has 30 questions and pages hold 25, so the first load gives 25 rows while the
        // title already reports the total of 30.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("WAT (30 Questions)", title.getText().toString());

        // Scrolling to the last loaded row (24) loads the next page, which brings the other 5.
        // After row 29 has been reached, the count stays at 30 and does not grow further.
        list.scrollToPosition(24);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        list.scrollToPosition(29);
        waitFor(() -> list.findViewHolderForAdapterPosition(29) != null);
        assertEquals(30, list.getAdapter().getItemCount());
    }

    @Test
    public void unreachableServerShowsNoInternetUntilRefresh() throws Exception {
        // With the backend stopped, the first load fails and the no-internet view appears. After a
        // restart, the refresh button reloads category 1's 4 questions and hides the view again.
        AppTestSupport.stopBackend();
        CategoryActivity category = openCategory(1, "SRT");
        View noInternet = category.findViewById(R.id.rl_no_internet);
        waitFor(() -> noInternet.getVisibility() == View.VISIBLE);

        AppTestSupport.startBackend();
        category.findViewById(R.id.btn_refresh_posts).performClick();
        RecyclerView list = category.findViewById(R.id.rc_category);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, noInternet.getVisibility());
    }

    @Test
    public void questionShowsLatestAndExpertAnswers() throws Exception {
        QuestionActivity2 question = AppTestSupport.openQuestion(0, 0);
        TabLayout tabs = question.findViewById(R.id.my_tabs);
        assertEquals("Latest", tabs.getTabAt(0).getText().toString());
        assertEquals("By Experts", tabs.getTabAt(1).getText().toString());
        assertEquals("A young man standing near a broken bridge at dusk",
                ((TextView) question.findViewById(R.id.tv_question_title)).getText().toString());

        // answersOf gives the list of tab 0 (latest) or tab 1 (experts). Both tabs load
        // independently, so the wait covers both before the expert count is checked as exactly 2.
        RecyclerView latest = answersOf(question, 0);
        RecyclerView experts = answersOf(question, 1);
        waitFor(() -> latest.getAdapter().getItemCount() >= 4 && experts.getAdapter().getItemCount() >= 2);
        waitFor(() -> latest.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, experts.getAdapter().getItemCount());
        // Rows are newest first, and the newest answer here is anonymous, so its author reads
        // "Anonymous".
        TextView newestAuthor = latest.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_author_name);
        assertEquals("Anonymous", newestAuthor.getText().toString());
    }

    @Test
    public void imageQuestionShowsImageAndUnansweredQuestionShowsEmptyView() throws Exception {
        // openQuestion(0, 1) gives an image question, where the image view is shown in place of
        // the title.
        QuestionActivity2 image = AppTestSupport.openQuestion(0, 1);
        assertEquals(View.VISIBLE, image.findViewById(R.id.iv_question_image).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.tv_question_title).getVisibility());

        QuestionActivity2 unanswered = AppTestSupport.openQuestion(0, 2);
        // The empty view is looked up inside the pager, so it is the answer tab's rl_nothing and
        // not another one in the activity.
        View empty = unanswered.findViewById(R.id.viewPager).findViewById(R.id.rl_nothing);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(answersOf(unanswered, 0).getAdapter().getItemCount() == 0);
    }

    @Test
    public void answerTabsLoadAgainAfterRotation() throws Exception {
        // Only the intent of the opened question is reused, to build a fresh activity that is then
        // recreated; the latest tab must still load after that.
        Intent intent = AppTestSupport.openQuestion(0, 0).getIntent();
        ActivityController<QuestionActivity2> question = Robolectric.buildActivity(QuestionActivity2.class, intent).setup();
        question.recreate();
        RecyclerView latest = answersOf(question.get(), 0);
        waitFor(() -> latest.getAdapter().getItemCount() >= 4);
    }

    @Test
    public void recycledAnswerRowDropsThePreviousAuthorsPicture() throws Exception {
        QuestionActivity2 question = AppTestSupport.openQuestion(0, 0);
        RecyclerView list = answersOf(question, 0);
        // Two answers: the first has a picture served from the ssbmantra.baseUrl property's
        // server, the second has none.
        AnswerAdapter adapter = new AnswerAdapter(question, list, Arrays.asList(
                JsonHelper.fromJson("{\"type\":\"TEXT\",\"user\":{\"name\":\"Pictured\",\"profilePic\":\""
                        + System.getProperty("ssbmantra.baseUrl") + "/images/pictured.jpg\"}}", Answer.class),
                JsonHelper.fromJson("{\"type\":\"TEXT\",\"user\":{\"name\":\"Unpictured\"}}", Answer.class)), null);
        // One row of view type 1 is bound to the pictured answer and then rebound to the other, as
        // when a list reuses a row. The picture must fall back to the man drawable and not keep
        // the first author's image.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 1);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        ImageView picture = row.itemView.findViewById(R.id.iv_author_pic);
        assertNotNull(picture.getDrawable());
        assertEquals(R.drawable.man, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
