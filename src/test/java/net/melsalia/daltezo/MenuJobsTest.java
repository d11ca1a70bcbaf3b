package net.melsalia.daltezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

import java.security.Permission;

/** The menu's language, privacy and help buttons, and the keys. */
public class MenuJobsTest extends Screens {

    String opened() {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    void drag(float x, float y0, float y1) {
        touch(MotionEvent.ACTION_DOWN, x, y0);
        touch(MotionEvent.ACTION_MOVE, x, y1);
        touch(MotionEvent.ACTION_UP, x, y1);
        idle();
    }

    @Test
    public void languagePrivacyAndHelpButtons() throws Exception {
        MenuView m = launch();
        Bitmap zh = m.buttons.GetButton(0).bitButton;
        tap(m.buttons.GetButton(4));
        assertEquals(2, a.engine.gameMode);
        assertNotSame(zh, m.buttons.GetButton(0).bitButton);
        assertFalse(m.buttons.GetButton(4).Enabled);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Exit game?", shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_NEGATIVE);

        m = launch();
        assertEquals(2, a.engine.gameMode);
        assertFalse(m.buttons.GetButton(4).Enabled);
        assertTrue(m.buttons.GetButton(3).Enabled);
        tap(m.buttons.GetButton(5));
        assertEquals("http://www.studio.example/privacy.html", opened());

        tap(m.buttons.GetButton(2));
        HelpView h = (HelpView) screen();
        await(() -> !h.showSplash);
        for (int b = 1; b <= 8; b++) {
            Bitmap page = h.ruleBitmap;
            tap(h.buttons.GetButton(b));
            assertEquals(b - 1, h.currentPage);
            assertNotSame(page, h.ruleBitmap);
            assertFalse(h.buttons.GetButton(b).Enabled);
            if (b == 1) {
                drag(640, 600, 300);
                assertTrue(h.scrollY > 0);
            }
        }
        tap(h.buttons.GetButton(9));
        assertEquals("http://www.gamesite.example/chinesemahjong-rulls.html", opened());
        tap(h.buttons.GetButton(0));
        m = (MenuView) screen();
        await(() -> !((MenuView) screen()).showSplash);
        tap(((MenuView) screen()).buttons.GetButton(3));
        assertEquals(1, a.engine.gameMode);
        assertEquals(1, a.getSharedPreferences("daltezo", Context.MODE_PRIVATE).getInt("nLanguage", 0));
    }

    @Test
    public void backOnTheMenuAsksThenExitsAndTheVolumeKeysStepTheMusic() throws Exception {
        launch();
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), v = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(v + max / 7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(v, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("要退出遊戲嗎?", shadowOf(dialog()).getMessage());
        SecurityManager host = System.getSecurityManager();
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
    public void theActiveLanguageIsDisabledHelpScrollsWithinItsPageAndVolumeStaysInRange() throws Exception {
        MenuView m = launch();
        tap(m.buttons.GetButton(3));
        assertEquals(1, a.engine.gameMode);
        assertFalse(a.getSharedPreferences("daltezo", Context.MODE_PRIVATE).contains("nLanguage"));

        tap(m.buttons.GetButton(2));
        HelpView h = (HelpView) screen();
        await(() -> !h.showSplash);
        drag(640, 600, 100);
        assertEquals(0, h.scrollY);
        tap(h.buttons.GetButton(1));
        drag(640, 100, 600);
        assertEquals(0, h.scrollY);
        for (int i = 0; i < 5; i++) drag(640, 700, 0);
        assertEquals(h.get800y(h.ruleBitmap.getHeight()) - 420, h.scrollY);

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
