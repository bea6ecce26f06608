/*
 * Shows the questions of one category in a list that grows page by page as the user scrolls.
 * onCreate reads the category id and name from the intent extras, builds the views and starts the
 * first load. loadQuestions asks the server for 25 questions at the current page, and its callback
 * moves the page counter, appends the new rows and updates the toolbar title. The scroll listener
 * adds a null placeholder row before each further load, and appendQuestions removes it when the
 * reply arrives. A failed reply switches to the offline screen, whose refresh button restarts
 * paging.
 */
package com.rentevan.ssbmantra.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.api.ApiEndpoints;
import com.rentevan.ssbmantra.http.HttpTask;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.http.NetworkUtils;
import com.rentevan.ssbmantra.http.ResultCallback;
import com.rentevan.ssbmantra.lists.OnLoadMoreListener;
import com.rentevan.ssbmantra.lists.QuestionAdapter;
import com.rentevan.ssbmantra.models.Question;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.models.http.QuestionByCategoryResponse;
import com.rentevan.ssbmantra.prefs.PrefsManager;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the questions of one category, loaded from the server page by page.
 */
public class CategoryActivity extends AppCompatActivity {

    // Toolbar
    private Toolbar toolbar;
    private TextViewPlus titleView;

    // widgets layout
    private RelativeLayout loadingLayout;
    private RelativeLayout noInternetLayout;

    private Button refreshButton;
    private RecyclerView recyclerView;
    private QuestionAdapter adapter;

    private PrefsManager prefs;
    private LoginResponse loginResponse;

    private List<Question> questions;
    protected Handler handler;

    /**
     * hasMore starts true so the first load runs. It is cleared once a page returns fewer than 25
     * questions, or when the result is "no_internet" or can't be read.
     */
    private boolean hasMore = true;
    /**
     * Zero-based page index sent to the server. It only advances after a full page of 25, so a
     * failed or short page is asked for again at the same index.
     */
    private int page = 0;
    /**
     * Replaced by the CATEGORY_ID extra whenever the intent has extras, falling back to 0 if that
     * key is absent.
     */
    private int categoryId = 1;
    private String categoryName = "";

    /**
     * Handles the refresh button on the offline screen.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_refresh_posts:
                    if(NetworkUtils.isNetworkAvailable(CategoryActivity.this))
                    {
                        noInternetLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        // hasMore must be set again before loadQuestions, or that call does
                        // nothing after a failure cleared it. page is left as it was, so the page
                        // that failed is the one fetched again.
                        hasMore = true;
                        loadQuestions();
                    }
                    else
                    {
                        Toast.makeText(CategoryActivity.this,"No Internet",Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:break;
            }
        }
    };

    /**
     * Appends the loaded questions to the list, dropping the loading placeholder.
     * @param questionList questions of the page just loaded
     */
    private void appendQuestions(List<Question> questionList)
    {
        if(noInternetLayout.getVisibility() == View.VISIBLE)
        {
            noInternetLayout.setVisibility(View.GONE);
        }
        if(loadingLayout.getVisibility() == View.VISIBLE)
        {
            loadingLayout.setVisibility(View.GONE);
        }
        if(recyclerView.getVisibility() == View.GONE)
        {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Only the last item is checked, because onLoadMore appends its null placeholder at the
        // end of the list.
        if(questions != null && questions.size()>0)
        {
            int lastIndex = questions.size() - 1;
            if(questions.get(lastIndex) == null)
            {
                questions.remove(lastIndex);
            }
        }

        // A reply without a question list adds none.
        if(questionList != null)
        {
            for(Question question:questionList)
            {
                questions.add(question);
            }
        }
        // A full refresh covers both the removed placeholder and any number of appended rows in
        // one call.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetch the next page of questions of this category from the server
     */
    private void loadQuestions() {
        // When hasMore is false the call does nothing, so extra scroll triggers after the last
        // page send no request.
        if(hasMore)
        {
            // Page size 25 here must match the size check in the callback below.
            String url = ApiEndpoints.categoryQuestionsUrl(categoryId,25,page);

            HttpTask httpTask = new HttpTask(CategoryActivity.this);
            httpTask.setMethod(HttpTask.HttpMethod.GET);
            httpTask.setCallback(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // A null or empty result returns at once, leaving the list, the page counter
                    // and hasMore unchanged.
                    if(result == null || result.equals(""))
                    {
                        return;
                    }
                    try
                    {
                        QuestionByCategoryResponse response = JsonHelper.fromJson(result.toString(),QuestionByCategoryResponse.class);
                        if(response != null)
                        {
                            // The title becomes the category name plus the server's total, for
                            // example "Maths (60 Questions)", and is rewritten on every page.
                            titleView.setText(String.format("%s (%d Questions)",categoryName,response.getTotal()));
                            List<Question> questionList = response.getQuestions();
                            // Example with a total of 60: pages 0 and 1 return 25 each and page
                            // moves to 2, then page 2 returns 10 and hasMore turns false. With a
                            // total of exactly 50, page 2 returns 0 questions, which also stops
                            // paging. A missing list counts as a short page.
                            if(questionList != null && questionList.size() == 25)
                            {
                                page++;
                            }
                            else
                            {
                                hasMore = false;
                            }
                            // Called even for an empty or missing list, so the placeholder row is
                            // still removed.
                            appendQuestions(questionList);
                            adapter.onLoadFinished();
                        }
                    }
                    catch (Exception e)
                    {
                        // The network layer's "no_internet" marker fails JSON parsing and lands
                        // here, as does a reply that can't be read. Paging stops and the offline
                        // screen shows until refresh re-arms it.
                        hasMore = false;
                        // Only the marker gets a toast. A reply that can't be parsed shows the
                        // offline screen without one.
                        if("no_internet".equals(result.toString()))
                        {
                            Toast.makeText(CategoryActivity.this,"No Internet",Toast.LENGTH_SHORT).show();
                        }
                        loadingLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            httpTask.execute(url,"");
        }
    }

    /**
     * Setting up toolbar
     */
    public void setupToolbar()
    {
        // titleView is kept in a field because the load callback later writes the question count
        // into it.
        toolbar = (Toolbar) findViewById(R.id.toolbar_browse);
        toolbar.setTitle(categoryName);
        titleView = (TextViewPlus) toolbar.findViewById(R.id.toolbar_browse_title);
        titleView.setText(categoryName);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns this toolbar after setSupportActionBar, so the order of
        // these two lines matters.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * initialize all views.
     */
    public void initViews()
    {
        loadingLayout      =   (RelativeLayout) findViewById(R.id.rl_loading_layout);
        noInternetLayout   =   (RelativeLayout) findViewById(R.id.rl_no_internet);
        refreshButton      =   (Button)         findViewById(R.id.btn_refresh_posts);
        recyclerView       =   (RecyclerView)   findViewById(R.id.rc_category);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        // The adapter gets the same list instance that questions refers to. Later adds and removes
        // show up through notify calls, so questions must exist before this line runs.
        adapter = new QuestionAdapter(CategoryActivity.this,recyclerView,questions,loginResponse);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The same flag that loadQuestions checks keeps a placeholder from being added
                // after the last page.
                if(hasMore)
                {
                    // null item shows the loading row until the next page arrives
                    questions.add(null);
                    // The insert notice is posted to run later, so the adapter is not changed
                    // while the RecyclerView is still inside the scroll pass that fired this
                    // listener.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemInserted(questions.size() - 1);
                        }
                    });
                    loadQuestions();
                }
            }
        });
    }

    /**
     * Bind to all listeners
     */
    public void bindListeners()
    {
        refreshButton.setOnClickListener(refreshClickListener);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Plays the reverse slide on every close, including the toolbar's up button.
        overridePendingTransition(R.anim.slide_enter_left_to_right, R.anim.slide_exit_left_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        prefs = PrefsManager.getInstance(this);
        // Parsed before initViews because the adapter is built with loginResponse.
        loginResponse = JsonHelper.fromJson(prefs.getString("login_response"),
                LoginResponse.class);

        if(getIntent().getExtras() != null)
        {
            categoryId = getIntent().getExtras().getInt("CATEGORY_ID",0);
            categoryName = getIntent().getExtras().getString("CATEGORY_NAME");
        }
        // The list and the toolbar must exist before loadQuestions, since its callback writes to
        // both.
        questions = new ArrayList<>();
        handler = new Handler();

        setupToolbar();
        initViews();
        bindListeners();

        loadQuestions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen. Every item, handled or not, returns true.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }



    @Override
    protected void onResume() {
        super.onResume();
    }
}
