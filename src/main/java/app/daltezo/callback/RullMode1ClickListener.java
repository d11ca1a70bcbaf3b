/*
 * Dialog button that switches the engine to game mode 1 and then queues empty message 2 on
 * uiHandler; the mode is set before the message is queued.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.RullView;

/**
 * 功能：對話框按鈕 — 以 setgamemode(1) 設定遊戲模式，再發送 UI 訊息 2。
 */
public final class RullMode1ClickListener implements DialogInterface.OnClickListener {
    public final RullView rullView;

    public RullMode1ClickListener(RullView rullView) {
        this.rullView = rullView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        rullView.engine.setgamemode(1);
        rullView.engine.uiHandler.sendEmptyMessage(2);
    }
}
