// Stand-in for the mobile ads SDK's AdRequest (an ad service is not rebuilt here).
package com.google.android.gms.ads;

public class AdRequest {
    /** The "no fill" error code: no ad is ever served here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
