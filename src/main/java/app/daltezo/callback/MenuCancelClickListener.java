package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.MenuView;

public final class MenuCancelClickListener implements DialogInterface.OnClickListener {
    public final MenuView menuView;

	public MenuCancelClickListener(MenuView menuView) {
        this.menuView = menuView;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
        // Sends message 3 without setting continueSaved, unlike the confirm and retry listeners.
        this.menuView.gameEngine.uiHandler.sendEmptyMessage(3);
	}
}
