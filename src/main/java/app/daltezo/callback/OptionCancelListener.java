package app.daltezo.callback;

import android.content.DialogInterface;

/** Dialog button listener that does nothing. */
public final class OptionCancelListener implements DialogInterface.OnClickListener {
    /**
     * Leaves dismissal to the dialog; the click itself changes no state.
     */
    @Override public void onClick(DialogInterface d, int w) {}
}
