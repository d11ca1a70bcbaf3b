/*
 * Grants the reward when a rewarded ad completes; ShowRewardAdRunnable creates this listener and
 * supplies the activity. rewardEarned is always set. For prize types other than 2 and 3, a network
 * game hands a command buffer to engine.sendmsg, while a local game adds adVideoItems to
 * nItemCount. Both of these paths then stamp the ad time, count and day and save them.
 */
package app.daltezo.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.Calendar;

/**
 * 功能：獎勵廣告看完後給予獎勵的 listener
 *
 * 設定 rewardEarned；m_nPrizeType 不為 2、3 時，連線對局送出加道具指令，
 * 否則直接增加 nItemCount，並把看廣告的日期、時間、次數與道具數寫入 SharedPreferences。
 */
public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final ShowRewardAdRunnable showAdTask;

    public RewardEarnedListener(ShowRewardAdRunnable showAdTask) {
        this.showAdTask = showAdTask;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        Log.d("TAG", "The user earned the reward.");
        // The grant size comes from engine.adVideoItems, not from the RewardItem.
        // This is set for every prize type. RewardAdCallback reads it when the ad is dismissed.
        showAdTask.activity.engine.rewardEarned = true;   // See Also {@link RewardAdCallback}
        int prize = showAdTask.activity.engine.m_nPrizeType;
        // Types 2 and 3 stop after setting rewardEarned: nothing is saved and adVideoWait is left
        // unchanged.
        if (prize != 2 && prize != 3) {
            if (showAdTask.activity.engine.netGame) {
                // A 129-char buffer is zeroed, and only positions 0 and 3 are set before sending.
                char[] s = new char[129];
                for (int i = 0; i < 129; i++) {
                    s[i] = 0;
                }
                s[0] = 0x8;
                s[3] = 3;
                showAdTask.activity.engine.sendmsg(s);
            } else {
                // In a network game nItemCount is not changed here, but its current value is still
                // saved below.
                showAdTask.activity.engine.nItemCount += showAdTask.activity.engine.adVideoItems;
            }
            showAdTask.activity.engine.lastAdVideoTime = Calendar.getInstance().getTime().getTime();
            showAdTask.activity.engine.adVideoCount++;
            showAdTask.activity.engine.adDay = showAdTask.activity.getnowtime();
            // 寫入 SharedPreferences
            SharedPreferences sharedPreferences = showAdTask.activity.getSharedPreferences("daltezo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("adday", showAdTask.activity.engine.adDay);
            editor.putLong("lastadvideotime", showAdTask.activity.engine.lastAdVideoTime);
            editor.putInt("nad", showAdTask.activity.engine.adVideoCount);
            editor.putInt("itemCount", showAdTask.activity.engine.nItemCount);
            // commit writes synchronously, so the stored values match these fields once it
            // returns.
            editor.commit();
            // The wait restarts at 600 s, the full value RewardAdLoadCallback computes right after
            // an ad.
            showAdTask.activity.engine.adVideoWait = 600L;
        }
    }
}
