/*
 * Sets up the process-wide Application object: onCreate starts crash reporting, Facebook event
 * logging and mobile ads, then builds a Handler that runs logins. A message with what 30000
 * carries a LoginRequest in its data bundle, which a LoginTask runs on a new thread. A message
 * with what 30001 carries a LoginResponse, which is wrapped in NotifyLogin and posted on the
 * shared event bus. Other code reaches all of this through getInstance and the public handler
 * field.
 */
package com.rentevan.ssbmantra;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.rentevan.ssbmantra.bus.BusProvider;
import com.rentevan.ssbmantra.login.LoginTask;
import com.rentevan.ssbmantra.models.eventbus.NotifyLogin;
import com.rentevan.ssbmantra.models.http.LoginRequest;
import com.rentevan.ssbmantra.models.http.LoginResponse;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    /**
     * Null until onCreate assigns it, so getInstance returns null before then.
     */
    private static MyApplication instance;
    /**
     * Null until the last step of onCreate.
     */
    public Handler handler;

    public static MyApplication getInstance() { return instance; }

    private void createHandler() {

        handler = new MyHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        instance = this;

        // Facebook initialization
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // AdMob initialization
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Runs on the main thread, so the no-argument Handler binds to the main looper and
        // handleMessage runs there.
        createHandler();
    }


    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // start a login in the background
                case 30000: {
                    LoginRequest loginRequest = (LoginRequest) message.getData().getSerializable("LOGIN_REQUEST");
                    // The task gets this same handler along with the application instance.
                    LoginTask loginTask = new LoginTask(instance, handler, loginRequest);
                    Thread thread = new Thread(loginTask);
                    thread.start();
                }
                break;

                // login finished, notify subscribers
                case 30001: {
                    LoginResponse loginResponse = (LoginResponse) message.getData().getSerializable("LOGIN_RESPONSE");

                    NotifyLogin notifyLogin = new NotifyLogin(loginResponse);
                    BusProvider.getInstance().getBus().post(notifyLogin);
                }
                break;

            }
        }
    }
}
