/*
 * Checks that the bitmap decoders and pixel converters follow the screen size stored on the
 * application, using the badge's decodeBgResource123 size as the reference. screen() writes that
 * size, so every later call reads it; the second test changes it three times in turn. Native
 * graphics mode makes the decoders return real bitmaps.
 */
package net.melsalia.daltezo;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.melsalia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    // the flower-count badge GameView loads by its pinned id
    static final int BADGE = 2131099757;

    static MelsaliaApplication screen(int w, int h) {
        MelsaliaApplication app = (MelsaliaApplication) RuntimeEnvironment.getApplication();
        app.screenWidth = w;
        app.screenHeight = h;
        return app;
    }

    @Test
    public void decodesAtDesignSizeOn1280x720() {
        Resources r = screen(1280, 720).getResources();
        Bitmap raw = Utils.decodeBgResource123(r, BADGE);
        Bitmap b = MelsaliaApplication.getInstance().From1280(r, BADGE);
        // At 1280x720 the factor is 1, so From1280 and decode1280 both give the reference size
        // back.
        assertEquals(raw.getWidth(), b.getWidth());
        assertEquals(raw.getHeight(), b.getHeight());
        assertEquals(raw.getWidth(), Utils.decode1280(r, BADGE).getWidth());
        assertEquals(640, Utils.changePix_X(400));
    }

    @Test
    public void scalesUniformlyOrPerAxisOnOtherScreens() {
        Resources r = screen(1920, 1080).getResources();
        Bitmap raw = Utils.decodeBgResource123(r, BADGE);
        Bitmap b = Utils.decode1280(r, BADGE);
        // 1920/1280 and 1080/720 are both 1.5, so a reference 100 px wide becomes 150.
        assertEquals(raw.getWidth() * 3 / 2, b.getWidth());
        assertEquals(raw.getHeight() * 3 / 2, b.getHeight());
        assertEquals(150, Utils.changePix_X_1280(100));
        // taller than 16:9: the width decides
        screen(1280, 1024);
        // 1280/1280 is 1 and 1024/720 is about 1.42; the smaller factor is kept, so the height
        // stays at the reference.
        assertEquals(raw.getHeight(), Utils.decode1280(r, BADGE).getHeight());
        // stretched: each axis on its own
        screen(640, 720);
        Bitmap s = Utils.decodestrechxy1280(r, BADGE);
        // 640/1280 halves the width, while 720/720 keeps the height.
        assertEquals(raw.getWidth() / 2, s.getWidth());
        assertEquals(raw.getHeight(), s.getHeight());
        assertEquals(320, Utils.changePix_X(400));
        assertEquals(360, Utils.changePix_Y(240));
    }
}
