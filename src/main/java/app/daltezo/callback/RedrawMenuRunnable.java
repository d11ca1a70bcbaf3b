/*
 * Reloads the menu's bitmaps, turns off the splash and flags the menu for a redraw; initBitmap
 * runs before bneedredraw is set.
 */
package app.daltezo.callback;

import net.melsalia.daltezo.MenuView;

public final class RedrawMenuRunnable implements Runnable {
    public final MenuView menuView;

	public RedrawMenuRunnable(MenuView menuView) {
		this.menuView = menuView;
	}

	public void run() {
        this.menuView.initBitmap();
        this.menuView.showSplash = false;
        this.menuView.bneedredraw = true;
	}
}
