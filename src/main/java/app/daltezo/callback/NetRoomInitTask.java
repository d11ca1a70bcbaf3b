package app.daltezo.callback;

import net.melsalia.daltezo.NetRoomView;

/**
 * Finishes setting up the room view once its bitmaps are loaded and shows
 * the room buttons.
 */
public final class NetRoomInitTask implements Runnable {
    public final NetRoomView roomView;

    public NetRoomInitTask(NetRoomView roomView) {
        this.roomView = roomView;
    }

    @Override public void run() {
        roomView.initBitmap();
        // Clearing showingSplash lets RoomDrawThread run its prize checks, and bneedredraw makes
        // it repaint on its next pass.
        roomView.showingSplash = false;
        roomView.engine.lobbyReady = true;
        // Buttons 0 to 5 become visible and button 7 is hidden.
        for (int i = 0; i < 6; i++) roomView.buttons.GetButton(i).Visibled = true;
        roomView.buttons.GetButton(7).Visibled = false;
        roomView.bneedredraw = true;
    }
}
