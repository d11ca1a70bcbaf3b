/*
 * Runnable that builds HelpView's bitmaps through initBitmap and then clears showSplash, so the
 * splash flag drops only after initBitmap returns.
 */
package app.daltezo.callback;

import net.melsalia.daltezo.HelpView;

/**
 * 功能：HelpView 初始化 runnable — 呼叫 helpView.initBitmap() 後清除 showSplash。
 */
public final class HelpInitRunnable implements Runnable {
    public final HelpView helpView;

    public HelpInitRunnable(HelpView helpView) {
        this.helpView = helpView;
    }

    @Override
    public void run() {
        helpView.initBitmap();
        helpView.showSplash = false;
    }
}
