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
        NetRoomView v = roomView;
        v.initBitmap();
        // Clearing showingSplash lets RoomDrawThread run its prize checks, and bneedredraw makes
        // it repaint on its next pass.
        v.showingSplash = false;
        v.engine.lobbyReady = true;
        // Buttons 0 to 5 become visible and button 7 is hidden.
        for (int i = 0; i < 6; i++) v.buttons.GetButton(i).Visibled = true;
        v.buttons.GetButton(7).Visibled = false;
        v.bneedredraw = true;
    }
}
