/*
 * Lets a java.util.Timer drive the engine: each run of the task calls OnTimer1 once.
 */
package app.daltezo.callback;

import java.util.TimerTask;

import net.melsalia.daltezo.GameEngine;

public final class OnTimerTask extends TimerTask {
    public final GameEngine engine;

	public OnTimerTask(GameEngine gameEngine) {
        this.engine = gameEngine;
	}

	public void run() {
        this.engine.OnTimer1();
	}
}
