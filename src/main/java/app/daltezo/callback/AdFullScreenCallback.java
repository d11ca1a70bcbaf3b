package app.daltezo.callback;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import net.melsalia.daltezo.AppOpenManager;
import net.melsalia.daltezo.DaltezoActivity;
import net.melsalia.daltezo.GameEngine;

/**
 * Full-screen events for the interstitial loaded by adLoader. Dismissal and show failure run the
 * same reset.
 */
public final class AdFullScreenCallback extends FullScreenContentCallback {

    public final InterstitialLoadCallback adLoader;

    public AdFullScreenCallback(InterstitialLoadCallback adLoaderCallback) {
        adLoader = adLoaderCallback;
    }

    @Override
    public void onAdClicked() {
        // Called when a click is recorded for an ad.
        Log.d("123", "Ad was clicked.");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        Log.v("123", "Ad dismissed fullscreen content.");
        AppOpenManager.isShowingAd = false;
        DaltezoActivity activity = adLoader.activity;
        // An interstitial shows only once, so the reference is dropped whether it closed or
        // failed. Clearing bshowingad lets the engine proceed.
        activity.interstitialAd = null;
        GameEngine engine = activity.engine;
        engine.bshowingad = false;
        engine.needRedraw = true;
        activity.newgg();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        Log.e("123", "Ad failed to show fullscreen content.");
        AppOpenManager.isShowingAd = false;
        DaltezoActivity activity = adLoader.activity;
        activity.interstitialAd = null;
        GameEngine engine = activity.engine;
        engine.bshowingad = false;
        engine.needRedraw = true;
        activity.newgg();
    }

    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.v("123", "Ad recorded an impression.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Log.v("123", "Ad showed fullscreen content.");
        // No app-open ad over this one.
        AppOpenManager.isShowingAd = true;
    }
}
