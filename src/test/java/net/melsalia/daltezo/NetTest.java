/*
 * Drives the app's online features through Play's touch steps against a locally started
 * daltezo-server process. Each test writes an accounts file into a temporary data directory and
 * starts the server on it. It points the daltezo.server property at the server's port, starts the
 * app and waits for the menu. It then taps, types and polls the engine, the views and the latest
 * dialog until the expected state appears or 20 seconds pass. stop() undoes this after every test:
 * it disconnects the engine, drops the app's screen, kills the server and deletes the data
 * directory.
 */
package net.melsalia.daltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The network jobs played as a user plays them (Play's steps) against the stand-in game server,
 * target/native/daltezo-server, started for each test on a free port with the setting
 * daltezo.server pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetTest {
    /**
     * Whole days since the Unix epoch in UTC, e.g. 1728000000000 ms / 86400000 = 20000; account()
     * stamps it next to the games count so that count reads as today's.
     */
    static final int TODAY = (int) (System.currentTimeMillis() / 86400000L);
    /**
     * ONLINE and CLOSE end in "; ", so a step string can be appended directly; Play.steps() skips
     * the empty piece this leaves.
     */
    static final String ONLINE = "tap 790 465; wait 300; ", LOGIN = "tap 800 500", CLOSE = "tap 1240 30; wait 300; ";
    final Play play = new Play();
    /**
     * The server process and its data directory, set by start() and released by stop().
     */
    Process server;
    File data;

    /** An account line of the server's data: name, password, coins, and today's games played. */
    static String account(String name, int coins, int games) {
        // Builds a 13-field tab-separated line with a newline: the name first, the fixed password
        // pass1 second, coins sixth, games tenth and TODAY eleventh.
        return name + "\tpass1\t-\t0\t0\t" + coins + "\t0\t0\t0\t" + games + "\t" + TODAY + "\t0\t0\n";
    }

    /** Starts the server (args after PORT DATADIR) over these accounts, then the app at its menu. */
    void start(String accounts, String... args) throws Exception {
        // A fresh directory per test, so one test's accounts or writes never reach another.
        data = Files.createTempDirectory("dzdata").toFile();
        Files.write(new File(data, "accounts.txt").toPath(), accounts.getBytes(StandardCharsets.UTF_8));
        // Port argument 0 comes right after the binary, then the data directory; extra args such
        // as "15", "50" are appended unchanged.
        List<String> cmd = new ArrayList<>(Arrays.asList("target/native/daltezo-server", "0", data.getPath()));
        cmd.addAll(Arrays.asList(args));
        server = new ProcessBuilder(cmd).start();
        // Blocks until the server prints its first line; the second space-separated word of that
        // line is used as the port.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // Set before play.start(), so the property is in place before the app is launched.
        System.setProperty("daltezo.server", "localhost:" + line.split(" ")[1]);
        play.start();
        // Fails the test if the menu does not take touches within 20 s.
        until(this::menu);
    }

    /** The menu is on show and takes touches. */
    boolean menu() {
        // Touches are only meant for a MenuView once its splash has ended.
        return screen() instanceof MenuView && !((MenuView) screen()).showSplash;
    }

    void login(String name, String pwd) throws Exception {
        // Taps the online entry, fills the name field at 850,260 and the password field at
        // 850,400, then submits.
        play.steps(ONLINE + "tap 850 260; type " + name + "; tap 850 400; type " + pwd + "; " + LOGIN);
        // Waits for the lobby view and for the engine's room list, since the view can appear
        // before the list arrives.
        until(() -> screen() instanceof NetRoomView && engine().gotRoomList);
    }

    /** The lobby has loaded and shows the daily login panel. */
    boolean daily() {
        NetRoomView r = (NetRoomView) screen();
        // Button 13 of the lobby is the one tested for the daily panel; it only counts once the
        // splash is gone.
        return !r.showingSplash && r.buttons.GetButton(13).Visibled;
    }

    void closeDaily() throws Exception {
        until(this::daily);
        play.steps(CLOSE);
    }

    @After
    public void stop() throws Exception {
        // Removes the handler that the login test installs, so it cannot collect exceptions in
        // later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (play.activity != null) {
            // stayOnline is cleared before disconnectsvr() is called.
            engine().stayOnline = false;
            engine().disconnectsvr();
            // Replacing the content detaches the game's SurfaceView, so during the following idle
            // Play.surfaces() sends its surfaceDestroyed callbacks.
            play.activity.setContentView(new View(play.activity));
            play.idle(300);
        }
        if (server != null) {
            // waitFor() makes sure the process has ended before its files are deleted; only the
            // files directly inside the data directory are removed, then the directory itself.
            server.destroy();
            server.waitFor();
            for (File f : data.listFiles()) f.delete();
            data.delete();
        }
    }

    GameEngine engine() {
        return ((DaltezoActivity) play.activity).engine;
    }

    View screen() {
        // The first child of the content frame is the view the app last passed to setContentView.
        return ((ViewGroup) play.activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when the latest dialog is not an AlertDialog or is no longer showing, so
        // tests can assert that no message is up.
        return d instanceof AlertDialog && d.isShowing() ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
    }

    void until(BooleanSupplier c) throws Exception {
        // Polls in 100 ms idle slices for up to 20000 ms (200 rounds). The final assert turns a
        // timeout into a test failure instead of a hang.
        for (int t = 0; t < 20000 && !c.getAsBoolean(); t += 100) play.idle(100);
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void login() throws Exception {
        // Collects uncaught exceptions from every thread, including the network ones, so a crash
        // behind the UI still fails the test.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        start(account("ann1", 10000, 0));
        // The empty "type ;" steps become "type" after trimming, which sets both fields to empty
        // text.
        play.steps(ONLINE + "tap 850 260; type ; tap 850 400; type ; " + LOGIN);
        // Each client-side check raises its dialog synchronously within the step, so a plain
        // assert is enough. The wrong password needs until() because the answer comes from the
        // server.
        assertEquals("用戶名不合法", dialog());
        play.steps("dialog positive; tap 850 260; type ann; " + LOGIN);
        assertEquals("賬號必須為4-18位", dialog());
        play.steps("dialog positive; tap 850 260; type ann1; tap 850 400; type abc; " + LOGIN);
        assertEquals("密碼長度必須為4-12位", dialog());
        play.steps("dialog positive; tap 850 400; type wrong1; " + LOGIN);
        until(() -> dialog().equals("用户名或者密码错误。"));
        play.steps("dialog positive; tap 850 400; type pass1; " + LOGIN);
        until(() -> screen() instanceof NetRoomView);
        assertEquals("[]", thrown.toString());
        // The progress dialog may already be gone, so every dialog shown so far is searched for
        // its message.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && "正在登入遊戲伺服器...".contentEquals(shadowOf((ProgressDialog) d).getMessage())));
        closeDaily();
        // The first CLOSE shuts the daily panel and the second leaves the lobby.
        play.steps(CLOSE);
        until(this::menu);
        play.steps(ONLINE);
        // Opening the online form again shows the name and password of the last successful login.
        LoginViewGroup form = (LoginViewGroup) screen();
        assertEquals("ann1", form.getName());
        assertEquals("pass1", form.getPwd());
    }

    @Test
    public void registration() throws Exception {
        start(account("ann1", 10000, 0));
        // Opens the registration form at 750,677, then fills the name, password and e-mail fields;
        // "ann" is not a valid address.
        play.steps(ONLINE + "tap 750 677; wait 300; tap 300 200; type ann1; tap 300 390; type pass2; tap 300 520; type ann");
        // The taps at 90,697 in this line and the next toggle the same control, so its state
        // differs between the two submits at 130,628.
        play.steps("tap 90 697; tap 130 628");
        assertEquals("請先勾選同意使用者條款。", dialog());
        play.steps("dialog positive; tap 90 697; tap 130 628");
        assertEquals("請輸入正確的電子郵件", dialog());
        play.steps("dialog positive; tap 300 520; type ann@mail.example; tap 130 628");
        // ann1 already exists in the server's accounts file, so the server rejects it.
        until(() -> dialog().equals("用戶名已經存在，請換一個。"));
        play.steps("dialog positive; wait 300; tap 300 200; type 安妮二號; tap 130 628");
        until(() -> dialog().equals("註冊成功！"));
        // A successful registration logs straight into the lobby under the new non-ASCII name.
        until(() -> screen() instanceof NetRoomView && engine().gotRoomList);
        assertEquals("安妮二號", engine().loginName);
    }

    @Test
    public void quickRegistration() throws Exception {
        // The server starts with no accounts at all.
        start("");
        // QuickReg() returns 1 right away; the login that follows is asynchronous.
        assertEquals(1, engine().QuickReg());
        until(() -> screen() instanceof NetRoomView && engine().gotRoomList);
        String accounts = new String(Files.readAllBytes(new File(data, "accounts.txt").toPath()), StandardCharsets.UTF_8);
        // The server writes the new account as the file's first line, keyed by the name the engine
        // was given.
        assertTrue(accounts.startsWith(engine().loginName + "\t"));
    }

    @Test
    public void lobby() throws Exception {
        // Eight games already played today.
        start(account("ann1", 10000, 8));
        login("ann1", "pass1");
        NetRoomView room = (NetRoomView) screen();
        assertEquals(4, engine().roomCount);
        assertEquals("新手房", engine().roomNames[0]);
        assertEquals("高級房", engine().roomNames[3]);
        until(() -> engine().myscore == 10000 && daily());
        play.steps("tap 640 605");
        // Claiming the daily login reward adds 1000 coins: 10000 to 11000.
        until(() -> engine().myscore == 11000 && room.goldenShowing && dialog().startsWith("您已经成功领取每日登录奖励"));
        // The tap at 560,640 brings up lobby button 16, which must be both shown and enabled.
        play.steps("dialog positive; tap 560 640; wait 300");
        assertTrue(room.buttons.GetButton(16).Visibled && room.buttons.GetButton(16).Enabled);
        play.steps("tap 1108 302");
        // A second 1000-coin prize brings the score to 12000 and sets the engine's prize counter
        // to 1.
        until(() -> engine().myscore == 12000 && engine().nGetTadayPrize == 1 && dialog().equals("您已经成功领取1000游戏币奖励!"));
        assertEquals("ann1", engine().loginName);
        assertEquals(0, engine().mysex);
        // Leaves the lobby; no dialog may remain up at the menu.
        play.steps("dialog positive; tap 1200 30; wait 300; " + CLOSE);
        assertTrue(screen() instanceof MenuView);
        assertEquals("", dialog());
    }

    @Test
    public void connectionLost() throws Exception {
        start(account("ann1", 10000, 0));
        login("ann1", "pass1");
        // Killing the server process drops the connection from the server side.
        server.destroy();
        until(() -> screen() instanceof MenuView && dialog().equals("与游戏服务器连接断开。"));
    }

    GameView table() {
        return engine().gameView;
    }

    void tap(BitButton b) throws Exception {
        // Taps the button's centre: left 100 and width 80 give x = 140.
        play.steps("tap " + (b.left + b.GetWidth() / 2) + " " + (b.top + b.GetHeight() / 2));
    }

    /** Logs in and sits down in the first room (the daily panel closed first). */
    void sit() throws Exception {
        login("ann1", "pass1");
        closeDaily();
        // Sits down in the first room at 240,290. The wait ends only when seat 0 holds ann1 and
        // seat 2 is marked netActive.
        play.steps("tap 240 290");
        until(() -> table() != null && "ann1".equals(table().game.players[0].name) && table().game.players[2].netActive);
    }

    /** The x of seat 0's hand tile idx (CardNum: the drawn tile), -1 when not shown. */
    int tileX(int idx) {
        // Scans y = 670 from x = 1275 down to 3 in steps of 8 and returns the rightmost x that
        // GetChoose maps to idx.
        for (int x = 1275; x > 0; x -= 8) if (table().GetChoose(x, 670) == idx) return x;
        return -1;
    }

    /** One move as a player makes it: a win, kong, pung or chow when offered, else a pass; the drawn tile discarded. */
    String move() throws Exception {
        GameView v = table();
        app.daltezo.callback.Player me = v.game.players[0];
        // Only phase 1 is acted on; any other phase returns "", which counts as neither a discard
        // nor a claim.
        if (v.game.phase != 1) return "";
        // First priority: when a chow is on offer, tap the first visible choice among buttons 13
        // to 15.
        for (int k = 13; k <= 15; k++)
            if (me.m_bChi && v.buttons.GetButton(k).Visibled) { tap(v.buttons.GetButton(k)); return "chi run"; }
        // While an action waits on a tile choice, tap the first enabled tile from 0 up to and
        // including CardNum that is on screen.
        if (me.bWaitingAction) {
            for (int i = 0; i <= me.CardNum; i++)
                if (me.m_bEnabled[i] && tileX(i) > 0) { play.steps("tap " + tileX(i) + " 670"); return "kong tile"; }
        }
        // When button 3 is shown, the buttons 2, 1, 0, 6 and 7 are tried in that order and the
        // first visible, enabled one is tapped.
        if (v.buttons.GetButton(3).Visibled)
            for (int k : new int[]{2, 1, 0, 6, 7})
                if (v.buttons.GetButton(k).Visibled && v.buttons.GetButton(k).Enabled) { tap(v.buttons.GetButton(k)); return "button " + k; }
        int x = tileX(me.CardNum);
        // Only on seat 0's own discard turn with a drawn tile on screen; the tile is tapped twice
        // at the same spot.
        if (v.game.curPlayer == 0 && v.game.bDiscarding && me.bHand && x > 0) {
            play.steps("tap " + x + " 670; tap " + x + " 670");
            return "discard";
        }
        return "";
    }

    @Test
    public void sitAndPlay() throws Exception {
        // Server arguments "15" and "50" follow the port and the data directory unchanged.
        start(account("ann1", 10000, 0), "15", "50");
        sit();
        GameView v = table();
        assertTrue(java.util.Arrays.stream(engine().playerNames).allMatch(n -> n != null && !n.isEmpty()));
        assertTrue(v.buttons.GetButton(5).Visibled);
        // Four seats are counted in room 0 once sitting down.
        assertEquals(4, engine().roomOnline[0]);
        tap(v.buttons.GetButton(5));
        // The hand has started once the phase leaves its initial value for 1 or 3.
        until(() -> v.game.phase == 1 || v.game.phase == 3);
        int discards = 0, claims = 0, ready = 0, hints = 0;
        // At most 300 rounds of 100 ms idle each; stops after 4 discards or at phase 2.
        for (int t = 0; t < 300 && discards < 4 && v.game.phase != 2; t++) {
            // On seat 0's discard turn with no claim bar up, the engine's gettingmj is asked about
            // the hand.
            if (v.game.curPlayer == 0 && v.game.bDiscarding && !v.buttons.GetButton(3).Visibled) {
                char[] f = new char[20];
                // n > 0 means the array was filled; the first nonzero slot picks the tile. An
                // index at or past CardNum means the drawn HandMj.
                int n = engine().gettingmj(f), i = 0;
                while (n > 0 && f[i] == 0) i++;
                app.daltezo.callback.Tile q = i < v.game.players[0].CardNum ? v.game.players[0].Mj[i] : v.game.players[0].HandMj;
                if (n > 0) {
                    v.GetMayHu(q.suit, q.value);
                    ready++;
                    // Each such query must produce at least one winning-tile hint, which the final
                    // assertEquals(ready, hints) checks.
                    hints += v.mayHuCount > 0 ? 1 : 0;
                }
            }
            String m = move();
            discards += m.equals("discard") ? 1 : 0;
            // Counts button 0, 1 or 6, a chow choice or a kong tile as a claim; buttons 2 and 7
            // are not counted.
            claims += m.matches("button [016]|chi run|kong tile") ? 1 : 0;
            play.idle(100);
        }
        // A counted claim must leave melded tiles for seat 0 unless the hand already ended.
        assertTrue(claims == 0 || v.game.players[0].gMjNum > 0 || v.game.phase == 2);
        assertTrue(discards >= 3 || v.game.phase == 2);
        // The other three seats must have discarded at least one tile between them.
        assertTrue(v.game.players[1].GivedMjNum + v.game.players[2].GivedMjNum + v.game.players[3].GivedMjNum > 0);
        assertEquals(ready, hints);
    }

    @Test
    public void turnTimer() throws Exception {
        // "2" in place of "15" for the first server argument; the timer checked below must peak at
        // 1 or 2.
        start(account("ann1", 10000, 0), "2", "50");
        sit();
        GameView v = table();
        tap(v.buttons.GetButton(5));
        // the countdown shown (seconds left, read once a second) goes down to 0; seat 0's tile then goes by itself;
        // play goes on until some seat's action (a flower, a claim) is shown
        boolean action = false;
        int top = 0, gived = -1;
        // Runs until three things hold, or for 400 rounds: the countdown has hit 0 after counting,
        // seat 0 has discarded since then, and some seat has shown an action.
        for (int t = 0; t < 400 && (gived < 0 || v.game.players[0].GivedMjNum == gived || !action); t++) {
            int n = v.turnTime;
            top = Math.max(top, n);
            // The discard count is captured the first time the countdown reads 0 after a positive
            // reading.
            if (gived < 0 && top > 0 && n == 0) gived = v.game.players[0].GivedMjNum;
            for (int i = 0; i < 4; i++) action |= v.game.players[i].action > 0;
            play.idle(100);
        }
        assertTrue(top > 0 && top <= 2 && gived >= 0);
        assertTrue(v.game.players[0].GivedMjNum > gived);
        assertTrue(action);
        // The shown actions must then clear on all four seats.
        until(() -> v.game.players[0].action == 0 && v.game.players[1].action == 0 && v.game.players[2].action == 0 && v.game.players[3].action == 0);
    }

    @Test
    public void handEnd() throws Exception {
        // "0" as the first server argument, then the hand is started and waited on until it ends.
        start(account("ann1", 10000, 0), "0", "50");
        sit();
        GameView v = table();
        tap(v.buttons.GetButton(5));
        // Waits up to 400 rounds of 100 ms for phase 2, the drawn score panel and the start button
        // shown again.
        for (int t = 0; t < 400 && !(v.game.phase == 2 && v.scorePanelDrawn && v.buttons.GetButton(5).Visibled); t++) play.idle(100);
        assertEquals(2, v.game.phase);
        assertTrue(v.scorePanelDrawn);
        // The account's coins move by exactly this hand's score, and today's game count becomes 1.
        until(() -> engine().myscore == 10000 + v.game.players[0].currscore && engine().nTadayGameCount == 1);
        assertEquals(engine().myscore, v.game.players[0].score);
        tap(v.buttons.GetButton(5));
        // Pressing start again leaves the end phase.
        until(() -> v.game.phase != 2);
    }

    @Test
    public void notEnoughCoins() throws Exception {
        // Only 600 coins.
        start(account("ann1", 600, 0));
        login("ann1", "pass1");
        closeDaily();
        play.steps("tap 640 290");
        // Joining the room at 640,290 is refused, and matching must stop with the lobby still
        // showing.
        until(() -> dialog().equals("你的游戏币不足！") && !engine().matchingTable);
        assertTrue(screen() instanceof NetRoomView);
    }

    @Test
    public void changeAndLeaveTable() throws Exception {
        start(account("ann1", 10000, 0));
        sit();
        GameView v = table();
        // clone() copies the array of references, so != below compares String identity. A fresh
        // name object counts as new even when its text is unchanged.
        String[] before = engine().playerNames.clone();
        tap(v.buttons.GetButton(11));
        // the new table's names are read anew (its robots may by chance be the same)
        until(() -> engine().playerNames[1] != before[1] && !v.changingTable);
        // Changing table keeps the same GameView object.
        assertTrue(table() == v);
        tap(v.buttons.GetButton(8));
        until(() -> screen() instanceof NetRoomView);
        // Button 8 leaves the table; the room's count drops back to 1, only this player.
        until(() -> engine().roomOnline[0] == 1);
    }

    @Test
    public void chat() throws Exception {
        start(account("ann1", 10000, 0));
        sit();
        GameView v = table();
        // Talk button 0 opens the phrases and button 2 sends the phrase held in talkstr[1].
        tap(v.talkButtons.GetButton(0));
        tap(v.talkButtons.GetButton(2));
        // The phrase is shown for seat 0 with a running timer, and the timer must count down to 0.
        until(() -> v.talkstr[1].equals(engine().shuohuastr[0]) && engine().nshuohuatime[0] > 0);
        until(() -> engine().nshuohuatime[0] == 0);
    }

    @Test
    public void videoGift() throws Exception {
        start(account("ann1", 10000, 0));
        login("ann1", "pass1");
        closeDaily();
        NetRoomView room = (NetRoomView) screen();
        // Lobby button 10 must be enabled before use; after the reward it stays visible but
        // disabled.
        until(() -> room.buttons.GetButton(10).Visibled && room.buttons.GetButton(10).Enabled);
        tap(room.buttons.GetButton(10));
        assertEquals("觀看視頻廣告，領取1000遊戲幣獎勵！每日限領1次", dialog());
        play.steps("dialog positive");
        // The reward adds 1000 coins: 10000 to 11000.
        until(() -> dialog().equals("您已经成功领取1000游戏币奖励!") && engine().myscore == 11000);
        until(() -> room.buttons.GetButton(10).Visibled && !room.buttons.GetButton(10).Enabled);
    }

    @Test
    public void resume() throws Exception {
        start(account("ann1", 10000, 0), "15", "50");
        sit();
        tap(table().buttons.GetButton(5));
        // Waits for phase 1 with m_bFapaiAni false before breaking the link.
        until(() -> table().game.phase == 1 && !table().game.m_bFapaiAni);
        // Disconnecting from the client side must also return to the menu with the lost-connection
        // message.
        engine().disconnectsvr();
        until(() -> menu() && dialog().equals("与游戏服务器连接断开。"));
        // No typing: the form still holds the last login, so submitting it at once logs in again.
        play.steps("dialog positive; " + ONLINE + LOGIN);
        // The table comes back in phase 1 with seat 0 holding tiles.
        until(() -> table() != null && table().game.phase == 1 && table().game.players[0].CardNum > 0);
    }
}
