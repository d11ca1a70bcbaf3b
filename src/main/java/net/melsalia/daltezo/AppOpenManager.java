package net.melsalia.daltezo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import app.daltezo.callback.AppOpenFullScreenCallback;
import app.daltezo.callback.AppOpenLoadCallback;

/**
 * App-open ad: loaded at start and again after each show, shown when the app comes to the
 * foreground, i.e. its first activity starts; the screens of other full-screen ads and moves
 * between the app's own activities are no such start, and isShowingAd keeps one at a time.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /** Also set while an interstitial or a rewarded video is on screen. */
    public static boolean isShowingAd = false;

    public final Application application;
    public AppOpenAd appOpenAd = null;
    public long loadTime = 0;
    public int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        AppOpenAd.load(application, "YOUR_APP_OPEN_AD_UNIT_ID", new AdRequest.Builder().build(),
                new AppOpenLoadCallback(this));
    }

    /**
     * An ad loaded more than four hours ago is stale: it is dropped and a new one fetched.
     */
    public void showAdIfAvailable(Activity activity) {
        if (isShowingAd || appOpenAd == null) return;
        if (new Date().getTime() - loadTime > 4 * 3600 * 1000L) {
            appOpenAd = null;
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this));
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) showAdIfAvailable(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
