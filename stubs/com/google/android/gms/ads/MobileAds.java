// Stand-in for the mobile ads SDK's entry point (an ad service is not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the SDK starts its own setup.
     */
    public static void initialize(Context context, String appId) {
    }
}
