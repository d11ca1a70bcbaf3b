/*
 * Turns message codes from the engine and worker threads into actions on the activity: switching
 * screens, showing dialogs and toasts, showing or loading ads, toggling banners, and writing
 * counters and settings to shared preferences. Each code maps to one branch, and unknown codes are
 * ignored. Codes 103 and 111 carry their text in msg.obj.
 */
package app.daltezo.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import net.melsalia.daltezo.DaltezoActivity;
import net.melsalia.daltezo.GameEngine;

/**
 * The engine's uiHandler: screens, dialogs, saved preferences and ads, by message code, on the
 * UI thread.
 */
public final class GameMessageHandler extends Handler {
    public final DaltezoActivity activity;

    public GameMessageHandler(DaltezoActivity activity) {
        // Bound to the main looper, so messages sent from any thread, such as LoginThread's 103,
        // are handled on the UI thread, where views may be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        GameEngine engine = activity.engine;
        switch (msg.what) {
            case 1: activity.initMenuView(); break;
            case 2: activity.initGameView(); break;
            case 3: activity.initInputView(); break;
            case 4: activity.initNetRoomView(); break;
            case 5: activity.initRegistView(); break;
            case 6: activity.initRullView(); break;
            case 7: activity.initLoginView(); break;
            case 24: activity.initHelpView(); break;
            // msg.obj must be a String for 103 and 111; any other object makes the cast throw.
            case 103: activity.ShowMessage((String) msg.obj); break;
            case 105: activity.ShowOption(); break;
            case 111:
                Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 21:
                // End of a hand: the interstitial when one is loaded and due; otherwise play goes
                // on at once. AdFullScreenCallback clears bshowingad after a shown ad.
                if (activity.interstitialAd != null && activity.MayShowAd()) {
                    activity.interstitialAd.show(activity);
                } else {
                    engine.bshowingad = false;
                    engine.needRedraw = true;
                }
                break;
            case 22:
            // 22 and 58 fall through to the same rewarded-ad call.
            case 58: activity.showRewardedAd(); break;
            case 23: activity.loadRewardedAd(); break;
            case 60:
                // 60 shows the banner only when mayShowScoreBanner allows it; 61 hides it without
                // a check.
                if (activity.mayShowScoreBanner()) activity.setAdViewVisibility(true);
                break;
            case 61: activity.setAdViewVisibility(false); break;
            case 62: activity.reloadBanner(); break;
            case 63: activity.setBannerVisibility(true); break;
            case 64: activity.setBannerVisibility(false); break;
            case 25:
                // commit writes synchronously, and each case builds its own editor, so every value
                // is stored by the time its case ends.
                editor().putInt("itemCount", engine.nItemCount).commit();
                break;
            case 26:
                editor().putInt("busername", 1).putString("username", engine.customName).commit();
                break;
            case 27:
                engine.languageChosen = true;
                editor().putInt("nLanguage", engine.language).commit();
                break;
            case 28: activity.setLoseCount(); break;
            case 54:
                engine.m_sHideDaojuDay = activity.getnowtime();
                editor().putString("hideitem", engine.m_sHideDaojuDay).commit();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a fresh editor on the app-private preferences file on each call, so edits from one
     * case never carry into another.
     */
    private SharedPreferences.Editor editor() {
        return activity.getSharedPreferences("daltezo", Context.MODE_PRIVATE).edit();
    }
}
