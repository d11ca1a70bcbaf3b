package app.daltezo.callback;

/**
 * 功能：一張牌：花色 suit（0 萬 1 條 2 筒 3 字 4 花）與點數 value；(0,0) 為無牌
 */
public final class Tile {
    public char suit;
    public char value;

    public Tile() {
    }

    // 參數未使用
    public Tile(int i) {
    }
}
