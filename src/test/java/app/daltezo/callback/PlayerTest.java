/*
 * Checks the tile hand of Player: how Sort orders the tiles and carries their flags with them, and
 * how counting and lookup by suit and value treat disabled tiles.
 */
package app.daltezo.callback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerTest {
    /**
     * Builds a hand from suit, value pairs; CardNum is length / 2, so a trailing odd number is
     * dropped.
     */
    static Player hand(int... suitValue) {
        Player p = new Player();
        p.CardNum = suitValue.length / 2;
        for (int i = 0; i < p.CardNum; i++) {
            p.Mj[i].suit = (char) suitValue[2 * i];
            p.Mj[i].value = (char) suitValue[2 * i + 1];
        }
        return p;
    }

    @Test
    public void sortOrdersBySuitThenValueWithFlaggedTilesFirst() {
        Player p = hand(2, 5, 0, 9, 3, 1, 0, 2, 2, 1);
        // Index 2 holds (3,1); after Sort it comes first though its suit is the highest, and its
        // flag moves with it from index 2 to index 0.
        p.IsTingYong[2] = true;
        p.Sort();
        int[] expect = {3, 1, 0, 2, 0, 9, 2, 1, 2, 5};
        for (int i = 0; i < 5; i++) {
            assertEquals(expect[2 * i], p.Mj[i].suit);
            assertEquals(expect[2 * i + 1], p.Mj[i].value);
        }
        assertEquals(true, p.IsTingYong[0]);
        assertEquals(false, p.IsTingYong[2]);
    }

    @Test
    public void countsOnlyEnabledMatchingTilesAndFindsTheFirst() {
        Player p = hand(1, 4, 1, 4, 2, 4, 1, 4, 1, 5);
        p.m_bEnabled[3] = false;
        // (1,4) sits at indexes 0, 1 and 3, but index 3 is disabled, so only two are counted.
        assertEquals(2, p.TheMjCount(1, 4));
        assertEquals(0, p.TheMjCount(0, 4));
        assertEquals(2, p.GetMjIdx(2, 4));
        assertEquals(4, p.GetMjIdx(1, 5));
    }
}
