/*
 * Redraws a RullView on demand. Every 100 ms it checks bneedredraw; if the flag is set, it clears
 * it, locks the holder's canvas, draws while holding a lock on the holder, and posts the canvas. A
 * missing canvas or a throw from onDraw sets the flag again so the next pass retries. Call
 * setFlag(true) before start() to run the loop; setFlag(false) ends it after the current pass.
 */
package app.daltezo.callback;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import net.melsalia.daltezo.RullView;

/**
 * 功能：RullView 的重繪執行緒 — 每 100 毫秒檢查 RullView.bneedredraw 旗標並重繪。
 *
 * 由 setFlag 控制啟停。
 */
public final class RullDrawThread extends Thread {
    public final RullView rullView;

    public final int delayMs;
    public volatile boolean running;
    public final SurfaceHolder holder;

    public RullDrawThread(RullView target, SurfaceHolder surfaceHolder, RullView view) {
        delayMs = 100;
        running = false;
        holder = surfaceHolder;
        rullView = view;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            if (rullView.bneedredraw) {
                Canvas c = null;
                try {
                    // Clearing the flag before drawing keeps any request raised during onDraw for
                    // the following pass.
                    rullView.bneedredraw = false;
                    c = holder.lockCanvas(null);
                    synchronized (holder) {
                        rullView.onDraw(c);
                    }
                } catch (Exception e) {
                    rullView.bneedredraw = true;
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    } else {
                        rullView.bneedredraw = true;
                    }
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
