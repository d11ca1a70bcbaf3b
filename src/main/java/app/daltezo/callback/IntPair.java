/*
 * Mutable holder for two public ints, x and y, both starting at 0.
 */
package app.daltezo.callback;

/**
 * 功能：兩個整數欄位的小型資料容器
 */
public final class IntPair {
    public int x;
    public int y;

    public IntPair() {
    }

    // 參數未使用
    public IntPair(int i) {
    }
}
