/*
 * Checks start-up and the screen switching driven by the engine's uiHandler codes. Each test
 * builds DaltezoActivity, waits out the menu's splash with waitFor, then sends codes and idles the
 * main looper so the handler's work is done before screen reads the result. screen unwraps the
 * FrameLayout the game table sits in, so comparisons see the table view itself. The tests cover
 * the launcher handing over to the menu, the shared background surviving a destroyed activity,
 * leaving the seat picker mid-load, and the screen, dialog or toast opened by each code in a list.
 */
package net.melsalia.daltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /** The screen on show: the content view, or the table inside the game's frame. */
    static View screen(Activity a) {
        View v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The exact-class check unwraps only a plain FrameLayout; any subclass is returned as it
        // is.
        return v.getClass() == FrameLayout.class ? ((FrameLayout) v).getChildAt(0) : v;
    }

    /** Lets a screen's loading thread finish before the next screen recycles its bitmaps. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 20 ms, about 20 seconds, then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void launcherJumpsToTheMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MelsaliaApplication);
        // The launcher class comes from the package's launch intent rather than being named, so
        // the test follows whatever the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Two seconds of main-looper time is enough for the launch activity to start the next
        // activity and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DaltezoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Robolectric only records the started intent, so the menu activity is built from it by
        // hand.
        DaltezoActivity a = Robolectric.buildActivity(DaltezoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MenuView.class, screen(a).getClass());
    }

    @Test
    public void aStartAfterTheActivityWasDestroyedHasItsLoadingBackground() throws Exception {
        ActivityController<DaltezoActivity> first = Robolectric.buildActivity(DaltezoActivity.class).setup();
        MenuView menu = (MenuView) screen(first.get());
        waitFor(() -> !menu.showSplash);
        // The first activity is destroyed only after its splash is over, then a second one is
        // built.
        first.destroy();
        Robolectric.buildActivity(DaltezoActivity.class).setup();
        // The new start must still have MelsaliaApplication's shared background bitmap usable, not
        // recycled.
        assertFalse(MelsaliaApplication.getInstance().background.isRecycled());
    }

    @Test
    public void theSeatPickerLeftBeforeItHasLoaded() throws Exception {
        DaltezoActivity a = Robolectric.buildActivity(DaltezoActivity.class).setup().get();
        MenuView menu = (MenuView) screen(a);
        waitFor(() -> !menu.showSplash);
        // its loading thread waits at its first image (getInstance is synchronized) until it is left
        synchronized (MelsaliaApplication.class) {
            // While the class lock is held the loading thread stays blocked, and code 3 opens the
            // seat picker and code 1 returns to the menu before it can go on.
            a.engine.uiHandler.sendEmptyMessage(3);
            a.engine.uiHandler.sendEmptyMessage(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the lock is released, the menu is still the screen.
        assertEquals(MenuView.class, screen(a).getClass());
    }

    @Test
    public void eachCodeOpensItsScreenOrDialog() throws Exception {
        DaltezoActivity a = Robolectric.buildActivity(DaltezoActivity.class).setup().get();
        MenuView menu = (MenuView) screen(a);
        waitFor(() -> !menu.showSplash);
        // Each pair is a uiHandler code and the screen class it must put up; the list ends on the
        // table.
        Object[][] screens = {{3, InputView.class}, {6, RullView.class}, {24, HelpView.class},
                {7, LoginViewGroup.class}, {5, RegistViewGroup.class}, {4, NetRoomView.class},
                {1, MenuView.class}, {2, GameView.class}};
        for (Object[] s : screens) {
            // needRedraw is cleared before each switch, so the GameView wait only passes on a
            // redraw the new table asks for.
            a.engine.needRedraw = false;
            a.engine.uiHandler.sendEmptyMessage((Integer) s[0]);
            shadowOf(Looper.getMainLooper()).idle();
            View v = screen(a);
            assertEquals("code " + s[0], s[1], v.getClass());
            // The next code is sent only after the current screen reports its loading done.
            if (v instanceof MenuView) waitFor(() -> !((MenuView) v).showSplash);
            if (v instanceof InputView) waitFor(() -> !((InputView) v).loading);
            if (v instanceof HelpView) waitFor(() -> !((HelpView) v).showSplash);
            if (v instanceof NetRoomView) waitFor(() -> !((NetRoomView) v).showingSplash);
            if (v instanceof GameView) waitFor(() -> a.engine.needRedraw);
        }

        // Code 103 shows an alert dialog whose message is the Message's obj.
        Message.obtain(a.engine.uiHandler, 103, "message").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("message", shadowOf((AlertDialog) d).getMessage());

        // Code 111 shows its obj as a toast.
        Message.obtain(a.engine.uiHandler, 111, "toast").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("toast"));

        // Code 105 takes no obj and opens a dialog, checked below to be showing and to hold a view
        // of the options layout.
        a.engine.uiHandler.sendEmptyMessage(105);
        shadowOf(Looper.getMainLooper()).idle();
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // the speed choice of the options layout
        assertNotNull(d.findViewById(2131165272));
    }
}
