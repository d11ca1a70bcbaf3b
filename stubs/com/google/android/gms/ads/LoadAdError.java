// Stand-in for Google Mobile Ads' LoadAdError: only passed to load callbacks.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
