/*
 * Runnable that shows the stored rewarded ad with a new RewardEarnedListener. activity.rewardedAd
 * must be non-null when this runs, because show is called on it directly.
 */
package app.daltezo.callback;

import android.util.Log;

import net.melsalia.daltezo.DaltezoActivity;

/**
 * 功能：顯示獎勵型插頁廣告的 runnable — 呼叫 rewardedAd.show(...) 並註冊 RewardEarnedListener。
 */
public final class ShowRewardAdRunnable implements Runnable {
    public final DaltezoActivity activity;

    public ShowRewardAdRunnable(DaltezoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.rewardedAd.show(activity, new RewardEarnedListener(this));
        Log.v("123", "rewardedInterstitialAd ok");
    }
}
