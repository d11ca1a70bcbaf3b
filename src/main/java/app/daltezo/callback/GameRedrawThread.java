package app.daltezo.callback;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Calendar;

import net.melsalia.daltezo.GameView;

/**
 * 功能：GameView 的重繪執行緒
 *
 * engine.netGame 且 engine.netUpdated 時重新取得遊戲資訊；
 * 距上次重繪滿 3 秒或 engine.needRedraw 被設定時重繪畫面。
 * 由 setFlag 控制啟停。
 */
public final class GameRedrawThread extends Thread {
    public final GameView gameView;
    public final int delayMs;
    public long lastDrawTime; // 上次重繪的時間 (毫秒)
    public volatile boolean running;
    public final SurfaceHolder holder;

    public GameRedrawThread(SurfaceHolder surfaceHolder, GameView view) {
        this.delayMs = 100;
        this.lastDrawTime = 0;
        this.running = false;
        holder = surfaceHolder;
        gameView = view;
        // The first timed redraw comes 3 seconds after construction unless needRedraw is set
        // earlier.
        lastDrawTime = Calendar.getInstance().getTime().getTime();
    }

    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while (running) {
            if (gameView.engine.netGame && gameView.engine.netUpdated) {
                // netUpdated is cleared before GetGameInfo, so each signal is handled once.
                gameView.engine.netUpdated = false;

                gameView.GetGameInfo();

                gameView.PoressTing();
            }

            final Calendar now = Calendar.getInstance();
            long timeDiff = now.getTime().getTime() - lastDrawTime;
            // needRedraw is the redraw request. For example, last draw at 10000 ms and
            // now 13050 ms gives 3050, which forces a redraw.
            if (timeDiff >= 3000) {
                gameView.engine.needRedraw = true;
            }

            if (gameView.engine.needRedraw) {
                // The time and flag are reset before drawing, so a request set during onDraw
                // survives to the next pass.
                lastDrawTime = now.getTime().getTime();
                gameView.engine.needRedraw = false;
                Canvas c = null;
                try {
                    c = holder.lockCanvas(null);
                    synchronized (holder) {
                        gameView.onDraw(c);
                    }
                } catch (Exception e) {
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }
            try {
                // During the deal animation (m_bFapaiAni) a pass waits 10 ms instead of delayMs.
                if (gameView.game.m_bFapaiAni) {
                    Thread.sleep(10);
                } else {
                    Thread.sleep(delayMs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setFlag(boolean flag) {
        running = flag;

    }

}
