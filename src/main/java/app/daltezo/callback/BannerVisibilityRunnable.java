/*
 * Shows or hides the activity's bannerView on whatever thread runs it: showing needs bloadbanner
 * set and passes through GONE to force a fresh layout, while hiding uses INVISIBLE so the banner
 * keeps its space.
 */
package app.daltezo.callback;

import android.view.View;

import net.melsalia.daltezo.DaltezoActivity;

public final class BannerVisibilityRunnable implements Runnable {
    public final DaltezoActivity activity;
    public final boolean visible;

	public BannerVisibilityRunnable(DaltezoActivity daltezoActivity, boolean visible) {
        activity = daltezoActivity;
		this.visible = visible;
	}

	public void run() {
		if (this.visible) {
			if (this.activity.bloadbanner) {
				this.activity.bannerView.setVisibility(View.GONE);
				this.activity.bannerView.setVisibility(View.VISIBLE);
			}
		} else {
			this.activity.bannerView.setVisibility(View.INVISIBLE);
		}
	}
}
