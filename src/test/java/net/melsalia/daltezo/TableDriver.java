package net.melsalia.daltezo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.daltezo.callback.Player;
import app.daltezo.callback.Tile;

/** Drives the app as its jobs tests need: the activity, the table's 20 ms ticks, touches. */
abstract class TableDriver {
    DaltezoActivity activity;
    GameEngine engine;
    GameView view;
    Game game;
    final Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);

    void start() {
        activity = Robolectric.buildActivity(DaltezoActivity.class).setup().get();
        engine = activity.engine;
        // the menu's loading thread is done before a screen replaces it
        MenuView menu = (MenuView) StartTest.screen(activity);
        await(() -> !menu.showSplash);
    }

    /** What the rules screen's confirm and the mode dialog do, then the table at speed 15. */
    void openTable(int group, int rule, int mode) {
        start();
        engine.setrull(group, rule);
        engine.setgamemode(mode);
        engine.uiHandler.sendEmptyMessage(2);
        waitForTable();
    }

    void waitForTable() {
        idle();
        view = engine.gameView;
        await(() -> !view.loading);
        game = view.game;
        engine.setspeed(15);
    }

    /** The view's timer ticks until cond holds (false after max ticks). */
    boolean tickUntil(BooleanSupplier cond, int max) {
        for (int i = 0; i < max && !cond.getAsBoolean(); i++) {
            view.OnTimer();
            if (!shadowOf(Looper.getMainLooper()).isIdle()) idle();
        }
        return cond.getAsBoolean();
    }

    Player me() {
        return game.players[0];
    }

    boolean myTurn() {
        return game.phase == 1 && game.bDealt && game.curPlayer == 0 && game.bDiscarding && me().bHand;
    }

    /** A claim on another seat's discard is offered to seat 0. */
    boolean offered() {
        return game.phase == 1 && game.curPlayer != 0 && view.buttons.GetButton(3).Visibled;
    }

    /** A touch on the screen, dispatched through the window as Android does. */
    void touch(int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    void press(int button) {
        press(view.buttons, button);
    }

    /** A tap in the middle of a screen's button, as the last frame drawn shows it. */
    void press(BitButtonArray buttons, int button) {
        if (view != null) view.onDraw(new Canvas(frame));
        BitButton b = buttons.GetButton(button);
        tap(b.left + b.GetWidth() / 2, b.top + b.GetHeight() / 2);
    }

    /** x of seat 0's tile idx (CardNum = the drawn tile) where DrawFlatPS draws it. */
    int tileX(int idx) {
        int w = view.mjwidth, n = me().CardNum;
        int x = (view.nWidth - 14 * w - view.changePix_X_1280(34, view.nWidth)) / 2 + (13 - n) * w;
        return x + idx * w + (idx == n ? view.changePix_X_1280(34, view.nWidth) : 0) + w / 2;
    }

    int tileY() {
        return view.nHeight - view.mjheight / 2;
    }

    Tile tile(int idx) {
        return idx < me().CardNum ? me().Mj[idx] : me().HandMj;
    }

    /** Seat 0 plays on: wins when it may, passes claims, discards a hinted tile or the drawn one. */
    void playOn() {
        if (view.buttons.GetButton(2).Visibled) {
            engine.chooseaction(new char[]{2});
        } else if (offered()) {
            engine.chooseaction(new char[]{7});
        } else if (myTurn()) {
            char[] f = new char[20];
            int n = engine.gettingmj(f), idx = me().CardNum;
            while (idx > 0 && !me().m_bEnabled[idx]) idx--;
            for (int i = me().CardNum; i >= 0 && n > 0; i--) if (f[i] == 1 && me().m_bEnabled[i]) idx = i;
            Tile t = tile(idx);
            engine.playmj(new char[]{t.value, t.suit});
        } else {
            return;
        }
        view.GetGameInfo();
    }

    /** Plays on until cond holds; a finished deal is followed by the next (with the given item). */
    boolean playUntil(BooleanSupplier cond, int deals, int item) {
        for (int d = 0; d < deals; d++) {
            for (int i = 0; i < 20000 && game.phase != 2; i++) {
                if (cond.getAsBoolean()) return true;
                playOn();
                view.OnTimer();
                if (!shadowOf(Looper.getMainLooper()).isIdle()) idle();
            }
            if (cond.getAsBoolean()) return true;
            engine.setdaoju(item);
            engine.newplay(new char[0]);
            view.GetGameInfo();
        }
        return false;
    }

    /** Toast texts shown so far, in order. */
    final List<String> toasts = new ArrayList<>();

    /** Waits (20 s at most) for a screen's loading thread. */
    static void await(BooleanSupplier ready) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!ready.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (toasts.size() < ShadowToast.shownToastCount()) toasts.add(ShadowToast.getTextOfLatestToast());
    }
}
