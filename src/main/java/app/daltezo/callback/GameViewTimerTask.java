package app.daltezo.callback;

import java.util.TimerTask;

import net.melsalia.daltezo.GameView;

/**
 * Timer task that forwards each tick to {@code GameView.OnTimer()}.
 */
public final class GameViewTimerTask extends TimerTask {
    public final GameView view;

    public GameViewTimerTask(GameView view) { this.view = view; }

    /**
     * Runs on the Timer's own background thread, not the UI thread.
     */
    @Override public void run() { view.OnTimer(); }
}
