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
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DaltezoActivity a = activity;
        GameEngine engine = a.engine;
        switch (msg.what) {
            case 1: a.initMenuView(); break;
            case 2: a.initGameView(); break;
            case 3: a.initInputView(); break;
            case 4: a.initNetRoomView(); break;
            case 5: a.initRegistView(); break;
            case 6: a.initRullView(); break;
            case 7: a.initLoginView(); break;
            case 24: a.initHelpView(); break;
            case 103: a.ShowMessage((String) msg.obj); break;
            case 105: a.ShowOption(); break;
            case 111:
                Toast.makeText(a, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case 21:
                // End of a hand: the interstitial when one is loaded and due; otherwise play goes
                // on at once. AdFullScreenCallback clears bshowingad after a shown ad.
                if (a.interstitialAd != null && a.MayShowAd()) {
                    a.interstitialAd.show(a);
                } else {
                    engine.bshowingad = false;
                    engine.needRedraw = true;
                }
                break;
            case 22:
            case 58: a.showRewardedAd(); break;
            case 23: a.loadRewardedAd(); break;
            case 60:
                if (a.mayShowScoreBanner()) a.setAdViewVisibility(true);
                break;
            case 61: a.setAdViewVisibility(false); break;
            case 62: a.reloadBanner(); break;
            case 63: a.setBannerVisibility(true); break;
            case 64: a.setBannerVisibility(false); break;
            case 25:
                editor().putInt("itemCount", engine.nItemCount).commit();
                break;
            case 26:
                editor().putInt("busername", 1).putString("username", engine.customName).commit();
                break;
            case 27:
                engine.languageChosen = true;
                editor().putInt("nLanguage", engine.language).commit();
                break;
            case 28: a.setLoseCount(); break;
            case 54:
                engine.m_sHideDaojuDay = a.getnowtime();
                editor().putString("hideitem", engine.m_sHideDaojuDay).commit();
                break;
            default:
                break;
        }
    }

    private SharedPreferences.Editor editor() {
        return activity.getSharedPreferences("daltezo", Context.MODE_PRIVATE).edit();
    }
}
