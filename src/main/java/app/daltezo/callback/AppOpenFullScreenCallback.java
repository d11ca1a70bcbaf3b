/*
 * Tracks an app-open ad's full-screen lifecycle for AppOpenManager. Showing sets the shared static
 * isShowingAd flag. Dismissal clears that flag, drops the used ad and starts fetching the next
 * one.
 */
package app.daltezo.callback;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import net.melsalia.daltezo.AppOpenManager;

public final class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

	public AppOpenFullScreenCallback(AppOpenManager appOpenManager) {
		this.manager = appOpenManager;
	}

	public void onAdDismissedFullScreenContent() {
        // Cleared before fetchAd, so the slot stays empty until AppOpenLoadCallback.onAdLoaded
        // stores the replacement.
        manager.appOpenAd = null;
		AppOpenManager.isShowingAd = false;
        manager.fetchAd();
		Log.d("123", "Will onAdDismissedFullScreenContent ad.");
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdShowedFullScreenContent() {
		AppOpenManager.isShowingAd = true;
		Log.d("123", "Will onAdShowedFullScreenContent ad.");
	}
}
