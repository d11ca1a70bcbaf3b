// Stand-in for Google Mobile Ads' AdRequest (the SDK is not on a registry served here).
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
