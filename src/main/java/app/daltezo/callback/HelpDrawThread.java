/*
 * Redraws a HelpView in a loop. Each pass locks the holder's canvas, calls onDraw while holding a
 * lock on the holder, posts the canvas, and then sleeps delayMs (100 ms). There is no redraw flag,
 * so it draws on every pass. Call setFlag(true) before start(), because run exits as soon as
 * running is false. setFlag(false) stops the loop after the current pass, which can take up to one
 * sleep.
 */
package app.daltezo.callback;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import net.melsalia.daltezo.HelpView;

/**
 * 功能：HelpView 的重繪執行緒 — 每 100 毫秒重繪一次畫面。
 *
 * 由 setFlag 控制啟停。
 */
public final class HelpDrawThread extends Thread {
    public final HelpView helpView;
    public final int delayMs;
    public volatile boolean running;
    public final SurfaceHolder holder;

    public HelpDrawThread(HelpView view, SurfaceHolder surfaceHolder, HelpView helpView) {
        this.delayMs = 100;
        this.running = false;
        holder = surfaceHolder;
        this.helpView = helpView;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            Canvas c = null;
            try {
                c = holder.lockCanvas(null);
                synchronized (holder) {
                    helpView.onDraw(c);
                }
            } catch (Exception e) {
            } finally {
                // The canvas is posted only when lockCanvas returned one; a failed lock leaves c
                // null and the pass just sleeps.
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            try {
                Thread.sleep(delayMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFlag(boolean flag) {
        running = flag;

    }
}
