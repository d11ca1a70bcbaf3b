package util;

import android.graphics.Bitmap;

/**
 * Layout and text helpers shared by the views.
 */
public class LayoutUtil {
    /**
     * Offset that centres bmp in width when div is 2.
     */
    public static int centerOffset(Bitmap bmp, int width, int div) {
        return (width - bmp.getWidth()) / div;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * sb followed by n and suffix.
     */
    public static String appendWithSuffix(StringBuilder sb, int n, String suffix) {
        return sb.append(n).append(suffix).toString();
    }
}
