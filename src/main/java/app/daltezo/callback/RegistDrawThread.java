/*
 * Redraws a RegistView when needed. Each pass may first raise targetView.bneedredraw from
 * registView's status flags. Then, if the flag is set, it clears it, locks the canvas, draws
 * targetView while holding a lock on the holder, and posts the canvas, restoring the flag when
 * nothing was drawn. The status flags are read from registView, but drawing goes to targetView.
 * Call setFlag(true) before start() to keep the loop running.
 */
package app.daltezo.callback;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import net.melsalia.daltezo.RegistView;

/**
 * 功能：RegistView 的重繪執行緒
 *
 * 依 RegistView 的狀態旗標決定是否需要重繪，每輪休眠 200 毫秒。
 * 由 setFlag 控制啟停。
 */
public final class RegistDrawThread extends Thread {
    public final RegistView registView;
    public final int delayMs;
    public volatile boolean running;
    public final SurfaceHolder holder;
    public final RegistView targetView;

    public RegistDrawThread(RegistView registView, SurfaceHolder surfaceHolder, RegistView targetView) {
        this.registView = registView;
        delayMs = 200;
        running = false;
        holder = surfaceHolder;
        this.targetView = targetView;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            // The ?: applies to the whole && test. While registration is not done and isConnecting
            // is true, a redraw is requested when isShowingStatus is false; in every other case it
            // is requested when isShowingStatus is true.
            if (!registView.engine.regDone && registView.isConnecting
                    ? !registView.isShowingStatus
                    : registView.isShowingStatus) {
                targetView.bneedredraw = true;
            }

            if (targetView.bneedredraw) {
                Canvas c = null;
                try {
                    // Clearing the flag before drawing keeps any request raised during onDraw for
                    // the next pass.
                    targetView.bneedredraw = false;
                    c = holder.lockCanvas(null);
                    synchronized (holder) {
                        targetView.onDraw(c);
                    }
                } catch (Exception e) {
                    targetView.bneedredraw = true;
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    } else {
                        targetView.bneedredraw = true;
                    }
                }
            }
            // The 200 ms pause comes on every pass, whether or not it drew.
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
