package app.daltezo.callback;

import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import net.melsalia.daltezo.AppOpenManager;
import net.melsalia.daltezo.DaltezoActivity;
import net.melsalia.daltezo.GameView;

/**
 * 功能：獎勵型插頁廣告的全畫面顯示 callback
 *
 * 廣告關閉或顯示失敗時清除 activity.rewardedAd，依 m_nPrizeType 與 rewardEarned
 * 顯示領取/使用道具的結果，最後呼叫 activity.loadRewardedAd()。
 * 由 RewardAdLoadCallback 在廣告載入成功後註冊。
 */
public final class RewardAdCallback extends FullScreenContentCallback {
    /**
     * All state is reached through loadCallback.activity. That callback registered this instance
     * when the ad loaded.
     */
    public final RewardAdLoadCallback loadCallback;

    public RewardAdCallback(RewardAdLoadCallback loadCallback) {
        super();
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        // Called when a click is recorded for an ad.
        Log.d("1234", "Ad was clicked.");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        Log.d("1234", "Ad dismissed fullscreen content.");
        AppOpenManager.isShowingAd = false;
        DaltezoActivity activity = loadCallback.activity;
        // The used ad is dropped first, so it cannot be shown again through activity.rewardedAd. A
        // new load is needed.
        activity.rewardedAd = null;
        // RewardEarnedListener sets this flag when the ad was watched through. It is read here, and
        // loadRewardedAd at the end clears it.
        boolean granted = activity.engine.rewardEarned;
        int prizeType = activity.engine.m_nPrizeType;
        // Types 2 and 3 are item uses: the result goes to the UI handler as message 111. Every
        // other type is a reward claim shown through ShowMessage.
        if (prizeType == 2 || prizeType == 3) {
            Message msg = Message.obtain();
            msg.what = 111;
            if (granted) {
                msg.obj = "使用道具成功！";
                activity.engine.uiHandler.sendMessage(msg);
                // The game view is touched only while it is shown and non-null. startbyitem gets
                // the prize type on success and 0 on failure.
                if (activity.engine.inGame) {
                    GameView gameView = activity.engine.gameView;
                    if (gameView != null) {
                        gameView.startbyitem(activity.engine.m_nPrizeType);
                    }
                }
            } else {
                msg.obj = "使用道具失敗，需要觀看完畢視頻才能夠使用。";
                activity.engine.uiHandler.sendMessage(msg);
                if (activity.engine.inGame) {
                    GameView gameView = activity.engine.gameView;
                    if (gameView != null) {
                        gameView.startbyitem(0);
                    }

                }
            }
        } else {
            // During a game a successful claim shows nothing here, and only failure is reported.
            // Outside a game the message states adVideoItems items, the amount RewardEarnedListener
            // added.
            if (activity.engine.netGame) {
                if (!granted) {
                    activity.ShowMessage("領取金幣失敗！需要看完廣告才能領取。");
                }
            } else {

                if (granted) {
                    activity.ShowMessage("成功領取" + Integer.toString(activity.engine.adVideoItems) + "個遊戲道具!");
                } else {
                    activity.ShowMessage("領取免費道具失敗！需要看完廣告才能領取。");
                }
            }
        }
        Log.v("123", "onRewardedAdClosed");
        // Every dismissal path ends here, after the result has been shown.
        activity.loadRewardedAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        Log.e("1234", "Ad failed to show fullscreen content.");
        AppOpenManager.isShowingAd = false;
        DaltezoActivity activity = loadCallback.activity;
        // A failure to show counts as not granted without reading rewardEarned. It uses the same
        // messages as the failure branches on dismissal.
        activity.rewardedAd = null;
        int prizeType = activity.engine.m_nPrizeType;
        if (prizeType == 2 || prizeType == 3) {
            Message msg = Message.obtain();
            msg.what = 111;
            msg.obj = "使用道具失敗，需要觀看完畢視頻才能夠使用。";
            activity.engine.uiHandler.sendMessage(msg);
            if (activity.engine.inGame) {
                GameView gameView = activity.engine.gameView;
                if (gameView != null) {
                    gameView.startbyitem(0);
                }

            }
        } else {
            if (activity.engine.netGame) {
                activity.ShowMessage("領取金幣失敗！需要看完廣告才能領取。");
            } else {
                activity.ShowMessage("領取免費道具失敗！需要看完廣告才能領取。");
            }
        }
        activity.loadRewardedAd();
    }

    @Override
    public void onAdImpression() {
        // Called when an impression is recorded for an ad.
        Log.d("1234", "Ad recorded an impression.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        Log.d("1234", "Ad showed fullscreen content.");
        // No app-open ad over this one.
        AppOpenManager.isShowingAd = true;
    }
}
