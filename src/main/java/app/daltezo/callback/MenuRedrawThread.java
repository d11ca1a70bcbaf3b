/*
 * Background loop that redraws the menu view onto its surface holder whenever the view's
 * bneedredraw flag is set, then sleeps 100 ms and repeats. Call setFlag(true) before start(),
 * because running starts false and run() would return at once. setFlag(false) ends the loop at its
 * next check.
 */
package app.daltezo.callback;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import net.melsalia.daltezo.MenuView;

public final class MenuRedrawThread extends Thread {
    public final MenuView menuView;
    public final int delayMs = 100; // 线程休眠时间
    public volatile boolean running = false;
    public final SurfaceHolder holder;

    public MenuRedrawThread(MenuView view, SurfaceHolder sh, MenuView mv) {
        this.holder = sh;
        this.menuView = mv;
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        Canvas c;
        while (running) {
            if (menuView.bneedredraw) {
                // The flag is cleared before drawing so that a request made during the draw is
                // kept. A failed lock or draw sets the flag again, so the frame is retried on the
                // next pass.
                menuView.bneedredraw = false;
                c = null;
                try {
                    c = holder.lockCanvas(null);
                    synchronized (holder) {
                        menuView.onDraw(c);
                    }
                } catch (Exception e) {
                    menuView.bneedredraw = true;
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    } else {
                        menuView.bneedredraw = true;
                    }
                }
            }
            try {
                Thread.sleep(delayMs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setFlag(boolean flag) {
        this.running = flag;
    }

}
