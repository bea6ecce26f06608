/*
 * Feeds a paged list of Question objects into a RecyclerView, numbering text questions and showing
 * image questions as banners. A null entry is drawn as an indeterminate progress row. A scroll
 * listener added in the constructor sets loading and calls the OnLoadMoreListener near the end,
 * and the caller re-enables paging with onLoadFinished. Tapping a row opens QuestionActivity2 with
 * that question, and a null loginResponse selects the default vote icons.
 */
package com.rentevan.ssbmantra.lists;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.models.Question;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.ui.activities.QuestionActivity2;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Question> questions;

    private OnLoadMoreListener listener;
    /**
     * May be null; in onBindViewHolder, null selects the default up and down vote icons.
     */
    private LoginResponse loginResponse;

    // sets the minimum number of items remaining before the next page should be loaded, for ex: 5
    private int threshold = 5;
    private int lastVisiblePosition;
    private int totalItemCount;

    // True if we are still waiting for the last set of data to load
    private boolean loading;

    public QuestionAdapter(Context context,
                           RecyclerView recyclerView, List<Question> questions, LoginResponse loginResponse) {
        this.context = context;
        this.questions = questions;
        this.loginResponse = loginResponse;

        // With a layout manager that is not a LinearLayoutManager or subclass, no scroll listener
        // is added and paging never starts.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // Example with threshold 5 and 30 items: last visible position 24 gives 30 <=
                    // 29, so there is no load, while position 25 gives 30 <= 30 and loads.
                    if (!loading
                            && totalItemCount <= (lastVisiblePosition + threshold)) {
                        // End has been reached

                        // Stays true until onLoadFinished, even with no listener, so every page
                        // request must end with that call. Set before the listener runs, so that
                        // an onLoadFinished inside onLoadMore is kept.
                        loading = true;

                        if (listener != null)
                            listener.onLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Call after the new page has been added to the list, so the next check sees the larger item
     * count.
     */
    public void onLoadFinished() { loading = false; }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Footer row inflated from R.layout.progressbar for null entries.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


    public static class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Context context;
        private TextViewPlus title;
        private TextViewPlus likes;
        private TextViewPlus unlikes;
        private ImageView likeIcon;
        private ImageView unlikeIcon;
        private ImageView bannerImage;
        private LinearLayout parentLayout;

        public QuestionViewHolder(View view, Context context) {
            super(view);
            this.context = context;

            parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);
            title = (TextViewPlus) view.findViewById(R.id.tv_question_title);
            likes = (TextViewPlus) view.findViewById(R.id.tv_likes);
            unlikes = (TextViewPlus) view.findViewById(R.id.tv_unlikes);
            likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            unlikeIcon = (ImageView) view.findViewById(R.id.iv_unlike);
            bannerImage = (ImageView) view.findViewById(R.id.iv_image_banner);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }


    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView binds a holder only to a position of its own type, so a QuestionViewHolder
        // reaches onBindViewHolder only for entries that were non-null when typed, which is why
        // question is read there without a null check.
        return questions.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // 1 is a question, 0 is a null placeholder for the progress row
        if (viewType == 1) {
            // Questions reuse the category row layout, which holds both the title and the banner
            // image.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_row, parent, false);

            vh = new QuestionViewHolder(itemView, context);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false);

            vh = new ProgressViewHolder(itemView);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a QuestionViewHolder is a ProgressViewHolder, the only other type
        // created here.
        if (holder instanceof QuestionViewHolder) {
            final Question question = questions.get(position);

            // The type is matched ignoring case. The shown number is position + 1, so position 0
            // with the title "Why SSB" reads "1. Why SSB".
            if("TEXT".equalsIgnoreCase(question.getType())) {
                // text type question
                ((QuestionViewHolder) holder).title.setVisibility(View.VISIBLE);
                ((QuestionViewHolder) holder).bannerImage.setVisibility(View.GONE);
                ((QuestionViewHolder) holder).title.setText(String.format("%d. %s", position+1, question.getTitle()));

            } else if ("IMAGE".equalsIgnoreCase(question.getType())) {
                // image type question
                ((QuestionViewHolder) holder).bannerImage.setVisibility(View.VISIBLE);
                ((QuestionViewHolder) holder).title.setVisibility(View.GONE);

                // With no URL, a recycled banner drops the previous question's image.
                if (question.getImageUrl() != null) {
                    // Picasso loads asynchronously into the holder's banner, and a later load for
                    // the same view replaces one still pending from an earlier bind.
                    Picasso.with(context).load(question.getImageUrl()).into(((QuestionViewHolder) holder).bannerImage);
                } else {
                    Picasso.with(context).cancelRequest(((QuestionViewHolder) holder).bannerImage);
                    ((QuestionViewHolder) holder).bannerImage.setImageDrawable(null);
                }
            }

            ((QuestionViewHolder) holder).likes.setText(String.format("%d", question.getLikes()));
            ((QuestionViewHolder) holder).unlikes.setText(String.format("%d", question.getUnlikes()));

            ((QuestionViewHolder) holder).parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener on each bind captures this position's question, which the
                    // activity reads back from the question_data extra.
                    Intent intent = new Intent(context, QuestionActivity2.class);
                    intent.putExtra("question_data", question);
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK, which is not set here, so context must be an
                    // Activity.
                    context.startActivity(intent);

                }
            });


            // Only a null loginResponse sets the vote icons here; with a login present, they keep
            // whatever the layout or a previous bind left.
            if (loginResponse == null) {
                ((QuestionViewHolder) holder).unlikeIcon.setImageResource(R.drawable.icon_question_downvote);
                ((QuestionViewHolder) holder).likeIcon.setImageResource(R.drawable.icon_question_upvote);
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

}
