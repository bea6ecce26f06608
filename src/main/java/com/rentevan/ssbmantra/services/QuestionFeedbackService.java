/*
 * Sends one feedback request for a question per intent on the IntentService worker thread. The
 * constructor parses the stored login JSON once and keeps its user. onHandleIntent builds the
 * feedback URL from the question id and operation in the intent. It sends a GET that carries the
 * user's id, the remember token and the platform token as headers. Only the status code matters: a
 * 401 clears the stored login, and exceptions are printed and dropped.
 */
package com.rentevan.ssbmantra.services;

import android.app.IntentService;
import android.content.Intent;

import com.rentevan.ssbmantra.api.ApiEndpoints;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.http.LoginStorage;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.models.http.LoginResponse.User;
import com.rentevan.ssbmantra.prefs.PrefsManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QuestionFeedbackService extends IntentService {
	private PrefsManager prefs;
	private User user;

	public QuestionFeedbackService() {
		super("QuestionFeedbackService");
		// With no parsed login, user stays null, so the header step below throws inside the try
		// and the intent ends in the catch without sending anything.
		prefs = PrefsManager.getInstance(this);
		String json = prefs.getString("login_response");
		LoginResponse loginResponse = JsonHelper.fromJson(json,
				LoginResponse.class);
		if (loginResponse != null) {
			user = loginResponse.getUserDetails();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing question_data extra gives 0, which goes to the URL builder unchanged.
		int questionId = intent.getIntExtra("question_data", 0);
		String feedbackOperation = intent.getStringExtra("feedback_operation");

		try {
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build();

			Map<String, String> customHeaders = new HashMap<String, String>();
			customHeaders.put("userId", "" + user.getId());
			customHeaders.put("accessToken", "" + user.getRememberToken());
			customHeaders.put("platformToken",
					ApiEndpoints.getPlatformToken());

			Headers headers = Headers.of(customHeaders);
			Request request = new Request.Builder()
					.url(ApiEndpoints.secureQuestionFeedbackUrl(questionId,
							feedbackOperation)).headers(headers).build();

			Response response = client.newCall(request).execute();
			int responseCode = response.code();
			// Closed right after the code is read, since nothing else from the reply is used; this
			// frees the connection.
			response.close();

			if (responseCode == HttpURLConnection.HTTP_OK) {

			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				LoginStorage.clearLoginResponse(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
