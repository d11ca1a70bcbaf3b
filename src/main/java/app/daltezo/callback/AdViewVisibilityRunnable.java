package app.daltezo.callback;

import android.view.View;

import net.melsalia.daltezo.DaltezoActivity;

public final class AdViewVisibilityRunnable implements Runnable {
    public final DaltezoActivity activity;
    public final boolean visible;

	public AdViewVisibilityRunnable(DaltezoActivity daltezoActivity, boolean visible) {
        this.activity = daltezoActivity;
		this.visible = visible;
	}

	public void run() {
		// Shown only once adBannerReady is set. Going through GONE forces a fresh layout of
		// the banner.
		if (this.visible) {
			if (this.activity.adBannerReady) {
				this.activity.adView.setVisibility(View.GONE);
				this.activity.adView.setVisibility(View.VISIBLE);
			}
		} else {
			// INVISIBLE keeps the banner's space in the layout, unlike GONE.
			this.activity.adView.setVisibility(View.INVISIBLE);
		}
	}
}
