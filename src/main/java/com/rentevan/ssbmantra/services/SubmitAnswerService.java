/*
 * Posts an answer to a question on the IntentService worker thread, then broadcasts locally that
 * the attempt ended. onHandleIntent reads the answer type and flags from the intent and routes to
 * one of three senders. Text goes as a plain-text body, a YouTube answer as the same body plus a
 * video id in the URL, and audio as a multipart form with the text and a WAV file. Each sender
 * signs with AuthHeaders and clears the stored login on a 401; exceptions are only printed. The
 * notify_answer_submitted broadcast follows every intent, whatever the type or outcome.
 */
package com.rentevan.ssbmantra.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.rentevan.ssbmantra.api.ApiEndpoints;
import com.rentevan.ssbmantra.http.AuthHeaders;
import com.rentevan.ssbmantra.http.JsonHelper;
import com.rentevan.ssbmantra.http.LoginStorage;
import com.rentevan.ssbmantra.models.http.LoginResponse;
import com.rentevan.ssbmantra.models.http.LoginResponse.User;
import com.rentevan.ssbmantra.prefs.PrefsManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SubmitAnswerService extends IntentService {
	private PrefsManager prefs;
	private User user;

	public SubmitAnswerService() {
		super("SubmitAnswerService");
		prefs = PrefsManager.getInstance(this);
		String json = prefs.getString("login_response");
		LoginResponse loginResponse = JsonHelper.fromJson(json,
				LoginResponse.class);
		if (loginResponse != null) {
			user = loginResponse.getUserDetails();
		}
	}

	private void notifyAnswerSubmitted() {
		// Sent through LocalBroadcastManager, so only receivers in this app's process get it. The
		// intent has no extras, so listeners learn that a submission attempt ended, not whether it
		// succeeded.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notify_answer_submitted"));
	}

	/**
	 * Posts textAnswer as a text/plain body to the answer URL built for type "Text"; afterwards
	 * only the status code is checked.
	 */
	private void sendTextAnswer(int questionId, boolean isAnonymous, boolean isApproved, String textAnswer) {
		try {
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build();

			Headers headers = AuthHeaders.buildAuthHeaders(this);

			MediaType mediaType = MediaType.parse("text/plain");

			RequestBody body = RequestBody.create(mediaType, textAnswer);

			Request request = new Request.Builder()
					.url(ApiEndpoints.postAnswerUrl("Text", questionId, isAnonymous, isApproved))
					.headers(headers)
					.post(body)
					.build();

			Response response = client.newCall(request).execute();
			int responseCode = response.code();
			response.close();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				
			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				LoginStorage.clearLoginResponse(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses wider timeouts than the other senders (60 s connect and write, 80 s read), as the body
	 * carries a whole audio file.
	 */
	private void sendAudioAnswer(int questionId, boolean isAnonymous, boolean isApproved,
                                 String textAnswer, String audioFile) {
		try {
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(60, TimeUnit.SECONDS)
					.writeTimeout(60, TimeUnit.SECONDS)
					.readTimeout(80, TimeUnit.SECONDS).build();

			Headers headers = AuthHeaders.buildAuthHeaders(this);

			MediaType mediaType = MediaType.parse("audio/wav");

			// The file is not checked first; if it is missing, writing the body during execute
			// throws, the catch prints it, and no answer is posted.
			File file = new File(audioFile);

			// Two form parts: "text" with the answer text, and "file" named after the file's own
			// name and typed audio/wav.
			RequestBody requestBody = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("text", textAnswer)
					.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file))
					.build();

			Request request = new Request.Builder()
					.url(ApiEndpoints.postAnswerUrl("Audio", questionId, isAnonymous, isApproved))
					.headers(headers)
					.post(requestBody)
					.build();

			Response response = client.newCall(request).execute();
			int responseCode = response.code();
			// ResponseBody.string() reads the body to the end and closes it, which frees the
			// connection as close() does in the other senders; the text is discarded.
			response.body().string();

			if (responseCode == HttpURLConnection.HTTP_OK) {

			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				LoginStorage.clearLoginResponse(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendVideoAnswer(int questionId, boolean isAnonymous, boolean isApproved,
						  String textAnswer, String videoId) {
		try {
			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build();

			Headers headers = AuthHeaders.buildAuthHeaders(this);

			MediaType mediaType = MediaType.parse("text/plain");

			RequestBody body = RequestBody.create(mediaType, textAnswer);

			// The YouTube id is appended to what postAnswerUrl returns as a youtubeVideoId
			// parameter; the body holds only the answer text.
			Request request = new Request.Builder()
					.url(ApiEndpoints.postAnswerUrl("Youtube", questionId, isAnonymous, isApproved)
					+ "&youtubeVideoId=" + videoId)
					.headers(headers)
					.post(body)
					.build();

			Response response = client.newCall(request).execute();
			int responseCode = response.code();
			response.close();

			if (responseCode == HttpURLConnection.HTTP_OK) {

			} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				LoginStorage.clearLoginResponse(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String ansType = intent.getStringExtra("ANSWER_TYPE");
		// When extras are missing, the defaults are question id 0, not anonymous, and approved.
		int questionId = intent.getIntExtra("question_data", 0);
		boolean isAnonymous = intent.getBooleanExtra("IS_ANONYMOUS", false);
		boolean isApproved = intent.getBooleanExtra("IS_APPROVED", true);

		// An unknown or missing ANSWER_TYPE matches no branch, so nothing is posted, but the
		// broadcast below still fires.
		if ("TEXT_ANSWER".equals(ansType)) {
			String textAnswer = intent.getStringExtra("TEXT_ANSWER");
			sendTextAnswer(questionId, isAnonymous, isApproved, textAnswer);
		} else if ("VIDEO_ANSWER".equals(ansType)) {
			String textAnswer = intent.getStringExtra("TEXT_ANSWER");
			String videoId = intent.getStringExtra("YOUTUBE_VIDEO_ID");
			sendVideoAnswer(questionId, isAnonymous, isApproved, textAnswer, videoId);
		} else if ("AUDIO_ANSWER".equals(ansType)) {
			String textAnswer = intent.getStringExtra("TEXT_ANSWER");
			// Audio always comes from the fixed recorded_audio.wav in the external storage root,
			// not from the intent, so that file must be written before this intent is handled.
			String audioFile = Environment.getExternalStorageDirectory()
					+ "/recorded_audio.wav";
			sendAudioAnswer(questionId, isAnonymous, isApproved, textAnswer, audioFile);
		}

		notifyAnswerSubmitted();
	}
}
