/*
 * Records the main banner's load outcome on the DaltezoActivity: loadmainbannerstatus becomes 1 on
 * success and 2 on failure, and each failure adds one to nloadmainbannererror. Success also marks
 * the engine's top banner as loaded. Click, close, impression and open events do nothing.
 */
package app.daltezo.callback;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import net.melsalia.daltezo.DaltezoActivity;

/**
 * Main Banner AdListener
 */
public final class MainBannerAdListener extends AdListener {
    public final DaltezoActivity activity;

	public MainBannerAdListener(DaltezoActivity daltezoActivity) {
        activity = daltezoActivity;
	}

	public void onAdClicked() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {
		Log.v("123", "main onAdFailedToLoad");
        this.activity.loadmainbannerstatus = 2;
        // The count only grows here; a later success does not reset it.
        this.activity.nloadmainbannererror++;
	}

	public void onAdImpression() {
	}

	public void onAdLoaded() {
		Log.v("123", "main onAdLoaded");
        // bloadbanner gates BannerVisibilityRunnable, so the main banner is only ever shown after
        // this point.
        this.activity.bloadbanner = true;
        this.activity.engine.topBannerLoaded = true;
        this.activity.loadmainbannerstatus = 1;
	}

	@Override
	public void onAdOpened() {
	}
}
