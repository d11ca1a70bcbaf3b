/*
 * Dialog button that hides button 25, records prize type 3 and queues empty message 58, in that
 * order. GetButton(25) must return a button, because its Visibled field is written directly.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.GameView;

/**
 * 功能：對話框按鈕 — 隱藏按鈕 25，將 engine.m_nPrizeType 設為 3，再發送 UI 訊息 58。
 */
public final class PrizeTypeThreeClickListener implements DialogInterface.OnClickListener {
    public final GameView gameView;

    public PrizeTypeThreeClickListener(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        gameView.buttons.GetButton(25).Visibled = false;

        gameView.engine.m_nPrizeType = 3;

        gameView.engine.uiHandler.sendEmptyMessage(58);
    }
}
