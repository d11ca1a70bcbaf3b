/*
 * Redraws an InputView on demand. Every 100 ms the loop checks bneedredraw; when it is set, the
 * loop clears it, locks the canvas, draws while holding a lock on the holder, and posts the
 * canvas. If the lock yields no canvas or onDraw throws, the flag is set again so the next pass
 * retries. Call setFlag(true) before start(); setFlag(false) ends the loop after the current pass.
 */
package app.daltezo.callback;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import net.melsalia.daltezo.InputView;

/**
 * 功能：InputView 的重繪執行緒 — 每 100 毫秒檢查 InputView.bneedredraw 旗標並重繪。
 *
 * 由 setFlag 控制啟停。
 */
public final class InputDrawThread extends Thread {
    public final InputView inputView;
    public final int delayMs;
    public volatile boolean running;
    public final SurfaceHolder holder;

    public InputDrawThread(InputView view, SurfaceHolder surfaceHolder, InputView inputView) {
        this.delayMs = 100;
        this.running = false;
        holder = surfaceHolder;
        this.inputView = inputView;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            if (inputView.bneedredraw) {
                Canvas c = null;
                try {
                    // Clearing the flag before drawing means a request made during onDraw is kept
                    // for the next pass rather than lost.
                    inputView.bneedredraw = false;
                    c = holder.lockCanvas(null);
                    synchronized (holder) {
                        inputView.onDraw(c);
                    }
                } catch (Exception e) {
                    inputView.bneedredraw = true;
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    } else {
                        inputView.bneedredraw = true;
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
