package app.daltezo.callback;

import android.graphics.Bitmap;

import net.melsalia.daltezo.GameView;

/**
 * Prepares the game view after its bitmaps are loaded: resumes the network
 * game or starts/loads a local one, then refreshes the game info.
 */
public final class GameViewInitTask implements Runnable {
    public final GameView view;

    public GameViewInitTask(GameView view) { this.view = view; }

    @Override public void run() {
        view.InitBitmap();
        view.engine.setcancleting();
        // A started network game takes the names from the engine and clears the per-seat flags and
        // counts.
        if (view.engine.netGame) {
            for (int i = 0; i < 4; i++) {
                view.game.players[i].name = view.engine.playerNames[i];
                view.tingSoundPlayed[i] = false;
                view.buhuaCounts[i] = 0;
            }
            view.buttons.GetButton(5).Visibled = true;
        } else {
            // A local game starts every seat at 10000.
            view.game.players[0].score = view.game.players[1].score
                = view.game.players[2].score
                = view.game.players[3].score
                = 10000;
            view.engine.newgame(view.context.getPackageName().toCharArray());
            // The player id is 10 chars: the first 4 come from randomSeats and the rest stay zero.
            char[] pid = new char[4 + 6];
            for (int i = 0; i < 4; i++) pid[i] = (char) view.engine.randomSeats[i];
            view.engine.setplayerid(pid);
            if (!view.engine.continueSaved) {
                view.GetGameInfo();
            } else {
                // The saved game is loaded only when haverec() reports 1. Each seat's flag is then
                // restored from its bting, and randomSeats is refilled from charBuffer.
                if (view.engine.haverec() == 1) {
                    view.engine.loadgame();
                    view.GetGameInfo();
                    for (int i = 0; i < 4; i++) {
                        view.tingSoundPlayed[i] = view.game.players[i].bting;
                    }
                    view.engine.getplayerid(view.charBuffer);
                    for (int i = 0; i < 4; i++) view.engine.randomSeats[i] = view.charBuffer[i];
                }
            }
        }

        view.avatarBitmaps = new Bitmap[4];
        view.newavatar();
        view.loading = false;
        // GetGameInfo runs again here in every branch, after the avatars are rebuilt.
        view.GetGameInfo();
        view.engine.needRedraw = true;
    }
}
