// Stand-in for the Facebook SDK (a sign-in service, not served here): nothing to start.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
