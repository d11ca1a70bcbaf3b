/*
 * Handles the confirming button of an exit dialog by branching on engine state: in a net game it
 * sends a 129-char message and posts UI message 4, in a local game it saves and then posts message
 * 1, and with no game running it ends the process.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.DaltezoActivity;

/** Same behaviour as {@link ExitConfirmListener}. */
public final class EnglishExitConfirmListener implements DialogInterface.OnClickListener {
    public final DaltezoActivity activity;
    public EnglishExitConfirmListener(DaltezoActivity activity) { this.activity = activity; }

    @Override public void onClick(DialogInterface dialog, int which) {
        if (activity.engine.inGame) {
            if (activity.engine.netGame) {
                char[] buf = new char[129];
                int i;
                for (i = 0; i < buf.length; i++) buf[i] = 0;
                buf[0] = 'f';
                activity.engine.sendmsg(buf);
                activity.engine.uiHandler.sendEmptyMessage(4);
            } else {
                // Saving runs on the click thread before message 1 is queued.
                activity.engine.save();
                activity.engine.uiHandler.sendEmptyMessage(1);
            }
        } else {
            System.exit(0);
        }
    }
}
