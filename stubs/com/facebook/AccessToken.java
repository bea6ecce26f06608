// Stand-in for Facebook sign-in (a sign-in service, not served here): the token of the account
// that LoginManager's stand-in signed in, which also carries that account's details.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    final String userId;
    final String name;
    final String email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
