/*
 * Reads the nickname box from the dialog layout when OK is pressed. It either stores the name in
 * the engine and posts UI message 26, or posts message 103 carrying an error string.
 */
package app.daltezo.callback;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import net.melsalia.daltezo.GameView;
import net.melsalia.daltezo.R;

/**
 * Nickname dialog OK handler: accepts names shorter than 12 characters,
 * otherwise posts an error message.
 */
public final class NameInputListener implements DialogInterface.OnClickListener {
    public final GameView gameView;
    public final View dialogView;

    public NameInputListener(GameView gameView, View dialogView) {
        this.gameView = gameView;
        this.dialogView = dialogView;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        EditText t = (EditText) dialogView.findViewById(R.id.namedialog_editbox);
        if (t != null) {
            // Accepted lengths are 1 through 11 characters; an empty box, a name of 12 or more
            // characters, or a missing box all fall through to the error path below.
            if (t.length() > 0 && t.length() < 12) {
                gameView.engine.hasCustomName = true;
                gameView.engine.customName = t.getText().toString();
                // The name is stored in customName before message 26 is posted.
                gameView.engine.uiHandler.sendEmptyMessage(26);
                gameView.engine.needRedraw = true;
                return;
            }
        }
        // Message.obtain takes a Message from the pool; obj carries the error text with code 103.
        Message message = Message.obtain();
        message.what = 103;
        message.obj = "用戶名必須為1-12個字符！";
        gameView.engine.uiHandler.sendMessage(message);
    }
}
