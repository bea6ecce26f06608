/*
 * Holds the server's reply to a login. Screens read it back from preferences and treat a null
 * object as "not logged in", so a stored reply means a user is signed in.
 */
package com.rentevan.ssbmantra.models.http;

import java.io.Serializable;

/**
 * The server's answer to a login, stored as JSON under "login_response".
 */
public class LoginResponse implements Serializable {
	private User userDetails;

	public User getUserDetails() {
		return userDetails;
	}

	public static class User implements Serializable {
		private int id;
		private String rememberToken;
		private String name;
		private String profilePicUrl;

		public int getId() {
			return id;
		}

		public String getRememberToken() {
			return rememberToken;
		}

		public String getName() {
			return name;
		}

		public String getProfilePicUrl() {
			return profilePicUrl;
		}
	}
}
