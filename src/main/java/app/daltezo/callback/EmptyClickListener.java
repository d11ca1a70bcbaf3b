/*
 * Click listener with an empty body; MainHandler attaches it as the Cancel button of the update
 * dialog.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

/**
 * 功能：無動作的對話框按鈕（用於版本更新對話框的「取消」）
 */
public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
