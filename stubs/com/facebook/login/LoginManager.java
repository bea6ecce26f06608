// Stand-in for Facebook sign-in (a sign-in service, not served here). The account that the next
// login signs in is set by the stand-in-only call setNextAccount; a login with none set is
// cancelled. The outcome reaches the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private static String nextId, nextName, nextEmail;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Stand-in only: the account (its email may be null) that the next login signs in; a null id
     * clears it.
     */
    public static void setNextAccount(String id, String name, String email) {
        nextId = id;
        nextName = name;
        nextEmail = email;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nextId == null) {
                    target.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), nextId, nextName, nextEmail);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(nextId, nextName));
                target.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
