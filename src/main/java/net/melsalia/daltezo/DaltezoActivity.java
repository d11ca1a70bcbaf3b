/*
 * Runs the game's single activity. onCreate reads the screen size and builds the GameEngine, then
 * restores saved settings and daily counters from the "daltezo" preferences and loads bitmaps and
 * sounds. It then shows the menu and starts the rewarded-ad load and a background news read. The
 * init*View methods switch screens by setting engine.inGame and replacing the whole content view.
 * Only initGameView builds a FrameLayout holding the game view, a top and a bottom banner, and an
 * interstitial load. Ad callbacks and runnables receive this activity and work through its public
 * fields. The daily limits compare a stored day string with getnowtime's output.
 */
package net.melsalia.daltezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melsalia.utils.TLog;

import app.daltezo.callback.AdViewVisibilityRunnable;
import app.daltezo.callback.AdInitListener;
import app.daltezo.callback.BannerVisibilityRunnable;
import callback.BottomBannerAdListener;
import app.daltezo.callback.DismissClickListener;
import app.daltezo.callback.ExitConfirmListener;
import app.daltezo.callback.ChineseInfoOkListener;
import app.daltezo.callback.IgnoreClickListener;
import app.daltezo.callback.EnglishExitConfirmListener;
import app.daltezo.callback.EnglishInfoOkListener;
import app.daltezo.callback.GameMessageHandler;
import app.daltezo.callback.InterstitialLoadCallback;
import app.daltezo.callback.MainHandler;
import app.daltezo.callback.OptionCancelListener;
import app.daltezo.callback.SettingsSaveListener;
import callback.ReadNewsRunnable;
import callback.ReloadBannerRunnable;
import app.daltezo.callback.RewardAdLoadCallback;
import app.daltezo.callback.ShowRewardAdRunnable;
import app.daltezo.callback.MainBannerAdListener;

import java.util.Calendar;

/**
 * 主游戏
 */
public class DaltezoActivity extends Activity {

    /**
     * Drops any previously loaded ad first, so showRewardedAd and BeShowAutoPrize treat the ad as
     * unavailable until RewardAdLoadCallback assigns a new one.
     */
    public final void loadRewardedAd() {
        engine.rewardedAdLoaded = false;
        engine.rewardedAdLoading = true;
        engine.rewardEarned = false;
        rewardedAd = null;
        // The load is asynchronous. Until RewardAdLoadCallback runs, rewardedAd stays null and the
        // flags set above show a load in progress.
        RewardedInterstitialAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardAdLoadCallback(this));
    }

    /**
     * Created in onCreate and read by almost every method here, so none of them may run before
     * onCreate.
     */
    public GameEngine engine;

    public FrameLayout rootLayout;
    /**
     * This 41 is overwritten with 66 in onCreate before readNews starts, so parseUpdateInfo builds
     * its tags from 66.
     */
    public int versionCode = 41;

    public UpdateInfo updateInfo;



    public InterstitialAd interstitialAd = null;
    public RewardedInterstitialAd rewardedAd = null;
    /**
     * adTime, firstAd and adRequests together hold the timing state of MayShowAd.
     */
    public long adTime = 0;
    public boolean firstAd = true;
    public int adRequests = 0;
    public boolean adEnabled = false;
    /**
     * scoreBannerCount and lastScoreBannerTime hold the timing state of mayShowScoreBanner.
     */
    public int scoreBannerCount = 0;
    public long lastScoreBannerTime = 0;
    public boolean bannerEnabled = true;
    /**
     * Pulls the text between the first opening tag and the first matching closing tag for each
     * known name. Any missing tag is skipped. When an opening tag is present, its closing tag must
     * come after it or substring throws, and version and shownewapp must be integers or valueOf
     * throws.
     */
    public static UpdateInfo parseUpdateInfo(DaltezoActivity activity, String str)
    {
        UpdateInfo info = new UpdateInfo();
        // The ad-type tag is per version, so with versionCode 66 only
        // "<adversion_66>…</adversion_66>" is read.
        String strslabel ="<adversion_"+activity.versionCode+">";
        String strelabel ="</adversion_"+activity.versionCode+">";
        if(str.contains("<version>"))
        {
            int nstart=str.indexOf("<version>");
            int nend=str.indexOf("</version>");
            // For example, "<version>12</version>" gives "<version>12" here, and dropping the 9
            // characters of "<version>" leaves "12".
            String tempstr=str.substring(nstart,nend);
            tempstr=tempstr.substring("<version>".length());
            info.setVersion(Integer.valueOf(tempstr));
        }
        if(str.contains("<url>"))
        {
            int nstart=str.indexOf("<url>");
            int nend=str.indexOf("</url>");
            String tempstr=str.substring(nstart,nend);
            tempstr=tempstr.substring("<url>".length());
            info.setUrl(tempstr);
        }
        if(str.contains("<message>"))
        {
            int nstart=str.indexOf("<message>");
            int nend=str.indexOf("</message>");
            String tempstr=str.substring(nstart,nend);
            tempstr=tempstr.substring("<message>".length());
            info.setDescription(tempstr);
        }
        if(str.contains("<shownewapp>"))
        {
            int nstart=str.indexOf("<shownewapp>");
            int nend=str.indexOf("</shownewapp>");
            String tempstr=str.substring(nstart,nend);
            tempstr=tempstr.substring("<shownewapp>".length());
            info.shownewapp=Integer.valueOf(tempstr);
        }
        if(str.contains("<newappinfo>"))
        {
            int nstart=str.indexOf("<newappinfo>");
            int nend=str.indexOf("</newappinfo>");
            String tempstr=str.substring(nstart,nend);
            tempstr=tempstr.substring("<newappinfo>".length());
            info.newapp_description=tempstr;
        }
        if(str.contains("<newappurl>"))
        {
            int nstart=str.indexOf("<newappurl>");
            int nend=str.indexOf("</newappurl>");
            String tempstr=str.substring(nstart,nend);
            tempstr=tempstr.substring("<newappurl>".length());
            info.newapp_url=tempstr;
        }

        if(str.contains(strslabel))
        {
            int nstart=str.indexOf(strslabel);
            int nend=str.indexOf(strelabel);
            String tempstr=str.substring(nstart,nend);
            tempstr=tempstr.substring(strslabel.length());
            // An empty value leaves adType and the stored "adType" unchanged. Any other
            // value must parse as an int.
            if(!"".equals(tempstr)) {
                // Stored under "adType" so that the next onCreate restores it, with 34 as the
                // default when nothing is saved.
                activity.engine.adType = Integer.parseInt(tempstr);
                Log.v("1234", Integer.toString(activity.engine.adType) + " get adtype");
                SharedPreferences shadtype = activity.getSharedPreferences("daltezo", MODE_PRIVATE);
                //存入数据
                SharedPreferences.Editor editor = shadtype.edit();
                editor.putInt("adType", activity.engine.adType);
                editor.commit();
            }
        }
        return info;
    }


    /**
     * The bottom banner, rebuilt by newBanner. adBannerReady and bannerLoadCount are reset with
     * it.
     */
    public AdView adView=null;
    public boolean adBannerReady=false;
    public int bannerLoadCount=0;



    /**
     * Passed to the GameEngine in onCreate.
     */
    public final GameMessageHandler gameMessageHandler = new GameMessageHandler(this);
    /**
     * The top banner, rebuilt in initGameView. bloadbanner and loadmainbannerstatus are reset
     * there.
     */
    public AdView bannerView=null;
    public boolean bloadbanner = false;
    public int loadmainbannerstatus = 0;
    public int nloadmainbannererror=0;

    public final MainHandler mainHandler = new MainHandler(this);
    public int interstitialStatus=0;




    // 读取网络游戏新闻公告
    public void readNews() {
        // Starts a new thread on each call, so the read never blocks the UI thread.
        new Thread(new ReadNewsRunnable(this)).start();
    }




    /**
     * language 2 selects the English dialog. Every other value gets the Chinese one.
     */
    public void ShowMessage(String str) {
        AlertDialog.Builder builder;
        if (engine.language == 2) {
            builder = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Info")
                    .setMessage(str)
                    .setPositiveButton("OK", new EnglishInfoOkListener());
        } else {
            builder = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("信息")
                    .setMessage(str)
                    .setPositiveButton("确定", new ChineseInfoOkListener());
        }
        builder.show();
    }

    /**
     * Builds the settings dialog from a language-specific layout and presets each radio group from
     * the engine. SettingsSaveListener receives the same view so it can read the choices back on
     * confirm.
     */
    public void ShowOption() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        String strConfirm;
        String strCancel;
        if (engine.language == 2) {
            view = inflater.inflate(R.layout.options_en, null);
            strConfirm = "Confirm";
            strCancel = "Cancel";
        } else {
            view = inflater.inflate(R.layout.options_zh, null);
            strConfirm = "確定";
            strCancel = "取消";
        }
        Dialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(strConfirm, new SettingsSaveListener(this, view))
                .setNeutralButton(strCancel, new OptionCancelListener())
                .create();
        // 游戏速度
        RadioGroup speedGroup = (RadioGroup) view.findViewById(R.id.settings_game_speed);
        int speed = engine.gameSpeed;
        // gameSpeed only ever holds slowSpeed, fastSpeed or normalSpeed, as set in onCreate. Anything
        // not equal to the first two selects the third button.
        speedGroup.check(speed == engine.slowSpeed ? R.id.speed_slow : speed == engine.fastSpeed ? R.id.speed_fast : R.id.speed_normal);
        ((RadioGroup) view.findViewById(R.id.settings_sound_on)).check(engine.doubleClick ? R.id.settings_sound_on_on : R.id.settings_sound_on_off);
        ((RadioGroup) view.findViewById(R.id.settings_shinethu)).check(engine.huHints ? R.id.settings_shinethu_on : R.id.settings_shinethu_off);
        ((RadioGroup) view.findViewById(R.id.settings_ready)).check(engine.soundEffects ? R.id.settings_ready_on : R.id.settings_ready_off);
        dialog.show();
    }



    /**
     * Replaces the bottom banner each time it is called. The previous AdView is destroyed before a
     * new one is made, and the ready flags are cleared so the listener must report a fresh load.
     */
    public void newBanner(){
        Log.v("1234","new banner");
        adBannerReady=false;
        bannerLoadCount=0;

        engine.bottomBannerLoaded=false;


        if (adView != null) adView.destroy();
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BOTTOM_BANNER_AD_UNIT_ID");

        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Converts the width to dp for the adaptive size. For example, 2400 px at density 3.0
        // gives 800 dp.
        int adWidth = (int)(adWidthPixels / density);

        AdSize loadBannerSize = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(
                this, adWidth);

        Log.i("1234", "loadBannerSize123 "+loadBannerSize.getWidth()+" " +loadBannerSize.getHeight());



        adView.setAdSize(loadBannerSize);

        adView.setAdListener(new BottomBannerAdListener(this));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        // Keeps the ad's child views from taking focus away from the game.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        // 在这里添加底部banner广告
        rootLayout.addView(adView, adLp);

        // The banner is added hidden. The visibility change is posted to the main looper, so it
        // takes effect after this method returns.
        setAdViewVisibility(false);

    }

    /**
     * Gives the game screen a fresh FrameLayout. The GameView is added first, so both banners,
     * added later, draw above it. Each call reloads the top banner, the bottom banner and an
     * interstitial.
     */
    public void initGameView() {
        engine.inGame = true;
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        rootLayout.addView(new GameView(this, engine));
        bannerEnabled = true;
        bloadbanner = false;
        loadmainbannerstatus = 0;
        engine.topBannerLoaded = false;

        // 顶部banner广告
        if (bannerView != null) bannerView.destroy();
        // The previous top banner was destroyed just above, so only one top AdView is alive at a
        // time.
        bannerView = new AdView(this);
        bannerView.setAdUnitId("YOUR_TOP_BANNER_AD_UNIT_ID");
        bannerView.setAdSize(AdSize.BANNER);
        FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLp.gravity = Gravity.LEFT | Gravity.TOP;
        rootLayout.addView(bannerView, bannerLp);
        bannerView.loadAd(new AdRequest.Builder().build());
        bannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        bannerView.setAdListener(new MainBannerAdListener(this));

        newBanner();
        newgg();
    }

    /**
     * The other init*View methods replace the whole content view. The banners from initGameView
     * are detached but stay alive until the next initGameView or onDestroy destroys them.
     */
    public void initHelpView() {
        engine.inGame = false;
        setContentView(new HelpView(this, engine));
    }

    public void initInputView() {
        engine.inGame = false;
        setContentView(new InputView(this, engine));
    }

    public void initLoginView() {
        engine.inGame = false;
        setContentView(new LoginViewGroup(this, engine));
    }

    public void initMenuView() {
        engine.inGame = false;
        setContentView(new MenuView(this, engine));
    }

    public void initNetRoomView() {
        engine.inGame = false;
        setContentView(new NetRoomView(this, engine));
    }

    public void initRegistView() {
        engine.inGame = false;
        setContentView(new RegistViewGroup(this, engine));
    }

    public void initRullView() {
        engine.inGame = false;
        setContentView(new RullView(this, engine));
    }

    public void reloadBanner(){
        Log.v("123","reload banner start");
        // Posted to the main looper so this can be called from any thread, for example from a
        // network or ad callback.
        new Handler(Looper.getMainLooper()).post(new ReloadBannerRunnable(this));
    }

    public void setAdViewVisibility(boolean bshow)
    {
        // Returns without effect before the first newBanner call has created adView.
        if (adView == null) return;
        new Handler(Looper.getMainLooper()).post(new AdViewVisibilityRunnable(this,bshow));
        Log.v("1234","setAdViewVisibility: "+bshow);
    }

    public void setBannerVisibility(boolean bshow)
    {
        if (bannerView == null) return;
        new Handler(Looper.getMainLooper()).post(new BannerVisibilityRunnable(this,bshow));
    }



    /**
     * Asks for confirmation before exiting, in English when language is 2 and in Chinese
     * otherwise. The confirm listeners receive this activity so they can act on it.
     */
    public void MyClose()
    {
        AlertDialog.Builder builder;

        if(engine.language ==2) {
            builder  = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Chinese Mahjong")
                    .setMessage("Exit game?")
                    .setNegativeButton("cancel", new IgnoreClickListener())
                    .setPositiveButton("confirm", new EnglishExitConfirmListener(this));
        }
        else {
            builder =  new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("正宗中國麻將")
                    .setMessage("要退出遊戲嗎?")
                    .setNegativeButton("取消", new DismissClickListener())
                    .setPositiveButton("確定", new ExitConfirmListener(this));
        }
        builder.show();
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Returns null for every id, so the activity supplies no managed dialogs.
        return null;
    }

    @Override
    public final void onDestroy() {
        try {

            // Releases the app-wide bitmaps and sounds and both banners. Any exception is
            // swallowed so that the finally block still reaches super.onDestroy.
            MelsaliaApplication.getInstance().FreeBmp();
            MelsaliaApplication.getInstance().destroySound();
            if (adView != null) adView.destroy();
            if (bannerView != null) bannerView.destroy();

            Log.v("123","ondestroy");

        }

        catch (Exception ex) {

        } finally {
            super.onDestroy();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("123","oncreate");

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);


        // Must run before any setContentView call. The first one comes later, through
        // initMenuView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Display disp = getWindowManager().getDefaultDisplay();
        int width = disp.getWidth();
        int height = disp.getHeight();
        // Swaps the values so width always holds the longer side. For example, a 1080×2400
        // portrait display is stored as 2400×1080.
        if (width < height) {
            int tmp = width;
            width = height;
            height = tmp;
        }


        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);

        MelsaliaApplication.getInstance().screenWidth = width;
        MelsaliaApplication.getInstance().screenHeight = height;
        // This holds densityDpi, such as 480, not the scale factor dm.density that the log line
        // below prints.
        MelsaliaApplication.getInstance().density = dm.densityDpi;

        TLog.e("screen info",width+","+height + "," + dm.density);


        //create game engine
        engine = new GameEngine(this, gameMessageHandler);
        Calendar Cal=Calendar.getInstance();
        this.adTime = Cal.getTime().getTime();

        SharedPreferences shadtype = this.getSharedPreferences("daltezo", MODE_PRIVATE);

        engine.adType = shadtype.getInt("adType", 34);
        engine.nItemCount = shadtype.getInt("itemCount", 2); // init 2 items
        engine.adDay = shadtype.getString("adday", "2019");
        engine.adVideoCount = shadtype.getInt("nad", 1);
        engine.lastAdVideoTime = shadtype.getLong("lastadvideotime", Cal.getTime().getTime());
        // The stored day is compared with getnowtime's "year-month-day" string. The default value
        // has no dashes, so on a first run it never matches and the count resets.
        if(!engine.adDay.equals(getnowtime())){
            engine.adVideoCount=0;
            engine.adDay=getnowtime();
        }
        engine.hasCustomName = false;
        int busername = shadtype.getInt("busername", 0);

        // A custom name is used only when "busername" was saved as exactly 1.
        if(busername==1)
        {
            engine.hasCustomName=true;
            engine.customName = shadtype.getString("username", "player");
        }

        int nlanagueindex=shadtype.getInt("nLanguage", 0);
        // 0 keeps the engine's own language. Any positive stored value replaces it.
        if(nlanagueindex >0)
        {
            engine.languageChosen=true;
            engine.language=nlanagueindex;
        }
        // The keys map to fields as the code stands: "bsound" to soundEffects, "doubleclick" to
        // doubleClick, "bhinthu" to huHints. ShowOption reads the same fields, so keep both
        // in step.
        int nready=shadtype.getInt("bsound", 1);//音效，1开，0关
        // These flags are only ever cleared here. A stored 1 leaves whatever value the engine
        // started with.
        if(nready ==0){
            engine.soundEffects=false;
        }
        nready=shadtype.getInt("doubleclick", 0);//双击，1开，0关
        if(nready==0){
            engine.doubleClick=false;
        }
        nready = shadtype.getInt("bhinthu", 1);//提示，1开，0关
        if(nready==0){
            engine.huHints=false;
        }

        // 1 maps to slowSpeed with speed 6, and 3 maps to fastSpeed with speed 15. Every other
        // value, including the default 2, maps to normalSpeed with speed 10.
        nready=shadtype.getInt("gamespeed", 2);
        if(nready==1){
            engine.gameSpeed = engine.slowSpeed;
            engine.setspeed(6);
        }
        else if(nready==3){
            engine.gameSpeed = engine.fastSpeed;
            engine.setspeed(15);
        }
        else
        {
            engine.gameSpeed = engine.normalSpeed;
            engine.setspeed(10);
        }

        engine.m_sHideDaojuDay = shadtype.getString("hideitem", "2019");

        engine.nLoseCount = shadtype.getInt("nlosecount", 0);//游戏失败的次数
        engine.nNoWinCount = shadtype.getInt("nnowincount", 0);

        try {
            // Set before readNews starts, so parseUpdateInfo looks for the tag of this version.
            versionCode = 66;

            Log.v("123","currentVersionCode="+Integer.toString(versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化游戏图像和音效
        MelsaliaApplication.getInstance().InitBmp();
        MelsaliaApplication.getInstance().initGameSound();

        initMenuView();

        MobileAds.initialize(this, new AdInitListener());
        // The rewarded ad starts loading at launch, so it may already be available when
        // showRewardedAd or BeShowAutoPrize first runs.
        loadRewardedAd();

        readNews();

    }

    /**
     * Returns false on the first call and true on the second, and that second call starts the
     * timer. After that it returns true only when at least 240 s have passed since the last true.
     * For example, with the last true at t=0, a call at t=200 s gives false, and a call at t=250 s
     * gives true and moves the timer to 250.
     */
    public boolean MayShowAd()
    {
        adRequests++;
        if(firstAd)
        {
            if(adRequests < 2) return false;
            Calendar Cal=Calendar.getInstance();
            adTime = Cal.getTime().getTime();
            firstAd = false;
            return true;

        }

        Calendar Cal=Calendar.getInstance();

        long nInvterval =  (Cal.getTime().getTime() - adTime)/1000;

        if(nInvterval < 240) return false;

        adTime = Cal.getTime().getTime();

        return true;
    }

    /**
     * The first call always returns true. Later calls return true only when at least 118 s have
     * passed since the last true, and each true resets the timer. The counter stops at 1000000 so
     * it cannot overflow.
     */
    public boolean mayShowScoreBanner()
    {
        if(scoreBannerCount < 1000000) scoreBannerCount++;
        Log.v("123", "nshowscorebanner=" + scoreBannerCount);

        Calendar Cal=Calendar.getInstance();
        if(scoreBannerCount > 1)
        {
            long nInvterval = (Cal.getTime().getTime() - lastScoreBannerTime)/1000;
            if(nInvterval < 118) return false;
        }

        lastScoreBannerTime = Cal.getTime().getTime();

        return true;
    }



    /**
     * Scales a size designed for a 1280×720 screen. The height ratio is used unless the screen is
     * squarer than 16:9 (height/width above 0.5625), and the result is truncated. For example,
     * 2400×1080 gives 0.45, so the factor is 1080/720 = 1.5 and 100 becomes 150. A 1280×960 screen
     * gives 0.75, so the factor is 1280/1280 and 100 stays 100.
     */
    public int changePix_Y_1280(int nDpiPix)
    {
        float fscreenwratio = (float)MelsaliaApplication.getInstance().screenWidth / 1280.0f;
        float fscreenhratio = (float)MelsaliaApplication.getInstance().screenHeight / 720.0f;
        float fscreenratio=fscreenhratio;
        float ftempscreenratio = (float)MelsaliaApplication.getInstance().screenHeight/(float)MelsaliaApplication.getInstance().screenWidth;

        if(ftempscreenratio >0.5625) fscreenratio=fscreenwratio;

        return (int)(fscreenratio * nDpiPix);
    }

    /**
     * Reloads both counters from preferences into the engine. The return value is always 1.
     */
    public int getLoseCount()
    {
        SharedPreferences shadtype = this.getSharedPreferences("daltezo", MODE_PRIVATE);
        engine.nLoseCount = shadtype.getInt("nlosecount", 0);
        engine.nNoWinCount = shadtype.getInt("nnowincount", 0);

        return 1;
    }

    /**
     * Returns 1 at most 10 times per calendar day, and only while a rewarded ad is loaded.
     * Otherwise it returns 0. A new day restarts the count at 1 for the current call. On the same
     * day the count goes up until it reaches 10. For example, a stored 9 becomes 10 and returns 1,
     * and the next call sees 10 and returns 0 without saving.
     */
    public int BeShowAutoPrize(){
        int nrndgetprize = 0;
        if(rewardedAd != null){
            SharedPreferences shadtype = this.getSharedPreferences("daltezo", MODE_PRIVATE);
            String chkday = shadtype.getString("autoprizeday", "2024");
            int nprizecount = shadtype.getInt("nautoprize", 1);//每天最多10次

            if(!chkday.equals(getnowtime())){
                chkday=getnowtime();
                nprizecount=1;
            }
            else{
                if(nprizecount >= 10){
                    Log.v("123", ">10 return "+nrndgetprize);
                    return nrndgetprize;
                }
                nprizecount++;
            }

            //存入数据
            SharedPreferences.Editor editor = shadtype.edit();
            editor.putString("autoprizeday", chkday);
            editor.putInt("nautoprize", nprizecount);
            editor.commit();
            Log.v("123", "autoprizeday="+chkday+" "+Integer.toString(nprizecount));

            nrndgetprize = 1;
        }
        return nrndgetprize;
    }

    public String getnowtime()
    {
        Calendar cal=Calendar.getInstance();
        // MONTH is zero-based, hence the +1. Month and day are not zero-padded. All the daily
        // checks compare this exact format.
        String strCurrDate=Integer.toString(cal.get(cal.YEAR))+"-"+Integer.toString(cal.get(cal.MONTH)+1)+"-"+Integer.toString(cal.get(cal.DAY_OF_MONTH));
        return strCurrDate;
    }

    /**
     * Writes the engine's counters synchronously with commit, so they are saved before this
     * returns. The return value is always 1.
     */
    public int setLoseCount()
    {
        //存入数据
        SharedPreferences shadtype = this.getSharedPreferences("daltezo", MODE_PRIVATE);
        SharedPreferences.Editor editor = shadtype.edit();
        editor.putInt("nlosecount", engine.nLoseCount);
        editor.putInt("nnowincount", engine.nNoWinCount);
        editor.commit();
        return 1;
    }

    public void GetNativeType(){
        Calendar Cal=Calendar.getInstance();
        long lcd = 0;
        long lchktime = Cal.getTime().getTime();
        // Picks 1 or 2 from the parity of the current millisecond time, which splits the choice
        // about evenly between calls.
        lcd = lchktime % 2;
        if(lcd == 1) engine.nNativeType = 2;
        else engine.nNativeType = 1;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 处理按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Back always opens the exit dialog and consumes the key, so the default
                // finish-on-back never runs.
                MyClose();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // Volume keys move the music stream by a seventh of its maximum, clamped to the valid
            // range. With a maximum of 15 the step is 2, so 14 becomes 16 and is clamped to 15.
            // When the maximum is below 7 the step is 0.
            int maxStep = 7;
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentStep = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentStep += maxVolume / maxStep; //单步调整量
            if (currentStep > maxVolume) currentStep = maxVolume;
            // Flag 0 changes the volume without showing the system volume panel or playing a
            // sound.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentStep, 0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            int maxStep = 7;
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentStep = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            currentStep -= maxVolume / maxStep; //单步调整量
            if (currentStep < 0) currentStep = 0;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentStep, 0);

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void newgg()
    {
        // Resets the status before the asynchronous load. InterstitialLoadCallback updates the
        // activity when the load finishes.
        interstitialStatus=0;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialLoadCallback(this));
    }


    /**
     * Returns 1 after posting the show to the UI thread, or 0 when no ad is loaded. In the 0 case,
     * message 111 carries a not-available notice to engine.uiHandler. During a game with prize
     * type 2 or more, play also continues through startbyitem(0) without the ad.
     */
    public int showRewardedAd() {
        Log.v("123", "showRewardedAd");
        if (rewardedAd == null) {
            Message message = Message.obtain();
            message.what = 111;
            message.obj = "視頻廣告現在不可用，暫時無法觀看。";
            engine.uiHandler.sendMessage(message);
            if(engine.m_nPrizeType >= 2 && engine.inGame && engine.gameView!=null) engine.gameView.startbyitem(0);

            Log.d("123", "The rewarded ad wasn't ready yet.");

            if(!engine.rewardedAdLoading && !engine.rewardedAdLoaded) {
                Log.v("123", "reget rewards");
            }

            return 0;
        }
        else {
            runOnUiThread(new ShowRewardAdRunnable(this));
            return 1;
        }

        }



}
