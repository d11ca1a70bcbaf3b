/*
 * Plays whole hands and menu flows on the TableDriver fixture: scoring and seat rotation over a
 * sixteen-hand match, saving on leave and continuing, renaming through the avatar, the settings
 * dialog, the menu's languages, privacy and help screens, and the hardware keys. Small helpers act
 * on the latest alert dialog, send key-downs to the activity, and interleave timer ticks with
 * drawn frames so timer-driven and draw-driven state both move. Persistence is checked by reading
 * the daltezo shared preferences and by calling start again, after which the saved values must be
 * back in the engine.
 */
package net.melsalia.daltezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsalia.sounds.DalteZoSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.security.Permission;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.daltezo.callback.Player;

/** Issue 8, jobs 6-11: end of a hand, leave and continue, rename, settings, the menu, the keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableAndMenuJobsTest extends TableDriver {
    /**
     * One canvas over the driver's frame, reused for every onDraw call.
     */
    final Canvas canvas = new Canvas(frame);

    View screen() {
        idle();
        return StartTest.screen(activity);
    }

    MenuView menu() {
        // The cast fails at once if the menu is not on show; the splash is waited out before its
        // buttons are used.
        MenuView m = (MenuView) screen();
        await(() -> !m.showSplash);
        return m;
    }

    static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

    String message() { return String.valueOf(shadowOf(dialog()).getMessage()); }

    void click(int which) {
        // idle after the click lets the button's handler and any screen change it posts run first.
        dialog().getButton(which).performClick();
        idle();
    }

    void key(int code) {
        // Only a key-down is sent, so the test relies on the activity acting on the down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        idle();
    }

    SharedPreferences prefs() { return activity.getSharedPreferences("daltezo", Context.MODE_PRIVATE); }

    /** The table's timer ticks with a frame of its redraw thread now and then, until cond holds. */
    boolean framesUntil(BooleanSupplier cond) {
        // Of 1000 timer ticks, one in five (i = 0, 5, 10, ...) also draws a frame, idles and
        // checks cond, so cond is tested at most 200 times and always after a drawn frame.
        for (int i = 0; i < 1000; i++) {
            view.OnTimer();
            if (i % 5 > 0) continue;
            view.onDraw(canvas);
            idle();
            if (cond.getAsBoolean()) return true;
        }
        return false;
    }

    /** The hand is played out; the score panel then shows with its next-hand button. */
    void handEnds() {
        // playUntil first runs to phase 2, the end of the hand.
        assertTrue(playUntil(() -> game.phase == 2, 1, 0));
        assertTrue(framesUntil(() -> view.buttons.GetButton(5).Visibled));
    }

    void nextHand() {
        press(5);
        // Button 5 starts the next hand; button 34 is pressed too whenever it shows afterwards.
        if (view.buttons.GetButton(34).Visibled) press(34);
    }

    @Test
    public void handsEndOnTheScorePanelSeatsChangeEveryFourAndTheMatchEndsOnTheRanking() {
        openTable(0, 3, 1);
        for (int deal = 1; deal <= 16; deal++) {
            handEnds();
            assertTrue(view.scorePanelDrawn);
            int[] seats = engine.randomSeats.clone();
            int score3 = game.players[3].score;
            nextHand();
            // getround gives the hand number and stops at 16, so after the last hand it stays 16.
            assertEquals(Math.min(deal + 1, 16), engine.getround());
            if (deal % 4 == 0 && deal < 16) {
                assertEquals("換座位", toasts.get(toasts.size() - 1));
                // Every fourth hand before the sixteenth reorders seats as old 0, 3, 1, 2, e.g.
                // {5, 7, 9, 11} becomes {5, 11, 7, 9}, and the score that was at seat 3 moves with
                // its player to seat 1.
                assertArrayEquals(new int[] {seats[0], seats[3], seats[1], seats[2]}, engine.randomSeats);
                assertEquals(score3, game.players[1].score);
            }
        }
        // After the sixteenth hand bOption comes up instead of the next-hand button.
        assertTrue(framesUntil(() -> game.bOption));
        assertFalse(view.buttons.GetButton(5).Visibled);
        // rankidx lists seats by score, highest first; equal scores may stand side by side.
        for (int i = 0; i < 3; i++)
            assertTrue(game.players[game.rankidx[i]].score >= game.players[game.rankidx[i + 1]].score);
        // leaving after the ranking keeps no saved game
        press(8);
        click(AlertDialog.BUTTON_POSITIVE);
        // haverec at 0 is how the test reads that no save is left.
        assertEquals(0, engine.haverec());
    }

    /** The deal, the scores, the seats and seat 0's hand. */
    String table() {
        StringBuilder b = new StringBuilder().append(engine.getround()).append(Arrays.toString(engine.randomSeats));
        for (Player p : game.players) b.append(' ').append(p.score);
        // Tiles are written as suit * 10 + value, e.g. suit 2 value 7 gives 27.
        for (int i = 0; i <= me().CardNum; i++) b.append(' ').append(tile(i).suit * 10 + tile(i).value);
        return b.toString();
    }

    @Test
    public void leavingSavesThenContinueRestoresTheTableAndNewGameStartsAfresh() {
        openTable(0, 3, 0);
        handEnds();
        nextHand();
        assertTrue(playUntil(this::myTurn, 1, 0));
        String saved = table();
        press(8);
        // Button 8 asks to leave, and confirming saves the table.
        assertEquals("要結束遊戲返回主菜單嗎?", message());
        click(AlertDialog.BUTTON_POSITIVE);
        press(menu().buttons, 0);
        assertEquals("是否繼續之前的遊戲進度？", message());
        click(AlertDialog.BUTTON_POSITIVE);
        waitForTable();
        // Continuing must restore the hand number, seats, scores and seat 0's hand exactly as
        // table() wrote them.
        assertEquals(saved, table());

        // the back key's dialog leaves the same way; New Game then deals a new first hand
        key(KeyEvent.KEYCODE_BACK);
        click(AlertDialog.BUTTON_POSITIVE);
        press(menu().buttons, 0);
        // Refusing to continue goes to the seat screen; seat button 0, rules button 5 and the
        // negative mode answer then deal hand 1 with every score reset to 10000.
        click(AlertDialog.BUTTON_NEGATIVE);
        InputView seats = (InputView) screen();
        await(() -> !seats.loading);
        press(seats.buttons, 0);
        press(((RullView) screen()).buttons, 5);
        click(AlertDialog.BUTTON_NEGATIVE);
        waitForTable();
        assertEquals(1, engine.getround());
        for (Player p : game.players) assertEquals(10000, p.score);
    }

    void rename(String name) {
        view.onDraw(canvas);
        // A frame is drawn before avatarLeft and avatarTop are read, then the tap lands 5 px
        // inside the avatar's top-left corner.
        tap(view.avatarLeft + 5, view.avatarTop + 5);
        ((EditText) dialog().findViewById(R.id.namedialog_editbox)).setText(name);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void tappingTheAvatarRenamesAndTheNameOutlivesARestart() {
        openTable(0, 3, 0);
        rename("Alice");
        assertTrue(engine.hasCustomName);
        assertEquals("Alice", engine.customName);
        start();
        // After start() runs again, hasCustomName and customName still hold the new name.
        assertTrue(engine.hasCustomName);
        assertEquals("Alice", engine.customName);
    }

    RadioGroup group(int id) { return (RadioGroup) dialog().findViewById(id); }

    /**
     * performClick on each radio button, as a tap would, so its group's checked id changes.
     */
    void check(int... ids) { for (int id : ids) ((RadioButton) dialog().findViewById(id)).performClick(); }

    /** An effect or a voiced call was played through the sound pool. */
    static boolean sounded(ShadowSoundPool pool) {
        // The effect map and both voice maps of DalteZoSound are searched; the first played
        // resource id found returns true.
        for (Map<Integer, Integer> m : Arrays.asList(DalteZoSound.soundMap, DalteZoSound.manSoundMap, DalteZoSound.womanSoundMap))
            for (int id : m.values()) if (pool.wasResourcePlayed(id)) return true;
        return false;
    }

    static ShadowSoundPool pool() { return shadowOf(MelsaliaApplication.getInstance().soundPool.soundPool); }

    @Test
    public void settingsApplyAtOnceAndOutliveARestartAndSoundPlaysOnlyWhenOn() {
        openTable(0, 3, 0);
        ShadowSoundPool pool = pool();
        view.onDraw(canvas);
        // With sound on, drawing the table once plays R.raw.snd_20; the played list is then
        // cleared so later checks see only new sounds.
        assertTrue(pool.wasResourcePlayed(R.raw.snd_20));
        pool.clearPlayed();
        press(9);
        // The dialog opens on the current values; as the asserts below show, settings_ready_off
        // turns doubleClick on, settings_sound_on_on turns soundEffects off and
        // settings_shinethu_off turns huHints off.
        assertEquals(R.id.speed_normal, group(R.id.settings_game_speed).getCheckedRadioButtonId());
        assertEquals(R.id.settings_ready_on, group(R.id.settings_ready).getCheckedRadioButtonId());
        assertEquals(R.id.settings_sound_on_off, group(R.id.settings_sound_on).getCheckedRadioButtonId());
        assertEquals(R.id.settings_shinethu_on, group(R.id.settings_shinethu).getCheckedRadioButtonId());
        check(R.id.speed_fast, R.id.settings_ready_off, R.id.settings_sound_on_on, R.id.settings_shinethu_off);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(engine.gameSpeed == engine.fastSpeed && !engine.soundEffects && engine.doubleClick && !engine.huHints);
        int[] n = {0};
        // n counts playUntil's checks of the condition, so play goes on for 600 checks and then
        // nothing may have been played.
        playUntil(() -> ++n[0] > 600, 1, 0);
        assertFalse(sounded(pool));

        start();
        assertTrue(engine.gameSpeed == engine.fastSpeed && !engine.soundEffects && engine.doubleClick && !engine.huHints);
        // Code 2 reopens the table after the restart so the settings dialog can be read again.
        engine.uiHandler.sendEmptyMessage(2);
        waitForTable();
        press(9);
        assertEquals(R.id.speed_fast, group(R.id.settings_game_speed).getCheckedRadioButtonId());
        assertEquals(R.id.settings_ready_off, group(R.id.settings_ready).getCheckedRadioButtonId());
        check(R.id.settings_ready_on);
        click(AlertDialog.BUTTON_POSITIVE);
        // After this change soundEffects must be on and bsound saved as 1.
        assertTrue(engine.soundEffects && prefs().getInt("bsound", 0) == 1);
        ShadowSoundPool on = pool();
        // A fresh pool shadow is taken, and play must reach a played sound.
        assertTrue(playUntil(() -> sounded(on), 1, 0));
    }

    @Test
    public void badNamesAreRefusedCancelledDialogsChangeNothingAndTheLosingStreakCounts() {
        openTable(0, 3, 0);
        for (String bad : new String[] {"", "ABCDEFGHIJKL"}) {
            rename(bad);
            // The empty name and the 12-letter name are refused with the same dialog and leave
            // hasCustomName false; the 11-letter name below is saved under username.
            assertEquals("用戶名必須為1-12個字符！", message());
            click(AlertDialog.BUTTON_POSITIVE);
        }
        assertFalse(engine.hasCustomName);
        rename("ABCDEFGHIJK");
        assertEquals("ABCDEFGHIJK", prefs().getString("username", ""));

        press(9);
        check(R.id.speed_slow, R.id.settings_ready_off, R.id.settings_sound_on_on, R.id.settings_shinethu_off);
        // BUTTON_NEUTRAL closes settings without applying: the previous values stay and nothing is
        // written under gamespeed.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(engine.gameSpeed == engine.normalSpeed && engine.soundEffects && !engine.doubleClick && engine.huHints);
        assertFalse(prefs().contains("gamespeed"));

        press(8);
        click(AlertDialog.BUTTON_NEGATIVE);
        key(KeyEvent.KEYCODE_BACK);
        click(AlertDialog.BUTTON_NEGATIVE);
        // Declining both the leave dialog from button 8 and the back-key one keeps the same table
        // view.
        assertSame(view, screen());

        // after a hand: three losses, or four hands without a win, bring the offer; a win resets
        int[][] runs = {{-8, -8, -8}, {0, -8, 0, 0}, {-8, -8, 20, -8, -8}};
        // setLoseCount takes a hand's score change and returns 1 when the offer is due: three
        // losses in a row; four hands with no win, where 0 counts as no win; and in the third run
        // the win of 20 resets the count, so two more losses give 0.
        int[] last = {1, 1, 0};
        for (int r = 0; r < runs.length; r++) {
            for (int i = 0; i < runs[r].length - 1; i++) assertEquals(0, view.setLoseCount(runs[r][i]));
            assertEquals(last[r], view.setLoseCount(runs[r][runs[r].length - 1]));
        }
    }

    String opened() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The next started activity must be a VIEW intent; its data string is returned.
        return i.getDataString();
    }

    void drag(int x, int y0, int y1) {
        // Down, one move and up at the same x make a single vertical drag.
        touch(MotionEvent.ACTION_DOWN, x, y0);
        touch(MotionEvent.ACTION_MOVE, x, y1);
        touch(MotionEvent.ACTION_UP, x, y1);
        idle();
    }

    HelpView help(MenuView m) {
        // Menu button 2 opens HelpView; its splash is waited out before its buttons are used.
        press(m.buttons, 2);
        HelpView h = (HelpView) screen();
        await(() -> !h.showSplash);
        return h;
    }

    @Test
    public void theMenuSwitchesLanguageForGoodOpensPrivacyAndHelpWithItsTabs() {
        start();
        MenuView m = menu();
        Bitmap zh = m.buttons.GetButton(0).bitButton;
        press(m.buttons, 4);
        assertEquals(2, engine.language);
        // Menu button 4 switches to language 2: button 0's bitmap is replaced and button 4 is
        // disabled while its language is active; the back-key exit question then comes in the new
        // language.
        assertNotSame(zh, m.buttons.GetButton(0).bitButton);
        assertFalse(m.buttons.GetButton(4).Enabled);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("Exit game?", message());
        click(AlertDialog.BUTTON_NEGATIVE);

        start();
        m = menu();
        assertEquals(2, engine.language);
        // After the restart language 2 is still set, so button 3 is enabled and 4 disabled.
        assertTrue(m.buttons.GetButton(3).Enabled && !m.buttons.GetButton(4).Enabled);
        press(m.buttons, 5);
        // Button 5 opens the privacy page through an ACTION_VIEW intent.
        assertEquals("http://www.studio.example/privacy.html", opened());

        HelpView h = help(m);
        for (int b = 1; b <= 8; b++) {
            Bitmap page = h.ruleBitmap;
            press(h.buttons, b);
            // Help buttons 1 to 8 select pages 0 to 7: each press loads a new ruleBitmap and
            // disables the pressed tab; on page 0 a drag upward scrolls down.
            assertTrue(h.currentPage == b - 1 && h.ruleBitmap != page && !h.buttons.GetButton(b).Enabled);
            if (b == 1) {
                drag(640, 600, 300);
                assertTrue(h.scrollY > 0);
            }
        }
        press(h.buttons, 9);
        // Button 9 opens the rules page through an ACTION_VIEW intent; button 0 then goes back to
        // the menu.
        assertEquals("http://www.gamesite.example/chinesemahjong-rulls.html", opened());
        press(h.buttons, 0);
        press(menu().buttons, 3);
        assertEquals(1, engine.language);
        // Button 3 returns to language 1 and saves it under nLanguage.
        assertEquals(1, prefs().getInt("nLanguage", 0));
    }

    @Test
    public void backOnTheMenuAsksThenExitsAndTheVolumeKeysStepTheMusic() {
        start();
        menu();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), v = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // Each volume key moves the music stream by max / 7 in integer division: with a max of 15
        // a step is 2.
        assertEquals(v + max / 7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(v, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        key(KeyEvent.KEYCODE_BACK);
        assertEquals("要退出遊戲嗎?", message());
        SecurityManager host = System.getSecurityManager();
        // A security manager whose checkExit throws turns the exit into a SecurityException, so
        // the positive answer is shown to call System.exit(0) without ending the test JVM;
        // checkPermission is empty so nothing else is refused, and finally restores the previous
        // manager.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            click(AlertDialog.BUTTON_POSITIVE);
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(host);
        }
    }

    @Test
    public void theActiveLanguageIsDisabledHelpScrollsWithinItsPageAndVolumeStaysInRange() {
        start();
        MenuView m = menu();
        press(m.buttons, 3);
        assertEquals(1, engine.language);
        // Pressing the language already active keeps it and writes no nLanguage preference.
        assertFalse(prefs().contains("nLanguage"));

        HelpView h = help(m);
        drag(640, 600, 100);
        // Before a tab is pressed the upward drag does not scroll.
        assertEquals(0, h.scrollY);
        press(h.buttons, 1);
        drag(640, 100, 600);
        // On page 0 a downward drag cannot take scrollY below 0.
        assertEquals(0, h.scrollY);
        for (int i = 0; i < 5; i++) drag(640, 700, 0);
        // Five 700 px upward drags clamp scrollY at get800y of the bitmap height less 420.
        assertEquals(h.get800y(h.ruleBitmap.getHeight()) - 420, h.scrollY);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // At the maximum, volume up stays at the maximum; at 0, volume down stays at 0.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
