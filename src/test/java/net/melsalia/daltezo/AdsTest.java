package net.melsalia.daltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.daltezo.callback.Player;

/** The ads (codes 21-23, 58, 60-64, the app-open ad) and the update check, as the user meets them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
    ActivityController<DaltezoActivity> c;
    DaltezoActivity a;
    GameView v;
    final Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));

    @After
    public void tidy() {
        RewardedInterstitialAd.noFill = false;
        AppOpenManager.isShowingAd = false;
        System.clearProperty("daltezo.news.url");
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("daltezo", Context.MODE_PRIVATE);
    }

    void start() {
        c = Robolectric.buildActivity(DaltezoActivity.class).setup();
        a = c.get();
        idle(0);
    }

    void startGame() throws Exception {
        start();
        a.engine.uiHandler.sendEmptyMessage(2);
        idle(0);
        v = (GameView) StartTest.screen(a);
        StartTest.waitFor(() -> v.avatarBitmaps != null);
        Thread.sleep(100);
        frame();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A frame of the table, as its draw thread makes it; the codes it posts are then handled. */
    void frame() {
        v.onDraw(canvas);
        idle(0);
    }

    void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        for (int act : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, act, x, y, 0);
            v.onTouchEvent(e);
            e.recycle();
        }
        idle(0);
    }

    void tapButton(int k) {
        BitButton b = v.buttons.GetButton(k);
        assertTrue("button " + k, b.Visibled && b.Enabled);
        tap(b.left + b.GetWidth() / 2, b.top + b.GetHeight() / 2);
    }

    static void dialogYes(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    boolean myTurn() {
        return v.game.phase == 1 && v.game.curPlayer == 0 && v.game.bDiscarding && v.game.players[0].bHand
                && !v.buttons.GetButton(7).Visibled;
    }

    /**
     * Runs the table's timer, with a frame at each change of phase; seat 0 passes every claim and
     * discards each drawn tile, until done.
     */
    void play(BooleanSupplier done) {
        for (int i = 0, phase = -1; i < 100000; i++) {
            v.OnTimer();
            if (phase != v.game.phase) frame();
            phase = v.game.phase;
            if (done.getAsBoolean()) return;
            if (v.buttons.GetButton(7).Visibled) tapButton(7);
            else if (myTurn()) tap(1235, 670);
        }
        fail();
    }

    /** To the end of the hand; its first scored frame asks for the interstitial (21). */
    void playHand() {
        play(() -> v.game.phase == 2 && v.game.players[0].action == 0 && v.game.players[1].action == 0
                && v.game.players[2].action == 0 && v.game.players[3].action == 0);
        frame();
    }

    /** The score panel, once any interstitial is over. */
    void panel() {
        idle(2000);
        frame();
    }

    /** Deals the next hand; the most tiles of one kind in seat 0's hand. */
    int dealtOfOneSuit() {
        play(() -> v.game.phase == 1 && v.game.players[0].CardNum == 13);
        for (int i = 0; i < 500; i++) v.OnTimer();
        int[] n = new int[8];
        Player p = v.game.players[0];
        for (int i = 0; i < p.CardNum; i++) n[p.Mj[i].suit]++;
        int max = 0;
        for (int k : n) max = Math.max(max, k);
        return max;
    }

    @Test
    public void bannersFollowThePlay() throws Exception {
        startGame();
        assertEquals(View.VISIBLE, a.bannerView.getVisibility());
        assertEquals(View.INVISIBLE, a.adView.getVisibility());
        playHand();
        panel();
        assertEquals(View.INVISIBLE, a.bannerView.getVisibility());
        assertEquals(View.VISIBLE, a.adView.getVisibility());
        AdView bottom = a.adView;
        tapButton(5);
        assertEquals(-1, a.rootLayout.indexOfChild(bottom));
        assertNotSame(bottom, a.adView);
        frame();
        assertEquals(View.VISIBLE, a.bannerView.getVisibility());
        assertEquals(View.INVISIBLE, a.adView.getVisibility());
        // the next score panel within 118 s: no bottom banner
        playHand();
        panel();
        assertEquals(View.INVISIBLE, a.bannerView.getVisibility());
        assertEquals(View.INVISIBLE, a.adView.getVisibility());
    }

    @Test
    public void interstitialBetweenHands() throws Exception {
        startGame();
        Object first = a.interstitialAd;
        assertNotNull(first);
        playHand();
        frame();
        assertSame(first, a.interstitialAd);
        assertTrue(v.buttons.GetButton(5).Visibled);
        tapButton(5);
        playHand();
        assertTrue(a.engine.bshowingad);
        frame();
        assertFalse(v.buttons.GetButton(5).Visibled);
        panel();
        assertTrue(v.buttons.GetButton(5).Visibled);
        assertNotNull(a.interstitialAd);
        assertNotSame(first, a.interstitialAd);
        // the next end of a hand within 240 s: play goes on
        tapButton(5);
        playHand();
        frame();
        assertTrue(v.buttons.GetButton(5).Visibled);
    }

    @Test
    public void videoForItems() throws Exception {
        startGame();
        play(this::myTurn);
        frame();
        tapButton(18);
        frame();
        tapButton(24);
        dialogYes("觀看視頻獲取遊戲道具嗎?");
        idle(2000);
        assertEquals("成功領取3個遊戲道具!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals(5, a.engine.nItemCount);
        assertEquals(5, prefs().getInt("itemCount", 0));
        assertEquals(1, prefs().getInt("nad", 0));
        assertNotNull(a.rewardedAd);
        frame();
        // ten minutes to the next one
        assertFalse(v.buttons.GetButton(24).Enabled);
    }

    @Test
    public void videoLimits() throws Exception {
        // five today already, the last one an hour ago; and no video to be had
        prefs().edit().putString("adday", new DaltezoActivity().getnowtime()).putInt("nad", 5)
                .putLong("lastadvideotime", System.currentTimeMillis() - 3600000).commit();
        RewardedInterstitialAd.noFill = true;
        startGame();
        assertNull(a.rewardedAd);
        play(this::myTurn);
        frame();
        RewardedInterstitialAd.noFill = false;
        // opening the panel asks for a video again (23)
        tapButton(18);
        assertNotNull(a.rewardedAd);
        frame();
        assertFalse(v.buttons.GetButton(24).Enabled);
    }

    @Test
    public void videoStartsTheHandWithTheItem() throws Exception {
        startGame();
        playHand();
        panel();
        tapButton(32);
        frame();
        tapButton(26);
        dialogYes("觀看視頻使用此道具嗎?");
        idle(2000);
        assertEquals("使用道具成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(dealtOfOneSuit() >= 11);
    }

    @Test
    public void handOffersSkippedOrWithoutVideo() throws Exception {
        prefs().edit().putInt("nnowincount", 3).commit();
        startGame();
        playHand();
        panel();
        tapButton(32);
        frame();
        // the video is lost before it is watched
        RewardedInterstitialAd.noFill = true;
        a.engine.uiHandler.sendEmptyMessage(23);
        idle(0);
        tapButton(26);
        dialogYes("觀看視頻使用此道具嗎?");
        assertEquals("視頻廣告現在不可用，暫時無法觀看。", ShadowToast.getTextOfLatestToast());
        assertTrue(dealtOfOneSuit() < 11);
        RewardedInterstitialAd.noFill = false;

        // no daily offer without a video, one is asked for (23); the fourth hand without a win
        playHand();
        panel();
        assertFalse(v.buttons.GetButton(32).Visibled);
        assertNotNull(a.rewardedAd);
        tapButton(5);
        frame();
        assertTrue(v.buttons.GetButton(33).Visibled);
        tapButton(34);
        assertTrue(dealtOfOneSuit() < 11);

        playHand();
        panel();
        tapButton(32);
        frame();
        tapButton(28);
        tapButton(27);
        assertEquals(a.getnowtime(), prefs().getString("hideitem", ""));
        assertTrue(dealtOfOneSuit() < 11);
    }

    void away() {
        c.pause().stop();
        idle(1000);
        c.restart().resume();
        idle(0);
    }

    static int logged(String msg) {
        return (int) ShadowLog.getLogsForTag("123").stream().filter(l -> l.msg.startsWith(msg)).count();
    }

    @Test
    public void appOpenAdOnReturn() {
        start();
        assertEquals(1, logged("onAppOpenAdLoaded:success"));
        assertEquals(0, logged("Will onAdShowedFullScreenContent"));
        // not over a video
        a.engine.uiHandler.sendEmptyMessage(22);
        idle(0);
        away();
        assertEquals(0, logged("Will onAdShowedFullScreenContent"));
        idle(2000);
        away();
        assertEquals(1, logged("Will onAdShowedFullScreenContent"));
        assertTrue(AppOpenManager.isShowingAd);
        idle(2000);
        assertFalse(AppOpenManager.isShowingAd);
        assertEquals(2, logged("onAppOpenAdLoaded:success"));
    }

    /** Serves the feed in stubs/, an older one, and nothing else. */
    static HttpServer feeds() throws Exception {
        byte[] stub = Files.readAllBytes(new File("stubs/news/news.xml").toPath());
        byte[] old = "<version>66</version><adversion_66>12</adversion_66>".getBytes("UTF-8");
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            byte[] b = p.equals("/news.xml") ? stub : p.equals("/old.xml") ? old : null;
            x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null) x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        return s;
    }

    void startWithFeed(HttpServer s, String path, BooleanSupplier done) throws Exception {
        System.setProperty("daltezo.news.url", "http://localhost:" + s.getAddress().getPort() + path);
        start();
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void updateCheck() throws Exception {
        HttpServer s = feeds();
        try {
            startWithFeed(s, "/news.xml", () -> ShadowDialog.getLatestDialog() != null);
            assertEquals(34, prefs().getInt("adType", 0));
            dialogYes("新版本已經發佈，要現在更新嗎？");
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("http://localhost:8000/", i.getDataString());
        } finally {
            s.stop(0);
        }
    }

    @Test
    public void updateCheckWithoutNews() throws Exception {
        HttpServer s = feeds();
        try {
            startWithFeed(s, "/old.xml", () -> prefs().getInt("adType", 0) == 12);
            Thread.sleep(100);
            idle(0);
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(ShadowToast.getLatestToast());
            assertEquals(12, a.engine.tileKindCount);
            startWithFeed(s, "/gone.xml", () -> ShadowToast.showedToast("獲取服務器更新信息失敗"));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            s.stop(0);
        }
    }
}
