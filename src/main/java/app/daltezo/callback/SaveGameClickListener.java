/*
 * Dialog OK handler that saves according to the game type. In a network game it sends a zeroed
 * 129-char buffer whose first char is 'f' through sendmsg and queues message 4. In a local game it
 * calls engine.save() and queues message 1.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.GameView;

/**
 * 功能：對話框「確定」按鈕
 *
 * engine.netGame 時送出指令 'f' 給伺服器並發送 UI 訊息 4；
 * 否則呼叫 engine.save() 存檔並發送 UI 訊息 1。
 */
public final class SaveGameClickListener implements DialogInterface.OnClickListener {
    public final GameView gameView;

    public SaveGameClickListener(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (gameView.engine.netGame) {
            char[] s = new char[129];
            for (int i = 0; i < 129; i++) {
                s[i] = 0;
            }
            s[0] = 'f';
            gameView.engine.sendmsg(s);
            gameView.engine.uiHandler.sendEmptyMessage(4);
        } else {
            gameView.engine.save();
            gameView.engine.uiHandler.sendEmptyMessage(1);
        }
    }
}
