/*
 * Runnable that loads InputView's bitmaps, then clears loading and sets bneedredraw so
 * InputDrawThread paints the loaded state on its next pass.
 */
package app.daltezo.callback;

import net.melsalia.daltezo.InputView;

/**
 * 功能：InputView 初始化 runnable — 呼叫 inputView.initBitmap()，清除 loading 並要求重繪。
 */
public final class InputInitRunnable implements Runnable {
    public final InputView inputView;

    public InputInitRunnable(InputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void run() {
        inputView.initBitmap();
        inputView.loading = false;
        inputView.bneedredraw = true;
    }
}
