/*
 * A dialog click listener with an empty body; a click only does whatever the dialog itself does.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

/**
 * 功能：無動作的對話框按鈕
 */
public final class LeaveGameCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
