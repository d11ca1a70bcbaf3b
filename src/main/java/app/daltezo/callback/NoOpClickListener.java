/*
 * Dialog button click handler whose empty body performs no action on click.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface arg0, int which) {
    }
}
