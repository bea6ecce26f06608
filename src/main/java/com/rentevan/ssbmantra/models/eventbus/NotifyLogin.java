package com.rentevan.ssbmantra.models.eventbus;

import com.rentevan.ssbmantra.models.http.LoginResponse;

/**
 * Posted on the bus when a server login has finished.
 */
public class NotifyLogin {
	private LoginResponse loginResponse;

	public NotifyLogin(LoginResponse loginResponse) {
		this.loginResponse = loginResponse;
	}

	public LoginResponse getLoginResponse() {
		return loginResponse;
	}
}
