/*
 * Plays the game through the real activity to check when its ads appear and how the update check
 * answers its feed. Tests drive the table view by ticking its timer and drawing frames so the
 * codes it posts reach the UI handler, and they advance the main looper to let timed ads close. Ad
 * results are steered through static flags on RewardedInterstitialAd, and stored state is seeded
 * or read through the app's shared preferences. Those flags, the app-open flag and the feed URL
 * property are static, so tidy puts them back after each test.
 */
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
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** The ads (codes 21-23, 58, 60-64, the app-open ad) and the update check, as the user meets them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest extends TableDriver {
    /**
     * Static state outlives a test; without this reset a no-fill or skipped video would leak into
     * the next one.
     */
    @After
    public void tidy() {
        RewardedInterstitialAd.noFill = false;
        RewardedInterstitialAd.skipped = false;
        AppOpenManager.isShowingAd = false;
        System.clearProperty("daltezo.news.url");
    }

    /**
     * The preferences the app keeps its counters, dates and ad type in.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("daltezo", Context.MODE_PRIVATE);
    }

    void startGame() {
        start();
        // Code 2 asks the UI handler to build the table; waiting and one frame then show the first
        // hand.
        engine.uiHandler.sendEmptyMessage(2);
        waitForTable();
        draw();
    }

    /** The main looper runs for ms (an ad on screen goes after 2000). */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    /** A frame of the table, as its draw thread makes it; the codes it posts are then handled. */
    void draw() {
        view.onDraw(new Canvas(frame));
        idle();
    }

    static void dialogYes(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean shown(int button) {
        return view.buttons.GetButton(button).Visibled;
    }

    /** Ticks with a frame at each change of phase; seat 0 passes every claim and discards its drawn tile. */
    void play(BooleanSupplier done) {
        // Gives up after 100000 ticks with a failure rather than hanging.
        for (int i = 0, phase = -1; i < 100000; i++) {
            view.OnTimer();
            // Drawing only on a change of phase keeps the loop fast while still letting each phase
            // post its codes.
            if (phase != game.phase) draw();
            phase = game.phase;
            if (done.getAsBoolean()) return;
            // Button 7 passes a claim; otherwise seat 0 taps the tile just right of its hand,
            // which is the drawn one at index CardNum.
            if (shown(7)) press(7);
            else if (myTurn()) tap(tileX(me().CardNum), tileY());
        }
        fail();
    }

    /** To the end of the hand; its first scored frame asks for the interstitial (21). */
    void playHand() {
        // The hand is over once phase is 2 and all four seats have no pending action.
        play(() -> game.phase == 2 && game.players[0].action == 0 && game.players[1].action == 0
                && game.players[2].action == 0 && game.players[3].action == 0);
        draw();
    }

    /** The score panel, once any interstitial is over. */
    void panel() {
        // Any interstitial shown at the hand's end closes after 2000 ms, so the panel is then free
        // to draw.
        idle(2000);
        draw();
    }

    /** To the end of the hand, then the score panel's item offers opened (32). */
    void itemOffers() {
        playHand();
        panel();
        // Button 32 opens the item offers on the score panel.
        press(32);
        draw();
    }

    /** Deals the next hand; the most tiles of one kind in seat 0's hand. */
    int dealtOfOneSuit() {
        play(() -> game.bDealt);
        // Suits index 0 to 7, so eight counters are enough.
        int[] n = new int[8];
        for (int i = 0; i < me().CardNum; i++) n[me().Mj[i].suit]++;
        int max = 0;
        for (int k : n) max = Math.max(max, k);
        return max;
    }

    @Test
    public void bannersFollowThePlay() throws Exception {
        startGame();
        // During play the top banner shows and the bottom ad view is hidden.
        assertEquals(View.VISIBLE, activity.bannerView.getVisibility());
        assertEquals(View.INVISIBLE, activity.adView.getVisibility());
        playHand();
        panel();
        // At the score panel the two swap.
        assertEquals(View.INVISIBLE, activity.bannerView.getVisibility());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        AdView bottom = activity.adView;
        press(5);
        // Leaving the panel with button 5 takes the bottom ad view out of the layout and puts a
        // new one in its place.
        assertEquals(-1, activity.rootLayout.indexOfChild(bottom));
        assertNotSame(bottom, activity.adView);
        draw();
        assertEquals(View.VISIBLE, activity.bannerView.getVisibility());
        assertEquals(View.INVISIBLE, activity.adView.getVisibility());
        // the next score panel within 118 s: no bottom banner
        playHand();
        panel();
        assertEquals(View.INVISIBLE, activity.bannerView.getVisibility());
        assertEquals(View.INVISIBLE, activity.adView.getVisibility());
    }

    @Test
    public void interstitialBetweenHands() throws Exception {
        startGame();
        Object first = activity.interstitialAd;
        assertNotNull(first);
        playHand();
        draw();
        // The first hand's end keeps the loaded interstitial rather than showing it.
        assertSame(first, activity.interstitialAd);
        assertTrue(shown(5));
        press(5);
        playHand();
        // The second hand's end shows the interstitial, and button 5 stays hidden until it is
        // gone.
        assertTrue(engine.bshowingad);
        draw();
        assertFalse(shown(5));
        panel();
        assertTrue(shown(5));
        assertNotNull(activity.interstitialAd);
        // After the ad a new interstitial has been loaded in place of the shown one.
        assertNotSame(first, activity.interstitialAd);
        // the next end of a hand within 240 s: play goes on
        press(5);
        playHand();
        draw();
        assertTrue(shown(5));
    }

    @Test
    public void videoForItems() throws Exception {
        startGame();
        play(() -> myTurn() && !shown(7));
        draw();
        // Button 18 opens the item panel, and 24 asks for a video for items.
        press(18);
        draw();
        press(24);
        dialogYes("觀看視頻獲取遊戲道具嗎?");
        idle(2000);
        assertEquals("成功領取3個遊戲道具!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The three items granted bring the count to 5, saved as itemCount, and nad counts today's
        // videos.
        assertEquals(5, engine.nItemCount);
        assertEquals(5, prefs().getInt("itemCount", 0));
        assertEquals(1, prefs().getInt("nad", 0));
        // A new video is loaded after the one watched.
        assertNotNull(activity.rewardedAd);
        draw();
        // ten minutes to the next one
        assertFalse(view.buttons.GetButton(24).Enabled);
    }

    @Test
    public void videoLimits() throws Exception {
        // five today already, the last one an hour ago; and no video to be had
        prefs().edit().putString("adday", new DaltezoActivity().getnowtime()).putInt("nad", 5)
                .putLong("lastadvideotime", System.currentTimeMillis() - 3600000).commit();
        // No video can be loaded, so none is ready when the game starts.
        RewardedInterstitialAd.noFill = true;
        startGame();
        assertNull(activity.rewardedAd);
        play(() -> myTurn() && !shown(7));
        draw();
        RewardedInterstitialAd.noFill = false;
        // opening the panel asks for a video again (23)
        press(18);
        assertNotNull(activity.rewardedAd);
        draw();
        // The new video is loaded, but the watch button stays disabled under the limits seeded
        // above.
        assertFalse(view.buttons.GetButton(24).Enabled);
    }

    @Test
    public void videoStartsTheHandWithTheItem() throws Exception {
        startGame();
        itemOffers();
        // Button 26 asks to watch a video for the item that starts the next hand.
        press(26);
        dialogYes("觀看視頻使用此道具嗎?");
        idle(2000);
        assertEquals("使用道具成功！", ShadowToast.getTextOfLatestToast());
        // At least 11 tiles of one suit in the next deal show the item took effect.
        assertTrue(dealtOfOneSuit() >= 11);
        // a later video closed before its end gives no item
        itemOffers();
        press(26);
        // Marks the next video as closed before its end.
        RewardedInterstitialAd.skipped = true;
        dialogYes("觀看視頻使用此道具嗎?");
        idle(2000);
        assertEquals("使用道具失敗，需要觀看完畢視頻才能夠使用。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handOffersSkippedOrWithoutVideo() throws Exception {
        // Seeds three hands without a win, so the next hand played here is the fourth.
        prefs().edit().putInt("nnowincount", 3).commit();
        startGame();
        itemOffers();
        // the video is lost before it is watched
        RewardedInterstitialAd.noFill = true;
        // Code 23 asks for a video again; with no fill it leaves none ready to watch.
        engine.uiHandler.sendEmptyMessage(23);
        idle();
        press(26);
        dialogYes("觀看視頻使用此道具嗎?");
        assertEquals("視頻廣告現在不可用，暫時無法觀看。", ShadowToast.getTextOfLatestToast());
        // Fewer than 11 tiles of one suit show the item was not used.
        assertTrue(dealtOfOneSuit() < 11);
        RewardedInterstitialAd.noFill = false;

        // no daily offer without a video, one is asked for (23); the fourth hand without a win
        playHand();
        panel();
        // Without a ready video the daily offers button stays hidden, and a video is requested.
        assertFalse(shown(32));
        assertNotNull(activity.rewardedAd);
        press(5);
        draw();
        // Leaving the panel then shows button 33; button 34 goes on without the item.
        assertTrue(shown(33));
        press(34);
        assertTrue(dealtOfOneSuit() < 11);

        itemOffers();
        press(28);
        press(27);
        // Buttons 28 and 27 hide the offers for today, stored as today's date under hideitem.
        assertEquals(activity.getnowtime(), prefs().getString("hideitem", ""));
        assertTrue(dealtOfOneSuit() < 11);
    }

    /** The user leaves the app and comes back. */
    void away() {
        // Walks the activity through the lifecycle of leaving and returning, with one second away.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        idle(1000);
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
        in.callActivityOnResume(activity);
        idle();
    }

    static int logged(String msg) {
        // Counts log lines under tag 123 that start with msg.
        return (int) ShadowLog.getLogsForTag("123").stream().filter(l -> l.msg.startsWith(msg)).count();
    }

    @Test
    public void appOpenAdOnReturn() {
        start();
        // Starting loads one app-open ad without showing it.
        assertEquals(1, logged("onAppOpenAdLoaded:success"));
        assertEquals(0, logged("Will onAdShowedFullScreenContent"));
        // not over a video
        engine.uiHandler.sendEmptyMessage(22);
        idle();
        away();
        // Code 22 marks a video as showing, so the first return shows no app-open ad.
        assertEquals(0, logged("Will onAdShowedFullScreenContent"));
        idle(2000);
        away();
        // Once that video's time is over, the next return shows the app-open ad.
        assertEquals(1, logged("Will onAdShowedFullScreenContent"));
        assertTrue(AppOpenManager.isShowingAd);
        idle(2000);
        assertFalse(AppOpenManager.isShowingAd);
        // After the ad goes, a second one is loaded.
        assertEquals(2, logged("onAppOpenAdLoaded:success"));
    }

    /** Serves the feed in stubs/, an older one, and nothing else. */
    static HttpServer feeds() throws Exception {
        byte[] stub = Files.readAllBytes(new File("stubs/news/news.xml").toPath());
        byte[] old = "<version>66</version><adversion_66>12</adversion_66>".getBytes("UTF-8");
        // Binds the loopback address on port 0 so the system picks a free port.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            byte[] b = p.equals("/news.xml") ? stub : p.equals("/old.xml") ? old : null;
            // Unknown paths get 404; a length of -1 tells the server no body follows.
            x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null) x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        return s;
    }

    void startWithFeed(HttpServer s, String path, BooleanSupplier done) throws Exception {
        // Points the app's update check at the local server before the activity starts.
        System.setProperty("daltezo.news.url", "http://localhost:" + s.getAddress().getPort() + path);
        start();
        // Waits up to 1000 polls of 20 ms, running the looper so replies from the network thread
        // are handled.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void updateCheck() throws Exception {
        HttpServer s = feeds();
        try {
            startWithFeed(s, "/news.xml", () -> ShadowDialog.getLatestDialog() != null);
            // The ad type read from the feed is stored before the update dialog is answered.
            assertEquals(34, prefs().getInt("adType", 0));
            dialogYes("新版本已經發佈，要現在更新嗎？");
            Intent i = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            // Saying yes opens a view intent for the link given in the stub feed.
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
            // Allows a late reply to arrive so that the absence of a dialog and toast below means
            // something.
            Thread.sleep(100);
            idle();
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(ShadowToast.getLatestToast());
            // The older feed still sets the ad type, which the engine takes up too.
            assertEquals(12, engine.adType);
            // A feed that answers 404 ends in the failure toast and still no dialog.
            startWithFeed(s, "/gone.xml", () -> ShadowToast.showedToast("獲取服務器更新信息失敗"));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            s.stop(0);
        }
    }
}
