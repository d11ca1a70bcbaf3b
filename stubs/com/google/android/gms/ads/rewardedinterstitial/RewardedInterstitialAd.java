// Stand-in for Google Mobile Ads' RewardedInterstitialAd: a load succeeds at once (callback on the main
// thread), or fails while a test sets noFill; show() reports the ad shown, then, two seconds later on the
// main thread, the earned reward (none while a test sets skipped) and the dismissal.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardedInterstitialAd {
    /** Set by tests only: no video to be had, every load fails. */
    public static boolean noFill;
    /** Set by tests only: the video is closed before its end, with no reward. */
    public static boolean skipped;

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) loadCallback.onAdFailedToLoad(new LoadAdError());
            else loadCallback.onAdLoaded(new RewardedInterstitialAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!skipped) rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            if (callback != null) callback.onAdDismissedFullScreenContent();
        }, 2000);
    }
}
