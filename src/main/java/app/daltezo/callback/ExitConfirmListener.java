/*
 * Chooses one of three exits from the engine's inGame and netGame flags when the dialog is
 * confirmed; the handler does not look at which button was pressed.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.DaltezoActivity;

/**
 * "Exit" confirmation listener: leaves the running game, or exits the
 * process when no game is active.
 */
public final class ExitConfirmListener implements DialogInterface.OnClickListener {
    public final DaltezoActivity activity;
    public ExitConfirmListener(DaltezoActivity activity) { this.activity = activity; }

    @Override public void onClick(DialogInterface dialog, int which) {
        if (activity.engine.inGame) {
            if (activity.engine.netGame) {
                // Every char is zero except index 0, which is set to 'f' before the buffer goes to
                // sendmsg.
                char[] buf = new char[129];
                int i;
                for (i = 0; i < buf.length; i++) buf[i] = 0;
                buf[0] = 'f';
                activity.engine.sendmsg(buf);

                activity.engine.uiHandler.sendEmptyMessage(4);
            } else {
                activity.engine.save();
                activity.engine.uiHandler.sendEmptyMessage(1);
            }
        } else {
            // Ends the whole process with status 0 without calling save.
            System.exit(0);
        }
    }
}
