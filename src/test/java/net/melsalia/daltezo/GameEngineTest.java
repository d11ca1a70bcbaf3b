/*
 * Plays the game core through GameView and reads the state back through GetGameInfo into Game and
 * Player, checking deals, claims, scoring, saving and the minimum fan. Play runs through
 * TableDriver's helpers; claims, new hands and checks for a win are made by calling the engine
 * directly, each followed by GetGameInfo so the view's copies match.
 */
package net.melsalia.daltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.daltezo.callback.Player;

/** The game core as GameView calls it and reads it back (GetGameInfo into Game and Player). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameEngineTest extends TableDriver {

    /** The points the score panel (DrawScore) shows for a fan. */
    static int points(Player p, int i) {
        // Each entry is the highest fan index of a band, and val gives that band's points; for fan
        // 20 the loop steps past 7, 13, 15 and 18 and stops at 27, so 24 points. An index above 88
        // runs off the table.
        int[] top = {7, 13, 15, 18, 27, 33, 38, 47, 54, 58, 68, 88};
        int[] val = {88, 64, 48, 32, 24, 16, 12, 8, 6, 4, 2, 1};
        int[] counted = {p.pureDoubleChowCount, p.mixedDoubleChowCount, p.shortStraightCount, p.twoTerminalChowsCount, p.terminalPungCount};
        // Fan 81 counts one point per flower; 69 to 73 count one per occurrence; 64 is 2 per tile
        // hog, at least 2.
        if (i == 81) return p.m_nBuhua;
        if (i >= 69 && i <= 73) return counted[i - 69];
        if (i == 64) return Math.max(2, 2 * p.tileHogCount);
        int k = 0;
        while (i > top[k]) k++;
        return val[k];
    }

    @Test
    public void aGameAgainstTheComputerReachesAScoredHandAndSeatZeroTakesAClaim() {
        openTable(0, 3, 0);
        assertTrue(playUntil(this::myTurn, 1, 0));
        // Each meld counts as three tiles, so hand plus melds is always 13 while waiting.
        assertEquals(13, me().CardNum + 3 * me().gMjNum);
        // The banker always holds seat wind 1.
        assertTrue(me().m_nQuanFeng >= 1 && game.players[game.WhoIsBanker].m_nMenFeng == 1);

        // the first chow or pung offered is taken: the meld shows, the discard leaves the table
        assertTrue(playUntil(() -> offered() && (view.buttons.GetButton(0).Visibled || view.buttons.GetButton(6).Visibled), 10, 0));
        int from = game.curPlayer, melds = me().gMjNum;
        boolean pung = view.buttons.GetButton(0).Visibled;
        char v = game.lastPlayedMj.value, s = game.lastPlayedMj.suit;
        engine.chooseaction(new char[]{(char) (pung ? 0 : 6)});
        view.GetGameInfo();
        // A chow with more than one fit asks which: button 13 pairs the claim with v-2, 14 with
        // v-1 and 15 with v+1.
        if (me().m_bChi) {
            assertTrue(view.buttons.GetButton(13).Visibled || view.buttons.GetButton(14).Visibled || view.buttons.GetButton(15).Visibled);
            int b = view.buttons.GetButton(13).Visibled ? -2 : view.buttons.GetButton(14).Visibled ? -1 : 1;
            engine.chooseaction(new char[]{6, 1, (char) me().GetMjIdx(s, v + b)});
            view.GetGameInfo();
        }
        assertEquals(melds + 1, me().gMjNum);
        // meldKind is 1 for a pung and 2 for a chow; the claimed tile is stored as the exposed
        // one.
        assertEquals(pung ? 1 : 2, me().gMj[melds].meldKind);
        assertTrue(me().gMjMing[melds].value == v && me().gMjMing[melds].suit == s);
        // The claimed discard no longer counts for the seat that played it.
        assertFalse(game.players[from].bDrawPlay);
        assertTrue(myTurn());

        // play on to a hand someone wins; the panel's fans add up to the total, the scores move as ruled
        int before = game.players[0].score + game.players[1].score + game.players[2].score + game.players[3].score;
        int[] old = new int[4];
        // Deals up to about 21 hands until one has a winner.
        for (int d = 0; ; d++) {
            for (int i = 0; i < 4; i++) old[i] = game.players[i].score;
            playUntil(() -> game.phase == 2, 1, 0);
            int winner = -1;
            for (int i = 0; i < 4; i++) if (game.players[i].bhu) winner = i;
            if (winner >= 0 || d > 20) {
                assertTrue(winner >= 0);
                Player w = game.players[winner];
                int sum = 0;
                // Flowers count at 81 even when its flag is off.
                for (int i = 1; i <= 88; i++) if (w.huFanFlags[i] || (i == 81 && w.m_nBuhua > 0)) sum += points(w, i);
                // Extra fans score 6 for the first, 4 for the next two and 2 for the rest.
                for (int k = 0; k < 7; k++) if (w.hunFanFlags[k]) sum += k == 0 ? 6 : k < 3 ? 4 : 2;
                assertEquals(w.fan, sum);
                assertTrue(w.m_MaxGetMjNum >= 1 && w.CardNum + 3 * w.gMjNum == 13);
                int total = 0, full = 0, base = 0;
                for (int i = 0; i < 4; i++) {
                    Player p = game.players[i];
                    total += p.currscore;
                    assertEquals(old[i] + p.currscore, p.score);
                    if (i != winner) {
                        // A loser pays either 8 plus the fan or 8; with 10 fan that is 18 or 8,
                        // and scores still sum to zero.
                        if (p.currscore == -8 - w.fan) full++;
                        else if (p.currscore == -8) base++;
                    }
                }
                assertEquals(0, total);
                // Either one loser pays in full and two pay the base, or all three pay in full.
                assertTrue((full == 1 && base == 2) || full == 3);
                break;
            }
            // Deals the next hand when no one won.
            engine.newplay(new char[0]);
            view.GetGameInfo();
        }
        assertEquals(before, game.players[0].score + game.players[1].score + game.players[2].score + game.players[3].score);
    }

    @Test
    public void saveThenContinueRestoresTheSameTable() {
        openTable(0, 3, 1);
        // Plays until discards exist, so the save holds more than a deal.
        assertTrue(playUntil(() -> myTurn() && game.players[1].GivedMjNum + game.players[2].GivedMjNum > 2, 10, 0));
        engine.save();
        assertEquals(1, engine.haverec());
        StringBuilder was = table();
        int round = engine.getround(), seat1 = engine.randomSeats[1];

        // what the menu's Continue does: a new table view whose init task loads the game
        engine.randomSeats[1] = (seat1 + 1) % 12;
        engine.continueSaved = true;
        engine.uiHandler.sendEmptyMessage(2);
        waitForTable();
        assertEquals(was.toString(), table().toString());
        assertEquals(round, engine.getround());
        assertEquals(seat1, engine.randomSeats[1]);
        assertTrue(myTurn());
    }

    /**
     * A fingerprint of the table: phase, options, banker, then each seat's score, winds, flowers,
     * tiles, drawn tile, discard values and meld values.
     */
    StringBuilder table() {
        StringBuilder b = new StringBuilder().append(game.phase).append(game.optionValue).append(game.WhoIsBanker);
        for (Player p : game.players) {
            b.append('|').append(p.score).append(p.m_nMenFeng).append(p.m_nQuanFeng).append(p.m_nBuhua);
            for (int i = 0; i < p.CardNum; i++) b.append((int) p.Mj[i].suit).append((int) p.Mj[i].value);
            b.append(p.bHand ? "+" + (int) p.HandMj.suit + (int) p.HandMj.value : "");
            for (int i = 0; i < p.GivedMjNum; i++) b.append(',').append((int) p.GivedMj[i].value);
            for (int i = 0; i < p.gMjNum; i++) b.append('m').append((int) p.gMj[i].slots[0].value);
        }
        return b;
    }

    @Test
    public void aWinBelowTheMinimumFanIsRefusedWithItsNotice() {
        openTable(0, 0, 0);
        assertEquals(8, game.m_nMiniFan);
        // Item 2 sets up the hand so a low-fan win turns up; newplay deals it.
        engine.setdaoju(2);
        engine.newplay(new char[0]);
        view.GetGameInfo();
        int seen = toasts.size();
        assertTrue(playUntil(() -> {
            for (int i = seen; i < toasts.size(); i++) if (toasts.get(i).contains("不足8番")) return true;
            return false;
        }, 100, 2));
        // the complete hand is below 8 fan (flowers aside) and no win is offered
        int low = game.curPlayer == 0 ? engine.behume() : engine.behuother();
        assertTrue(low >= 0 && low - me().m_nBuhua < 8);
        // The win button stays hidden.
        assertFalse(view.buttons.GetButton(2).Visibled);
    }
}
