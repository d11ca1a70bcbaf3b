/*
 * On confirmation in a net game, records prize type 1, posts UI message 22 and disables button 10;
 * outside a net game the click changes nothing.
 */
package app.daltezo.callback;

import android.content.DialogInterface;

import net.melsalia.daltezo.NetRoomView;

/**
 * Confirm-prize handler: sets prize type 1, sends message 22 and disables
 * button 10.
 */
public final class PrizeConfirmListener implements DialogInterface.OnClickListener {
    public final NetRoomView roomView;

    public PrizeConfirmListener(NetRoomView roomView) { this.roomView = roomView; }

    @Override public void onClick(DialogInterface d, int w) {
        if (roomView.engine.netGame) {
            // The type is stored before message 22 is posted.
            roomView.engine.m_nPrizeType = 1;
            roomView.engine.uiHandler.sendEmptyMessage(22);
            roomView.buttons.GetButton(10).Enabled = false;
        }
    }
}
