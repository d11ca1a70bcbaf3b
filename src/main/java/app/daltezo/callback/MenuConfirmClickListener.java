/*
 * Handles the dialog's confirm button by setting the engine's continueSaved flag and then posting
 * empty message 2 to its UI handler, so the flag is already set when the message is sent.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.MenuView;

public final class MenuConfirmClickListener implements DialogInterface.OnClickListener {
    public final MenuView menuView;

	public MenuConfirmClickListener(MenuView menuView) {
        this.menuView = menuView;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
        this.menuView.gameEngine.continueSaved = true;
        menuView.gameEngine.uiHandler.sendEmptyMessage(2);
	}
}
