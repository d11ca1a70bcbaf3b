/*
 * Receives the result of an app-open ad request. A loaded ad is stored on the AppOpenManager
 * together with its load time in epoch milliseconds. A failure is only logged and leaves the
 * manager's fields as they were.
 */
package app.daltezo.callback;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import net.melsalia.daltezo.AppOpenManager;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;

	public AppOpenLoadCallback(AppOpenManager appOpenManager) {
		this.manager = appOpenManager;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError loadAdError) {
		Log.i("123", "onAppOpenAdLoaded:failed============== ");
	}

	public void onAdLoaded(AppOpenAd appOpenAd) {
        this.manager.appOpenAd = appOpenAd;
        this.manager.loadTime = new Date().getTime();
		Log.i("123", "onAppOpenAdLoaded:success============== ");
	}
}
