/*
 * Records the result of an interstitial ad load on the activity. On success it stores the ad, sets
 * status 1 and attaches an AdFullScreenCallback. On failure it clears the ad and sets status 2.
 */
package app.daltezo.callback;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import net.melsalia.daltezo.DaltezoActivity;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final DaltezoActivity activity;

    public InterstitialLoadCallback(DaltezoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        // interstitialStatus is 1 after a successful load and 2 after a failure.
        activity.interstitialStatus = 1;
        activity.interstitialAd = ad;
        Log.v("123", "onAdLoaded");
        // The full-screen callback reaches the activity only through this loader's activity field,
        // so the two objects stay tied to the same activity.
        activity.interstitialAd.setFullScreenContentCallback(
                new AdFullScreenCallback(
                        InterstitialLoadCallback.this));
    }


    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Handle the error
        Log.d("123", loadAdError.toString());
        activity.interstitialAd = null;
        activity.interstitialStatus = 2;
    }

}
