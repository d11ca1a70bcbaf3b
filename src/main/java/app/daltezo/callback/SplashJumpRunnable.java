/*
 * Runnable whose run calls activity.jump(), so the jump can be posted to a handler or scheduled
 * with a delay.
 */
package app.daltezo.callback;

import net.melsalia.daltezo.SplashActivity;

/**
 * 功能：啟動頁跳轉 runnable — 僅呼叫 activity.jump()。
 */
public final class SplashJumpRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashJumpRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.jump();
    }
}
