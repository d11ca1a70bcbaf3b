package callback;

import android.util.Log;

import net.melsalia.daltezo.DaltezoActivity;

/**
 * Runs on the main looper: drops the bottom banner and lets newBanner add a fresh, hidden one.
 */
public final class ReloadBannerRunnable implements Runnable {
    public final DaltezoActivity activity;

    public ReloadBannerRunnable(DaltezoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.rootLayout == null) return;
        if (activity.adView != null) {
            activity.rootLayout.removeView(activity.adView);
        }
        activity.newBanner();
        Log.v("123", "reload banner end");
    }
}
