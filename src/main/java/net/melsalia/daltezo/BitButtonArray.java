package net.melsalia.daltezo;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.melsalia.utils.Utils;

import java.util.ArrayList;

/**
 * Buttons indexed in the order NewButton1280 created them.
 */
public class BitButtonArray {
    public final ArrayList<BitButton> list = new ArrayList<BitButton>();

    public void NewButton1280(Resources r, int resId, String label) {
        list.add(new BitButton(MelsaliaApplication.getInstance().From1280(r, resId)));
    }

    public BitButton GetButton(int idx) {
        return list.get(idx);
    }

    public void SetButtonPos(int idx, int x, int y) {
        list.get(idx).left = x;
        list.get(idx).top = y;
    }

    public void Draw(Canvas canvas) {
        for (BitButton b : list) {
            b.Draw(canvas);
        }
    }

    /**
     * Presses the first visible, enabled button under (x, y) and returns its index, else -1.
     */
    public int OnClick(int x, int y) {
        int hit = -1;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).pressed = hit < 0 && list.get(i).HitTest(x, y);
            if (list.get(i).pressed) {
                hit = i;
            }
        }
        return hit;
    }

    public void OnMove(int x, int y) {
        for (BitButton b : list) {
            b.OnMove(x, y);
        }
    }

    /**
     * Returns the index of the pressed button released on, else -1; every button is released.
     */
    public int OnMouseUp(int x, int y) {
        int hit = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).OnMouseUp(x, y) && hit < 0) {
                hit = i;
            }
        }
        return hit;
    }

    public void destroy() {
        for (BitButton b : list) {
            Utils.recycle(b.bitButton);
            Utils.recycle(b.bitButtonDown);
            Utils.recycle(b.bitButtonGray);
        }
    }
}
