/*
 * Dialog button that records prize type 1 in the engine and then queues empty message 22 on
 * uiHandler; the type is written before the message is queued.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.GameView;

/**
 * 功能：對話框按鈕 — 將 engine.m_nPrizeType 設為 1，再發送 UI 訊息 22。
 */
public final class PrizeTypeOneClickListener implements DialogInterface.OnClickListener {
    public final GameView gameView;

    public PrizeTypeOneClickListener(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        gameView.engine.m_nPrizeType = 1;
        gameView.engine.uiHandler.sendEmptyMessage(22);
    }
}
