// Stand-in for the mobile ads SDK's AdListener (an ad service is not rebuilt here): the events the
// app's code overrides, each doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The user left the app from the ad. */
    public void c() {
    }

    /** The ad was loaded. */
    public void d() {
    }

    /** The ad was opened. */
    public void e() {
    }
}
