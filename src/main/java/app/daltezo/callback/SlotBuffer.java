package app.daltezo.callback;

/**
 * 功能：四組 Tile 與字元的緩衝結構
 */
public final class SlotBuffer {
    public final Tile[] slots = new Tile[4];
    public final Tile[] otherSlots = new Tile[4];
    public int count;
    public char meldKind;
    public final char[] tileFlags = new char[4];

    public SlotBuffer() {
        // All eight Tile entries are created up front, so none of slots or otherSlots is null.
        // tileFlags and count start at 0.
        for (int i = 0; i < 4; ++i) {
            slots[i] = new Tile(0);
            otherSlots[i] = new Tile(0);
        }
    }
}
