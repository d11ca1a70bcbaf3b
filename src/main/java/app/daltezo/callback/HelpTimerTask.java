/*
 * TimerTask that forwards each tick to helpView.OnTimer; the period comes from whoever schedules
 * it on a Timer.
 */
package app.daltezo.callback;

import java.util.TimerTask;

import net.melsalia.daltezo.HelpView;

/**
 * 功能：HelpView 的 TimerTask — 每次執行時呼叫 helpView.OnTimer()。
 */
public final class HelpTimerTask extends TimerTask {
    public final HelpView helpView;

    public HelpTimerTask(HelpView helpView) {
        super();
        this.helpView = helpView;
    }

    @Override
    public void run() {
        helpView.OnTimer();
    }
}
