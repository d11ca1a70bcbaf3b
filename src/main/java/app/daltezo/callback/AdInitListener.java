/*
 * Receives the Mobile Ads SDK initialization callback and ignores the reported status; its empty
 * body leaves startup unchanged.
 */
package app.daltezo.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * 功能：Mobile Ads SDK 初始化完成 listener（不做任何處理）
 */
public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
