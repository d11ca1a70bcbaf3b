/*
 * Dialog button handler that, whatever button was pressed, hides button 25 on the game view, sets
 * the engine's prize type to 2 and posts empty message 58 to the engine's UI handler.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.GameEngine;
import net.melsalia.daltezo.GameView;

public final class ButtonHideClickListener implements DialogInterface.OnClickListener {
    public final GameView gameView;

    public ButtonHideClickListener(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onClick(DialogInterface arg0, int which) {
        gameView.buttons.GetButton(25).Visibled = false;
        GameEngine engine = gameView.engine;
        engine.m_nPrizeType = 2;
        engine.uiHandler.sendEmptyMessage(58);
    }
}
