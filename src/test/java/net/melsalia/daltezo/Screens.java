package net.melsalia.daltezo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Drives DaltezoActivity's screens as a user does: touches at the places the views lay out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Screens {
    DaltezoActivity a;
    final Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
    int ticks;

    /** Starts the activity (again: a restart reads the same preferences) and waits for the menu. */
    MenuView launch() throws InterruptedException {
        a = Robolectric.buildActivity(DaltezoActivity.class).setup().get();
        MenuView m = (MenuView) screen();
        await(() -> !m.showSplash);
        return m;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Waits for a view's loading thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    View screen() {
        View v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return v instanceof FrameLayout ? ((FrameLayout) v).getChildAt(0) : v;
    }

    void touch(int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    void tap(BitButton b) { tap(b.left + b.GetWidth() / 2f, b.top + b.GetHeight() / 2f); }

    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    static void click(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Menu play, a new game if one is saved, the seat picker's start, the rules' OK, then match or free play. */
    GameView table(boolean match) throws InterruptedException {
        tap(((MenuView) screen()).buttons.GetButton(0));
        if (!(screen() instanceof InputView)) click(AlertDialog.BUTTON_NEGATIVE);
        InputView in = (InputView) screen();
        await(() -> !in.loading);
        tap(in.buttons.GetButton(0));
        tap(((RullView) screen()).buttons.GetButton(5));
        click(match ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
        return loaded();
    }

    GameView loaded() throws InterruptedException {
        GameView v = (GameView) screen();
        await(() -> v.avatarBitmaps != null && v.avatarBitmaps[3] != null && v.engine.bannerShown);
        Thread.sleep(20);
        idle();
        return v;
    }

    /** One tick of the view's 20 ms timer, and a frame of its redraw thread when asked. */
    void tick(GameView v, boolean draw) {
        v.OnTimer();
        if (draw) {
            v.engine.bannerShown = false;
            v.onDraw(canvas);
        }
        if (++ticks % 25 == 0 || draw) idle();
    }

    void until(GameView v, BooleanSupplier done) {
        for (int i = 0; i < 1000 && (i == 0 || !done.getAsBoolean()); i++) tick(v, i % 10 == 0);
        assertTrue(done.getAsBoolean());
    }

    static boolean on(BitButton b) { return b.Visibled && b.Enabled; }

    /** Plays to the score panel. */
    void playHand(GameView v) {
        play(v, () -> v.game.phase == 2);
        until(v, () -> v.buttons.GetButton(5).Visibled);
    }

    /** Seat 0 played as a user: takes a win, passes claims, discards the rightmost tile, skips the ad offer. */
    void play(GameView v, BooleanSupplier stop) {
        for (int t = 0; t < 30000; t++) {
            tick(v, false);
            if (stop.getAsBoolean()) return;
            BitButtonArray b = v.buttons;
            if (on(b.GetButton(34))) tap(b.GetButton(34));
            else if (on(b.GetButton(2))) tap(b.GetButton(2));
            else if (on(b.GetButton(7))) tap(b.GetButton(7));
            else if (v.game.curPlayer == 0 && v.game.bDiscarding && v.game.players[0].bHand) discard(v);
        }
        fail();
    }

    void discard(GameView v) {
        for (int x = v.nWidth - 1; x > 0; x -= 8)
            if (v.GetChoose(x, v.nHeight - 10) >= 0) {
                tap(x, v.nHeight - 10);
                return;
            }
    }
}
