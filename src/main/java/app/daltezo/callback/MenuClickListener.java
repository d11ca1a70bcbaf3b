/*
 * Dialog button handler that ignores which button was pressed and posts empty message 3 to the UI
 * handler of the menu view's game engine.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.MenuView;

public final class MenuClickListener implements DialogInterface.OnClickListener {

    public final MenuView menuView;

    public MenuClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(DialogInterface arg0, int which) {
        menuView.gameEngine.uiHandler.sendEmptyMessage(3);
    }
}
