/*
 * Runs a loop that, every frameDelay (100 ms), updates prize button visibility from engine login
 * state, decides whether the room surface needs drawing, and if so locks the SurfaceHolder, calls
 * onDraw on drawView and posts the canvas. bneedredraw is the shared request flag: other code may
 * set it, and the loop clears it just before drawing. The loop runs only while running is true.
 */
package app.daltezo.callback;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import com.melsalia.utils.Utils;

import java.util.Calendar;

import net.melsalia.daltezo.GameEngine;
import net.melsalia.daltezo.MelsaliaApplication;
import net.melsalia.daltezo.NetRoomView;

/**
 * Drawing loop of the room view: shows the prize buttons, starts the gold
 * animation when the prize is taken, and redraws the surface when needed.
 */
public final class RoomDrawThread extends Thread {
    public final NetRoomView roomView;
    public long lastDrawTime = 0;
    public final int frameDelay = 100;
    /**
     * Stays false until setFlag(true) is called, so a thread started before that returns at once;
     * volatile lets a setFlag(false) from another thread stop the loop after its current pass.
     */
    public volatile boolean running = false;
    public final SurfaceHolder holder;
    public final NetRoomView drawView;

    public RoomDrawThread(NetRoomView roomView, SurfaceHolder holder, NetRoomView drawView) {
        this.roomView = roomView;
        this.holder = holder;
        this.drawView = drawView;
        lastDrawTime = Calendar.getInstance().getTime().getTime();
    }
    @SuppressLint("WrongCall")@Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            GameEngine engine = drawView.engine;
            if (!drawView.showingSplash) {
                // dirty latches, so this block runs once after the room list arrives. showprize is
                // cleared too, so the prize buttons are switched on only once.
                if (engine.gotRoomList && !roomView.dirty) {
                    roomView.dirty = true;
                    if (roomView.engine.logincount != 0 && roomView.engine.showprize) {
                        roomView.buttons.GetButton(13).Visibled = true;
                        roomView.buttons.GetButton(14).Visibled = true;
                        roomView.buttons.GetButton(6).Visibled = false;
                        roomView.engine.showprize = false;
                        Log.e("123", "ButtonArray.GetButton(6).Visibled=false ");
                        drawView.bneedredraw = true;
                    }
                }
                // Reverses the earlier prize state once logincount reaches 0. Hiding button 13
                // makes this test false on later passes, so the gold effect starts only once.
                if (roomView.engine.logincount == 0 && roomView.buttons.GetButton(13).Visibled) {
                    roomView.buttons.GetButton(13).Visibled = false;
                    roomView.buttons.GetButton(14).Visibled = false;
                    roomView.buttons.GetButton(6).Visibled = true;
                    // Scatters 50 particles: with a = changePix_X(16), particle i gets x in [a*i,
                    // a*i + a), so for a = 16 particle 3 lands at 48 to 63. Each y is the sum of
                    // two random draws. nextInt needs positive bounds.
                    for (int i = 0; i < 50; i++) {
                        roomView.particles[i].x = roomView.random.nextInt(Utils.changePix_X(16)) + Utils.changePix_X(16) * i;
                        roomView.particles[i].y = roomView.random.nextInt(Utils.changePix_Y(100)) + roomView.random.nextInt(Utils
                                .changePix_Y(260));
                    }
                    roomView.goldenShowing = true;
                    // Sound 25 plays only when engine.soundEffects is set.
                    if (roomView.engine.soundEffects)
                        MelsaliaApplication.getInstance().soundPool
                                .play(25);
                    drawView.bneedredraw = true;
                }

            }
            if (roomView.goldenShowing || roomView.ndrawscore != roomView.engine.myscore) {
                drawView.bneedredraw = true;
            }
            if (Calendar.getInstance().getTime().getTime() - lastDrawTime >= 2000) {
                drawView.bneedredraw = true;
            }
            if (drawView.bneedredraw) {
                // Cleared before drawing, so a request set while onDraw runs causes another draw
                // on the next pass.
                drawView.bneedredraw = false;
                // Exceptions from locking or drawing are swallowed; the finally block posts the
                // canvas only when lockCanvas returned one.
                try {
                    canvas = holder.lockCanvas(null);
                    synchronized (holder) {
                        drawView.onDraw(canvas);
                    }
                } catch (Exception e) {
                } finally {
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                Thread.sleep(frameDelay);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setFlag(boolean flag) {
        running = flag;
    }
}
