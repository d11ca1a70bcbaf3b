// Stand-in for Google Mobile Ads' AdError: only passed to callbacks.
package com.google.android.gms.ads;

public class AdError {
}
