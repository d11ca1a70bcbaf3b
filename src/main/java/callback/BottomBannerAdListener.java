package callback;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import net.melsalia.daltezo.DaltezoActivity;

/**
 * Events of the bottom adaptive banner made by newBanner: once it has loaded, adBannerReady lets
 * AdViewVisibilityRunnable show it.
 */
public final class BottomBannerAdListener extends AdListener {
    public final DaltezoActivity activity;

    public BottomBannerAdListener(DaltezoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        Log.v("123", "bottom onAdLoaded");
        activity.adBannerReady = true;
        activity.bannerLoadCount++;
        activity.engine.bottomBannerLoaded = true;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.v("123", "bottom onAdFailedToLoad");
        activity.adBannerReady = false;
    }
}
