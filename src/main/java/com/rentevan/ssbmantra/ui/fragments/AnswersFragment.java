/*
 * Shows the answers to one question in a paged RecyclerView, 25 per page, with loading, empty and
 * offline views. onCreate restores the question and anonymous flag from the arguments,
 * onCreateView wires the list, adapter and refresh button, and onActivityCreated starts the first
 * load. loadAnswers runs an HttpTask GET whose callback parses the reply, advances page while full
 * pages arrive and hands the rows to appendAnswers. When the adapter calls onLoadMore, a null
 * loading row is added and the next page is loaded. AnswerAdapter shares the answers list, so the
 * list is changed in place and the adapter notified.
 */
package com.rentevan.ssbmantra.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentevan.ssbmantra.R;
import com.rentevan.ssbmantra.lists.AnswerAdapter;
import com.rentevan.ssbmantra.lists.OnLoadMoreListener;
import com.rentevan.ssbmantra.api.ApiEndpoints;
import com.rentevan.ssbmantra.http.HttpTask;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.http.NetworkUtils;
import com.rentevan.ssbmantra.http.ResultCallback;
import com.rentevan.ssbmantra.models.Answer;
import com.rentevan.ssbmantra.models.Question;
import com.rentevan.ssbmantra.models.http.AnswersByQuestionResponse;

import java.util.ArrayList;
import java.util.List;

public class AnswersFragment extends Fragment {
	private Question question;
	/**
	 * The same list instance is handed to AnswerAdapter, so rows are added and removed here in
	 * place and each change is followed by an adapter notification.
	 */
	private List<Answer> answers;
	/**
	 * Page index sent with each request; it starts at 0 and moves on only after a full page of 25.
	 */
	private int page = 0;
	private RecyclerView answersList;
	private boolean anonymous = false;
	private AnswerAdapter adapter;
	private RelativeLayout loadingLayout;
	private RelativeLayout emptyLayout;
	private RelativeLayout noInternetLayout;
	private Button refreshButton;
	/**
	 * Cleared by a short page or an unreadable reply; while false, loadAnswers and onLoadMore do
	 * nothing until the refresh button sets it back.
	 */
	private boolean hasMore = true;

	public static AnswersFragment newInstance(Question question,
			boolean anonymous) {
		// The setters fill the fields for use before onCreate, which then overwrites them from the
		// arguments.
		AnswersFragment answersFragment = new AnswersFragment();
		answersFragment.setAnonymous(anonymous);
		answersFragment.setQuestion(question);
		// Kept in the arguments as well, so that a fragment Android recreates (rotation, process
		// restore) gets them back in onCreate.
		Bundle args = new Bundle();
		args.putSerializable("question_data", question);
		args.putBoolean("anonymous", anonymous);
		answersFragment.setArguments(args);
		return answersFragment;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * Builds the URL from the question id and category, page size 25, the current page and the
	 * anonymous flag, then runs it asynchronously. Only the callback updates page, hasMore and the
	 * views.
	 */
	private void loadAnswers() {
		if (hasMore) {
			String url = ApiEndpoints.answersByQuestionUrl(question.getId(),
					25, page, question.getCategoryId(), anonymous);
			HttpTask task = new HttpTask(getActivity());
			task.setMethod(HttpTask.HttpMethod.GET);
			task.setCallback(new ResultCallback() {
				@Override
				public void onResult(Object resultObject) {
					// A null or empty result is ignored: no view changes, so the spinner or
					// loading row stays as it was.
					if (resultObject != null && !resultObject.equals("")) {
						try {
							AnswersByQuestionResponse answersResponse = JsonHelper
									.fromJson(resultObject.toString(),
											AnswersByQuestionResponse.class);

							if (answersResponse != null) {
								List<Answer> answers = answersResponse
										.getAnswers();
								// Example: a reply of 25 answers moves page from 0 to 1 and paging
								// goes on. A reply of 24 answers, or a null list, sets hasMore
								// false, so no further page is requested.
								if (answers != null && answers.size() == 25) {
									page++;
								} else {
									hasMore = false;
								}
								appendAnswers(answers);
								adapter.onLoadFinished();
							}
						} catch (Exception e) {
							// The no_internet marker is checked only after parsing throws, so it
							// must never parse as a response. A reply that can't be read also
							// stops paging and shows the offline view with its refresh button.
							hasMore = false;
							if ("no_internet".equals(resultObject.toString())) {
								Toast.makeText(getActivity(), "No Internet",
										Toast.LENGTH_SHORT).show();
							}
							loadingLayout.setVisibility(View.GONE);
							answersList.setVisibility(View.GONE);
							noInternetLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			task.execute(url, "");
		}
	}

	private void appendAnswers(List<Answer> answers) {
		// Any reply that parses, even an empty page, brings the list back into view and hides the
		// offline and loading views.
		if (noInternetLayout.getVisibility() == View.VISIBLE) {
			noInternetLayout.setVisibility(View.GONE);
		}
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (answersList.getVisibility() == View.GONE) {
			answersList.setVisibility(View.VISIBLE);
		}
		// Drops the trailing null row that onLoadMore adds, so it never stays between pages; a
		// list whose last entry is a real answer is left alone.
		if (this.answers != null && this.answers.size() > 0) {
			int lastIndex = this.answers.size() - 1;
			Answer lastAnswer = this.answers.get(lastIndex);
			if (lastAnswer == null) {
				this.answers.remove(lastIndex);
			}
		}
		// A reply without an answers list adds none.
		if (answers != null) {
			for (Answer answer : answers) {
				this.answers.add(answer);
			}
		}
		adapter.notifyDataSetChanged();

		// The empty view depends on the whole list, not the page: an empty page after earlier
		// answers keeps it hidden.
		if (this.answers.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts here, after onCreate has made the list and onCreateView the views
		// that the callback touches.
		loadAnswers();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made here, before onCreateView hands it to the adapter.
		answers = new ArrayList<Answer>();
		// The arguments are read without a check, so the fragment has to be built through
		// newInstance or be given these arguments some other way.
		question = (Question) getArguments().getSerializable("question_data");
		anonymous = getArguments().getBoolean("anonymous");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.answer_fragment_layout,
				container, false);
		final FragmentActivity activity = getActivity();
		refreshButton = (Button) fragView.findViewById(R.id.btn_refresh_posts);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry resets hasMore and shows the spinner but keeps page, so it asks again
				// for the page that failed.
				if (NetworkUtils.isNetworkAvailable(activity)) {
					noInternetLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.VISIBLE);
					hasMore = true;
					loadAnswers();
				} else {
					Toast.makeText(getActivity(), "No Internet",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		loadingLayout = (RelativeLayout) fragView
				.findViewById(R.id.rl_loading_layout);
		emptyLayout = (RelativeLayout) fragView.findViewById(R.id.rl_nothing);
		noInternetLayout = (RelativeLayout) fragView
				.findViewById(R.id.rl_no_internet);
		answersList = (RecyclerView) fragView.findViewById(R.id.rv_answers);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(
				getContext(), DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),
						R.drawable.line_divider));
		answersList.addItemDecoration(itemDecoration);
		answersList.setLayoutManager(layoutManager);
		adapter = new AnswerAdapter(activity, answersList, answers, question);
		answersList.setAdapter(adapter);
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Once hasMore is false this does nothing, so no loading row is added past the
				// last page.
				if (hasMore) {
					// null entry stands for the loading row until the next page arrives
					answers.add(null);
					// The insert notification is posted to the list's queue rather than sent at
					// once, so it runs after the current adapter call returns.
					answersList.post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyItemInserted(answers.size() - 1);
						}
					});
					loadAnswers();
				}
			}
		});
		return fragView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		answers = null;
	}
}
