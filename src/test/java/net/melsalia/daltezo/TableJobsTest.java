package net.melsalia.daltezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.daltezo.callback.Player;
import com.melsalia.sounds.DalteZoSound;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** End of a hand, leave and continue, rename and settings, played on the table. */
public class TableJobsTest extends Screens {

    SharedPreferences prefs() { return a.getSharedPreferences("daltezo", Context.MODE_PRIVATE); }

    @Test
    public void aMatchEndsEachHandOnTheScorePanelChangesSeatsAndEndsOnTheRanking() throws Exception {
        launch();
        GameView v = table(true);
        v.engine.setspeed(15);
        for (int deal = 1; deal <= 16; deal++) {
            int[] before = new int[4];
            for (int s = 0; s < 4; s++) before[s] = v.game.players[s].score;
            playHand(v);
            assertTrue(v.hostMode);
            int sum = 0, win = -1;
            for (int s = 0; s < 4; s++) {
                Player p = v.game.players[s];
                sum += p.currscore;
                assertEquals(before[s] + p.currscore, p.score);
                if (p.bhu) win = s;
            }
            assertEquals(0, sum);
            if (win >= 0) {
                assertTrue(v.game.players[win].currscore > 0);
                assertTrue(v.fanTypeCount > 0);
            } else {
                for (Player p : v.game.players) assertEquals(0, p.currscore);
            }
            int[] seats = v.engine.randomSeats.clone();
            int[] scores = new int[4];
            for (int s = 0; s < 4; s++) scores[s] = v.game.players[s].score;
            tap(v.buttons.GetButton(5));
            if (on(v.buttons.GetButton(34))) tap(v.buttons.GetButton(34));
            if (deal % 4 == 0 && deal < 16) {
                assertEquals("換座位", ShadowToast.getTextOfLatestToast());
                int[] moved = {seats[0], seats[3], seats[1], seats[2]};
                assertArrayEquals(moved, v.engine.randomSeats);
                assertEquals(scores[3], v.game.players[1].score);
            }
        }
        until(v, () -> v.game.bOption);
        assertFalse(v.buttons.GetButton(5).Visibled);
        for (int i = 0; i < 3; i++)
            assertTrue(v.game.players[v.game.rankidx[i]].score >= v.game.players[v.game.rankidx[i + 1]].score);
        // leaving after the ranking keeps no saved game
        tap(v.buttons.GetButton(8));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, a.engine.haverec());
    }

    /** Seat 0's hand as text, with the deal number and the scores. */
    static String table(GameView v) {
        StringBuilder b = new StringBuilder().append(v.engine.getround());
        Player p = v.game.players[0];
        for (int i = 0; i < p.CardNum; i++) b.append(' ').append((int) p.Mj[i].suit).append(p.Mj[i].value);
        for (Player q : v.game.players) b.append(' ').append(q.score);
        return b.append(Arrays.toString(v.engine.randomSeats)).toString();
    }

    @Test
    public void leavingSavesAndContinueRestoresTheTableWhileNewGameStartsAfresh() throws Exception {
        launch();
        GameView v = table(false);
        v.engine.setspeed(15);
        playHand(v);
        tap(v.buttons.GetButton(5));
        if (on(v.buttons.GetButton(34))) tap(v.buttons.GetButton(34));
        play(v, () -> v.game.curPlayer == 0 && v.game.bDiscarding && v.game.players[0].bHand);
        String saved = table(v);
        tick(v, true);
        tap(v.buttons.GetButton(8));
        assertEquals("要結束遊戲返回主菜單嗎?", shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        MenuView m = (MenuView) screen();
        await(() -> !m.showSplash);
        tap(m.buttons.GetButton(0));
        assertEquals("是否繼續之前的遊戲進度？", shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(saved, table(loaded()));
        // the back key's dialog leaves the same way
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(AlertDialog.BUTTON_POSITIVE);
        await(() -> !((MenuView) screen()).showSplash);
        GameView n = table(false);
        assertEquals(1, n.engine.getround());
        for (Player p : n.game.players) assertEquals(10000, p.score);
    }

    void rename(GameView v, String name) {
        tick(v, true);
        tap(v.avatarLeft + 5, v.avatarTop + 5);
        ((EditText) dialog().findViewById(R.id.namedialog_editbox)).setText(name);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void tappingTheAvatarRenamesAndTheNameOutlivesARestart() throws Exception {
        launch();
        GameView v = table(false);
        rename(v, "Alice");
        assertTrue(v.engine.hasDisconnected);
        assertEquals("Alice", v.engine.lastMessage);
        launch();
        assertTrue(a.engine.hasDisconnected);
        assertEquals("Alice", a.engine.lastMessage);
    }

    RadioGroup group(int id) { return (RadioGroup) dialog().findViewById(id); }

    void check(int... ids) { for (int id : ids) ((RadioButton) dialog().findViewById(id)).performClick(); }

    /** An effect or a voiced call was played. */
    static boolean sounded(ShadowSoundPool pool) {
        for (java.util.Map<Integer, Integer> m : Arrays.asList(DalteZoSound.soundMap, DalteZoSound.manSoundMap, DalteZoSound.womanSoundMap))
            for (int id : m.values()) if (pool.wasResourcePlayed(id)) return true;
        return false;
    }

    @Test
    public void settingsApplyAtOnceOutliveARestartAndSoundPlaysOnlyWhenOn() throws Exception {
        launch();
        GameView v = table(false);
        ShadowSoundPool pool = shadowOf(MelsaliaApplication.getInstance().soundPool.soundPool);
        tick(v, true);
        assertTrue(pool.wasResourcePlayed(R.raw.snd_20));
        pool.clearPlayed();
        tap(v.buttons.GetButton(9));
        assertEquals(R.id.speed_normal, group(R.id.settings_game_speed).getCheckedRadioButtonId());
        assertEquals(R.id.settings_ready_on, group(R.id.settings_ready).getCheckedRadioButtonId());
        assertEquals(R.id.settings_sound_on_off, group(R.id.settings_sound_on).getCheckedRadioButtonId());
        assertEquals(R.id.settings_shinethu_on, group(R.id.settings_shinethu).getCheckedRadioButtonId());
        check(R.id.speed_fast, R.id.settings_ready_off, R.id.settings_sound_on_on, R.id.settings_shinethu_off);
        click(AlertDialog.BUTTON_POSITIVE);
        GameEngine e = v.engine;
        assertTrue(e.roundStep == e.minBet && !e.ready && e.soundEnabled && !e.animEnabled);
        int end = ticks + 600;
        play(v, () -> ticks > end);
        assertFalse(sounded(pool));

        launch();
        e = a.engine;
        assertTrue(e.roundStep == e.minBet && !e.ready && e.soundEnabled && !e.animEnabled);
        v = table(false);
        tick(v, true);
        tap(v.buttons.GetButton(9));
        assertEquals(R.id.speed_fast, group(R.id.settings_game_speed).getCheckedRadioButtonId());
        assertEquals(R.id.settings_ready_off, group(R.id.settings_ready).getCheckedRadioButtonId());
        check(R.id.settings_ready_on);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(e.ready);
        assertEquals(1, prefs().getInt("bsound", 0));
        ShadowSoundPool p = shadowOf(MelsaliaApplication.getInstance().soundPool.soundPool);
        play(v, () -> sounded(p));
    }

    @Test
    public void badNamesAreRefusedTheStreakRuleCountsAndCancelledDialogsChangeNothing() throws Exception {
        launch();
        GameView v = table(false);
        for (String bad : new String[] {"", "ABCDEFGHIJKL"}) {
            rename(v, bad);
            assertEquals("用戶名必須為1-12個字符！", shadowOf(dialog()).getMessage());
            click(AlertDialog.BUTTON_POSITIVE);
        }
        assertFalse(v.engine.hasDisconnected);
        rename(v, "ABCDEFGHIJK");
        assertEquals("ABCDEFGHIJK", prefs().getString("username", ""));

        tap(v.buttons.GetButton(9));
        check(R.id.speed_slow, R.id.settings_ready_off, R.id.settings_sound_on_on, R.id.settings_shinethu_off);
        click(AlertDialog.BUTTON_NEUTRAL);
        GameEngine e = v.engine;
        assertTrue(e.roundStep == e.maxSeats && e.ready && !e.soundEnabled && e.animEnabled);
        assertFalse(prefs().contains("gamespeed"));

        tap(v.buttons.GetButton(8));
        click(AlertDialog.BUTTON_NEGATIVE);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertSame(v, screen());

        // after a hand: three losses, or four hands without a win, bring the offer; a win resets
        int[][] runs = {{-8, -8, -8}, {0, -8, 0, 0}, {-8, -8, 20, -8, -8}};
        int[] last = {1, 1, 0};
        for (int r = 0; r < runs.length; r++) {
            for (int i = 0; i < runs[r].length - 1; i++) assertEquals(0, v.setLoseCount(runs[r][i]));
            assertEquals(last[r], v.setLoseCount(runs[r][runs[r].length - 1]));
        }
    }
}
