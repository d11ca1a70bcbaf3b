/*
 * Redraws the login view on its own thread: while running is true, the loop polls bneedredraw,
 * draws through the holder's canvas and then sleeps. running starts false, so setFlag(true) must
 * come before start(), or run returns at once.
 */
package callback;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import net.melsalia.daltezo.LoginView;

/**
 * 功能：LoginView 的重繪執行緒 — 每 100 毫秒檢查 LoginView.bneedredraw 旗標並重繪。
 *
 * 由 setFlag 控制啟停。
 */
public final class DrawThread extends Thread {
    public final LoginView loginView;
    public final int delayMs;
    /**
     * volatile, so a setFlag call from another thread is seen on the loop's next check.
     */
    public volatile boolean running;
    public final SurfaceHolder holder;

    public DrawThread(LoginView view, SurfaceHolder surfaceHolder, LoginView loginView) {
        this.delayMs = 100;
        this.running = false;
        holder = surfaceHolder;
        this.loginView = loginView;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            if (loginView.bneedredraw) {
                Canvas c = null;
                try {
                    // Cleared before drawing, so a redraw requested during onDraw stays set for
                    // the next pass.
                    loginView.bneedredraw = false;
                    c = holder.lockCanvas(null);
                    synchronized (holder) {
                        loginView.onDraw(c);
                    }
                } catch (Exception e) {
                    loginView.bneedredraw = true;
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    } else {
                        // No canvas was locked, for example while the surface isn't ready;
                        // restoring the flag retries the draw one sleep later.
                        loginView.bneedredraw = true;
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
