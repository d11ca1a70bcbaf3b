/*
 * Draws one image button and tracks a press across a touch: OnClick sets pressed from a hit test,
 * OnMove drops it when the touch leaves, and OnMouseUp reports a click and always clears it.
 */
package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An image button: normal, pressed and gray (disabled) images at (left, top). It is pressed by
 * OnClick and clicked when OnMouseUp releases it on the button.
 */
public class BitButton {
    public Bitmap bitButton;
    public Bitmap bitButtonDown;
    public Bitmap bitButtonGray;
    public boolean Visibled = true;
    public boolean Enabled = true;
    // draw bitButtonGray while disabled
    public boolean grayWhenDisabled = false;
    public boolean pressed = false;
    public int left;
    public int top;

    public BitButton(Bitmap bmp) {
        bitButton = bmp;
    }

    /**
     * The hit area takes its size from the normal image alone.
     */
    public int GetWidth() {
        return bitButton.getWidth();
    }

    public int GetHeight() {
        return bitButton.getHeight();
    }

    public boolean HitTest(int x, int y) {
        // Right and bottom edges are exclusive: a 100-wide button at left 0 is hit for x from 0 to
        // 99.
        return Visibled && Enabled && x >= left && x < left + GetWidth() && y >= top && y < top + GetHeight();
    }

    public void Draw(Canvas canvas) {
        if (!Visibled) {
            return;
        }
        Bitmap bmp = bitButton;
        // The gray image wins over the pressed one; a recycled bitmap is skipped rather than
        // drawn.
        if (!Enabled && grayWhenDisabled && bitButtonGray != null) {
            bmp = bitButtonGray;
        } else if (pressed && bitButtonDown != null) {
            bmp = bitButtonDown;
        }
        if (bmp != null && !bmp.isRecycled()) {
            canvas.drawBitmap(bmp, left, top, null);
        }
    }

    public boolean OnClick(int x, int y) {
        pressed = HitTest(x, y);
        return pressed;
    }

    public void OnMove(int x, int y) {
        // Once the touch leaves, pressed stays false even if the touch comes back.
        pressed = pressed && HitTest(x, y);
    }

    public boolean OnMouseUp(int x, int y) {
        boolean clicked = pressed && HitTest(x, y);
        pressed = false;
        return clicked;
    }
}
