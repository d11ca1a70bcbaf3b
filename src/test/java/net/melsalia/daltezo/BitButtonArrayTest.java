/*
 * Checks the touch handling of BitButtonArray: a press on a visible, enabled button followed by a
 * release on that same button is a click, and anything else returns -1. Three equal buttons are
 * stacked with a gap of one button height between each, so a point in a gap hits nothing.
 */
package net.melsalia.daltezo;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitButtonArrayTest {
    BitButtonArray buttons;
    int w, h;

    @Before
    public void setUp() {
        MelsaliaApplication app = (MelsaliaApplication) RuntimeEnvironment.getApplication();
        // The 1280 layout scales against these screen sizes.
        app.screenWidth = 1280;
        app.screenHeight = 720;
        buttons = new BitButtonArray();
        for (int i = 0; i < 3; i++) {
            buttons.NewButton1280(app.getResources(), R.drawable.m_hall, "");
        }
        w = buttons.GetButton(0).GetWidth();
        h = buttons.GetButton(0).GetHeight();
        buttons.SetButtonPos(0, 0, 0);
        // Buttons sit at y 0, 2h and 4h, each h tall, leaving gaps of h between them.
        buttons.SetButtonPos(1, 0, h * 2);
        buttons.SetButtonPos(2, 0, h * 4);
    }

    @Test
    public void pressAndReleaseOnTheSameButtonClicksIt() {
        assertEquals(1, buttons.OnClick(w / 2, h * 2 + 1));
        // The release lands on the button's last pixel, so the hit area is the half-open range
        // from its corner up to width and height.
        assertEquals(1, buttons.OnMouseUp(w - 1, h * 3 - 1));
        // released: a second release is no click
        assertEquals(-1, buttons.OnMouseUp(w / 2, h * 2 + 1));
    }

    @Test
    public void hiddenAndDisabledButtonsAreNotHit() {
        buttons.GetButton(1).Visibled = false;
        buttons.GetButton(2).Enabled = false;
        assertEquals(-1, buttons.OnClick(1, h * 2 + 1));
        assertEquals(-1, buttons.OnMouseUp(1, h * 2 + 1));
        assertEquals(-1, buttons.OnClick(1, h * 4 + 1));
        // x equal to w lies one past button 0's right edge.
        assertEquals(-1, buttons.OnClick(w, 0));
        assertEquals(0, buttons.OnClick(w - 1, h - 1));
    }

    @Test
    public void releaseElsewhereOrAfterMovingOffIsNoClick() {
        assertEquals(0, buttons.OnClick(1, 1));
        // A press on button 0 and a release on button 1 is no click.
        assertEquals(-1, buttons.OnMouseUp(1, h * 2 + 1));
        assertEquals(0, buttons.OnClick(1, 1));
        buttons.OnMove(1, h + 1);
        // Moving off and back before the release still cancels the click.
        buttons.OnMove(1, 1);
        assertEquals(-1, buttons.OnMouseUp(1, 1));
    }
}
