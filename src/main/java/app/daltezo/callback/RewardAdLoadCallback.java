/*
 * Handles the result of loading a rewarded interstitial ad. On success it stores the ad on the
 * activity, sets adVideoWait and needRedraw, and attaches a RewardAdCallback that reaches the
 * activity through this loader. On failure it clears the stored ad.
 */
package app.daltezo.callback;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Calendar;

import net.melsalia.daltezo.DaltezoActivity;

/**
 * 功能：獎勵型插頁廣告 (RewardedInterstitialAd) 載入 callback
 *
 * 載入成功時更新 engine 狀態、計算 adVideoWait、保存廣告並註冊 RewardAdCallback；
 * 載入失敗時清除廣告並重設 engine 狀態。
 */
public final class RewardAdLoadCallback extends RewardedInterstitialAdLoadCallback {
    public final DaltezoActivity activity;

    public RewardAdLoadCallback(DaltezoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedInterstitialAd ad) {
        Log.v("123", "rewardedInterstitialAd load ok");
        // On success rewardedAdLoaded becomes true. On failure both flags are false.
        activity.engine.rewardedAdLoaded = true;
        activity.engine.rewardedAdLoading = false;
        long currentTime = Calendar.getInstance().getTime().getTime();
        // 600 秒減去距上次看廣告經過的秒數
        long startTime = 600L - (currentTime - activity.engine.lastAdVideoTime) / 1000;
        activity.engine.adVideoWait = startTime;
        activity.engine.needRedraw = true;
        activity.rewardedAd = ad;
        // The callback is attached right after rewardedAd is set, so it is in place before the
        // stored ad can be shown.
        activity.rewardedAd.setFullScreenContentCallback(new RewardAdCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        Log.d("1234", loadAdError.toString());
        activity.rewardedAd = null;
        activity.engine.rewardedAdLoading = false;
        activity.engine.rewardedAdLoaded = false;
    }
}
