// Stand-in for Facebook's app events (an analytics service, not served here): logs nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
