/*
 * Does exactly what MenuConfirmClickListener does: it sets continueSaved on the engine, then sends
 * empty message 2, so both buttons lead to identical handling.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.MenuView;

public final class MenuRetryClickListener implements DialogInterface.OnClickListener {
    public final MenuView menuView;

	public MenuRetryClickListener(MenuView menuView) {
        this.menuView = menuView;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
        this.menuView.gameEngine.continueSaved = true;
        this.menuView.gameEngine.uiHandler.sendEmptyMessage(2);
	}
}
