/*
 * Feeds a paged list of Answer objects, all for one Question, into a RecyclerView and asks for
 * more pages as the user scrolls near the end. A null entry in the list is drawn as an
 * indeterminate progress row instead of an answer. The scroll listener registered in the
 * constructor sets loading and calls the OnLoadMoreListener, and the caller re-enables paging with
 * onLoadFinished once a page arrives. Tapping an answer opens AnswerDetailsActivity with both the
 * answer and its question.
 */
package com.rentevan.ssbmantra.lists;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.models.Answer;
import com.rentevan.ssbmantra.models.Question;
import com.rentevan.ssbmantra.ui.activities.AnswerDetailsActivity;
import com.rentevan.ssbmantra.ui.customviews.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter {

    /**
     * Shared by reference with the caller; a null list counts as empty in getItemCount.
     */
    private List<Answer> answers;
    private Context context;
    /**
     * The one question every answer here belongs to; it goes to the details screen alongside the
     * tapped answer.
     */
    private Question question;

    private OnLoadMoreListener listener;

    // sets the minimum number of items remaining before the next page should be loaded, for ex: 5
    private int threshold = 5;
    /**
     * Both are refreshed from the layout manager on every scroll callback and only read there.
     */
    private int lastVisiblePosition;
    private int totalItemCount;

    // True if we are still waiting for the last set of data to load
    private boolean loading;

    public AnswerAdapter(Context context,
                           RecyclerView recyclerView, List<Answer> answers, Question question) {
        this.context = context;
        this.answers = answers;
        this.question = question;

        // Paging is wired only for a LinearLayoutManager or a subclass such as GridLayoutManager;
        // with any other layout manager no listener is added and onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // onScrolled also runs with dx and dy of 0 when a layout pass changes the
                    // visible range, so a short first page can trigger loading without any user
                    // scroll.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // Fires when at most threshold items lie past the last visible one, in either
                    // scroll direction: with 20 items and threshold 5, position 15 gives 20 <= 20
                    // and loads, while position 14 gives 20 <= 19 and does not.
                    if (!loading
                            && totalItemCount <= (lastVisiblePosition + threshold)) {
                        // End has been reached

                        // Set even when no listener exists, and before the listener runs, so that
                        // an onLoadFinished inside onLoadMore is kept. It stays true until
                        // onLoadFinished, so a missed call stops all further paging.
                        loading = true;

                        if (listener != null)
                            listener.onLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Both extras go through Intent.putExtra, so Answer and Question must be Serializable or
     * Parcelable; the details screen reads them back under these keys.
     */
    private void openDetails(Answer answer) {
        Intent intent = new Intent(context, AnswerDetailsActivity.class);
        intent.putExtra("answer_data", answer);
        intent.putExtra("question_data", question);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set here, so the context passed in must be an
        // Activity.
        context.startActivity(intent);
    }

    /**
     * Call after the new page has been added to the list, so the next scroll check compares
     * against the larger item count.
     */
    public void onLoadFinished() { loading = false; }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the footer row inflated from R.layout.progressbar, shown for null list entries.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }


    /* Answer View Holder */
    public static class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;

        private TextViewPlus authorName;
        private TextViewPlus authorTitle;
        private TextViewPlus description;
        private TextViewPlus likes;
        private TextViewPlus unlikes;
        private ImageView likesIcon;
        private ImageView unlikesIcon;
        private LinearLayout rootLayout;
        private LinearLayout authorTextLayout;
        private View extraSpace;

        private ImageView authorPic;
        private ImageView playPauseIcon;

        public AnswerViewHolder(View view, Context context) {
            super(view);
            this.context = context;

            authorName = (TextViewPlus) view.findViewById(R.id.tv_author_name);
            authorTitle = (TextViewPlus) view.findViewById(R.id.tv_author_title);
            description = (TextViewPlus) view.findViewById(R.id.tv_answer_description);
            likes = (TextViewPlus) view.findViewById(R.id.tv_answer_likes);
            unlikes = (TextViewPlus) view.findViewById(R.id.tv_answer_unlikes);
            likesIcon = (ImageView) view.findViewById(R.id.iv_answer_likes);
            unlikesIcon = (ImageView) view.findViewById(R.id.iv_answer_unlikes);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_item_root);
            authorTextLayout = (LinearLayout) view.findViewById(R.id.ll_author_text);
            extraSpace = view.findViewById(R.id.view_extra_space);
            playPauseIcon = (ImageView) view.findViewById(R.id.iv_play_pause);
            authorPic = (ImageView) view.findViewById(R.id.iv_author_pic);

            // Horizontal scrolling plus the selected state let a single-line marquee run on the
            // author's name and title, if the layout asks for that ellipsize mode.
            authorName.setHorizontallyScrolling(true);
            authorName.setSelected(true);

            authorTitle.setHorizontallyScrolling(true);
            authorTitle.setSelected(true);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }


    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView binds a holder only to a position of the same type, so an AnswerViewHolder
        // is bound only to positions that were non-null when typed.
        return answers.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // 1 is an answer, 0 is a null placeholder for the progress row
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_answer_adapter_row, parent, false);

            vh = new AnswerViewHolder(itemView, context);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false);

            vh = new ProgressViewHolder(itemView);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The else branch casts to ProgressViewHolder, the only other holder type this adapter
        // creates.
        if (holder instanceof AnswerViewHolder) {
            final Answer answer = answers.get(position);

            if (answer != null) {
                // Type strings must match exactly in upper case: TEXT hides the play icon, AUDIO
                // shows a play icon, and VIDEO and YOUTUBE share the round video icon. getUser
                // must be non-null for every answer shown, because its name, title and picture are
                // read without a check.
                if ("TEXT".equals(answer.getType())) {
                    ((AnswerViewHolder) holder).playPauseIcon.setVisibility(View.GONE);
                } else if ("AUDIO".equals(answer.getType())) {
                    ((AnswerViewHolder) holder).playPauseIcon.setVisibility(View.VISIBLE);
                    ((AnswerViewHolder) holder).playPauseIcon.setImageResource(R.drawable.icon_play);
                } else if ("VIDEO".equals(answer.getType())) {
                    ((AnswerViewHolder) holder).playPauseIcon.setVisibility(View.VISIBLE);
                    ((AnswerViewHolder) holder).playPauseIcon.setImageResource(R.drawable.ic_video_round);
                } else if ("YOUTUBE".equals(answer.getType())) {
                    ((AnswerViewHolder) holder).playPauseIcon.setVisibility(View.VISIBLE);
                    ((AnswerViewHolder) holder).playPauseIcon.setImageResource(R.drawable.ic_video_round);
                }

                ((AnswerViewHolder) holder).authorName.setText(answer.getUser().getName());
                ((AnswerViewHolder) holder).authorTitle.setText(answer.getUser().getTitle());
                ((AnswerViewHolder) holder).likes.setText(""+answer.getLikes());
                ((AnswerViewHolder) holder).unlikes.setText(""+answer.getUnlikes());

                // A null text hides the description entirely; otherwise the text is parsed as
                // HTML, so its tags are rendered rather than printed.
                if (answer.getText() != null) {
                    ((AnswerViewHolder) holder).description.setVisibility(View.VISIBLE);
                    ((AnswerViewHolder) holder).description.setText(Html.fromHtml(answer.getText()));
                } else {
                    ((AnswerViewHolder) holder).description.setVisibility(View.GONE);
                }

                // Picasso loads the image asynchronously into this holder's view. Without a
                // picture, a recycled row drops the previous author's load and shows the default.
                if (answer.getUser().getProfilePic() != null) {
                    Picasso.with(context)
                            .load(answer.getUser().getProfilePic())
                            .into(((AnswerViewHolder) holder).authorPic);
                } else {
                    Picasso.with(context).cancelRequest(((AnswerViewHolder) holder).authorPic);
                    ((AnswerViewHolder) holder).authorPic.setImageResource(R.drawable.man);
                }

                ((AnswerViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the answer captured at bind time; rebinding the holder installs a
                        // new listener with the new answer.
                        openDetails(answer);
                    }
                });

                ((AnswerViewHolder) holder).authorTextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same action as the root layout, so a tap on the author block also opens
                        // the details.
                        openDetails(answer);
                    }
                });

                ((AnswerViewHolder) holder).extraSpace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(answer);
                    }
                });
            }

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }
}
