// Stand-in for the mobile ads SDK's InterstitialAd (an ad service is not rebuilt here): no ad ever
// loads, so isLoaded() answers false and callers go on at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Fails at once, inside this call; the SDK reports after its request completes.
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Never, here. */
    public boolean isLoaded() {
        return false;
    }

    /** There is nothing to show. */
    public void show() {
    }
}
