/*
 * Holds the details of a Facebook login for the server, filled through setters only and never read
 * back by the app.
 */
package com.rentevan.ssbmantra.models.http;

import java.io.Serializable;

/**
 * Sent as JSON to the server's Facebook login.
 */
public class LoginRequest implements Serializable {
	/**
	 * AppTestSupport.login sets only the id, name and email, so the two tokens can stay null.
	 */
	private String facebookId;
	private String email;
	private String name;
	private String facebookToken;
	private String firebaseToken;

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFacebookToken(String facebookToken) {
		this.facebookToken = facebookToken;
	}

	public void setFirebaseToken(String firebaseToken) {
		this.firebaseToken = firebaseToken;
	}
}
