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
        GameView v = view;
        v.InitBitmap();
        v.engine.setcancleting();
        // A started network game takes the names from the engine and clears the per-seat flags and
        // counts.
        if (v.engine.gameStarted) {
            for (int i = 0; i < 4; i++) {
                v.game.players[i].name = v.engine.playerNames[i];
                v.tingSoundPlayed[i] = false;
                v.buhuaCounts[i] = 0;
            }
            v.buttons.GetButton(5).Visibled = true;
        } else {
            // A local game starts every seat at 10000.
            v.game.players[0].score = v.game.players[1].score
                = v.game.players[2].score
                = v.game.players[3].score
                = 10000;
            v.engine.newgame(v.context.getPackageName().toCharArray());
            // The player id is 10 chars: the first 4 come from Rand and the rest stay zero.
            char[] pid = new char[4 + 6];
            for (int i = 0; i < 4; i++) pid[i] = (char) v.engine.randomSeats[i];
            v.engine.setplayerid(pid);
            if (!v.engine.hasPendingMsg) {
                v.GetGameInfo();
            } else {
                // The saved game is loaded only when haverec() reports 1. Each seat's flag is then
                // restored from its bting, and Rand is refilled from the id read into buffer.
                if (v.engine.haverec() == 1) {
                    v.engine.loadgame();
                    v.GetGameInfo();
                    for (int i = 0; i < 4; i++) {
                        v.tingSoundPlayed[i] = v.game.players[i].bting;
                    }
                    v.engine.getplayerid(v.charBuffer);
                    for (int i = 0; i < 4; i++) v.engine.randomSeats[i] = v.engine.randomSeats[i] = v.charBuffer[i];
                }
            }
        }

        v.avatarBitmaps = new Bitmap[4];
        v.newavatar();
        v.loading = false;
        // GetGameInfo runs again here in every branch, after the avatars are rebuilt.
        v.GetGameInfo();
        v.engine.bannerShown = true;
    }
}
