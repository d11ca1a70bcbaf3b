/*
 * Static helpers that map layout coordinates from an 800x480 or 1280x720 design onto the real
 * screen size held by the application object, decode bitmaps and scale them to match, and recycle
 * bitmaps.
 */
package com.melsalia.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.melsalia.daltezo.MelsaliaApplication;

/**
 * Screen scaling from the 800x480 and 1280x720 designs, bitmap decoding and recycling.
 */
public class Utils {
    public static int changePix_X(int x) {
        // Multiplies before dividing to keep integer precision: on a 1600-wide screen, x = 100
        // gives 200.
        return x * MelsaliaApplication.getInstance().screenWidth / 800;
    }

    public static int changePix_Y(int y) {
        return y * MelsaliaApplication.getInstance().screenHeight / 480;
    }

    /**
     * One factor for both axes: by width on screens taller than 16:9, else by height.
     */
    private static float scale1280() {
        float w = MelsaliaApplication.getInstance().screenWidth;
        float h = MelsaliaApplication.getInstance().screenHeight;
        // 0.5625 is 720/1280: a 1280x960 screen (ratio 0.75) scales by width to 1.0, and a
        // 2560x1080 screen (ratio 0.42) scales by height to 1.5.
        return h / w > 0.5625f ? w / 1280 : h / 720;
    }

    public static int changePix_X_1280(int x) {
        return (int) (x * scale1280());
    }

    /**
     * Decodes the image at its own pixel size.
     */
    public static Bitmap decodeBgResource123(Resources r, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        return BitmapFactory.decodeResource(r, id, opts);
    }

    public static Bitmap decode1280(Resources r, int id) {
        float f = scale1280();
        return scaled(decodeBgResource123(r, id), f, f);
    }

    public static Bitmap decodestrechxy1280(Resources r, int id) {
        MelsaliaApplication app = MelsaliaApplication.getInstance();
        // Each axis scales on its own, so the image's aspect ratio follows the screen's.
        return scaled(decodeBgResource123(r, id), app.screenWidth / 1280f, app.screenHeight / 720f);
    }

    private static Bitmap scaled(Bitmap src, float fx, float fy) {
        // Sizes are floored to at least one pixel. The source is returned as is when its size
        // doesn't change; otherwise it is recycled, so callers must use only the result.
        int w = Math.max(1, (int) (src.getWidth() * fx));
        int h = Math.max(1, (int) (src.getHeight() * fy));
        if (w == src.getWidth() && h == src.getHeight()) {
            return src;
        }
        Bitmap b = Bitmap.createScaledBitmap(src, w, h, true);
        src.recycle();
        return b;
    }

    public static void recycle(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    public static void recycle(Bitmap[] bs) {
        if (bs != null) {
            for (Bitmap b : bs) {
                recycle(b);
            }
        }
    }
}
