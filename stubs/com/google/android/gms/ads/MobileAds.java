// Stand-in for Google's ad SDK (an ad service, not served here): shows and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
