/*
 * Plays a single-player game through its screens on the shared TableDriver fixture and checks
 * starting a new game, discarding, answering claim offers, the hu hints, the item panel, and seat
 * 0 being held to its own turn. Each test opens or starts the table, plays on with playUntil or
 * tickUntil until a wanted state comes up, acts through taps, touches or button presses, and
 * asserts on the engine, game and view fields. Helpers such as screen, dialog and message call
 * idle or dismiss dialogs before returning, so the next step sees the state left by the last
 * action.
 */
package net.melsalia.daltezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.daltezo.callback.Player;
import app.daltezo.callback.Tile;

/** Issue 8, jobs 1-5: new game, discard, claims, hints, items, played through the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SinglePlayerJobsTest extends TableDriver {

    View screen() {
        // idle runs first so a screen switch posted by the last press is in place before the
        // content view's first child is read.
        idle();
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    CharSequence dialog(int button) {
        // The message is read before the click because the click dismisses the dialog; idle then
        // lets the button's handler run before the message is returned for comparison.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence m = shadowOf(d).getMessage();
        d.getButton(button).performClick();
        idle();
        return m;
    }

    @Test
    public void newGameFromTheMenuThroughSeatsRulesAndModeDeals() {
        start();
        MenuView menu = (MenuView) screen();
        await(() -> !menu.showSplash);
        press(menu.buttons, 0);
        InputView seats = (InputView) screen();
        await(() -> !seats.loading);
        // Seat 0's starting choice is kept so the net change from the three presses can be
        // checked.
        int me = engine.randomSeats[0];
        press(seats.buttons, 2);
        press(seats.buttons, 2);
        press(seats.buttons, 1);
        // Two presses of button 2 and one of button 1 must leave the choice one step on, wrapping
        // over twelve: a start of 11 ends at 0.
        assertEquals((me + 1) % 12, engine.randomSeats[0]);
        press(seats.buttons, 0);
        RullView rules = (RullView) screen();
        press(rules.buttons, 1);
        press(rules.buttons, 3);
        // The asserts pin the selection after each pair of presses: 3 reads off after the first
        // pair and on after the second.
        assertTrue(rules.selections[1] && !rules.selections[3]);
        press(rules.buttons, 0);
        press(rules.buttons, 3);
        assertTrue(rules.selections[0] && rules.selections[3] && !rules.selections[2]);
        press(rules.buttons, 5);
        // Button 5 opens the mode dialog; its negative answer is what leads to the deal checked
        // below.
        assertEquals("選擇遊戲模式", dialog(AlertDialog.BUTTON_NEGATIVE));
        waitForTable();
        assertTrue(screen() instanceof ViewGroup && engine.gameView == view);
        // The && chain stops at the first failed wait: phase 3 first, then m_bFapaiAni within 500
        // ticks, then bDealt within 5000.
        assertTrue(game.phase == 3 && tickUntil(() -> game.m_bFapaiAni, 500) && tickUntil(() -> game.bDealt, 5000));
        assertEquals(4, game.m_nMiniFan);
        assertEquals(0, game.optionValue);
        assertFalse(game.g_bUseCaiShen);
        // Seat 0 carries the name of the seat picked above, index (me + 1) % 12 of RoleName.
        assertEquals(view.RoleName[(me + 1) % 12], me().name);
        assertTrue(playUntil(this::myTurn, 1, 0));
        // On seat 0's turn the free tiles plus three per meld make 13, e.g. CardNum 10 with one
        // meld.
        assertEquals(13, me().CardNum + 3 * me().gMjNum);

        // leaving saves; "play" then asks to continue or start anew, and New Game goes to the seats
        press(8);
        dialog(AlertDialog.BUTTON_POSITIVE);
        MenuView again = (MenuView) screen();
        await(() -> !again.showSplash);
        press(again.buttons, 0);
        // Refusing to continue is what sends the menu on to the seat screen checked next.
        assertEquals("是否繼續之前的遊戲進度？", dialog(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(screen() instanceof InputView);
    }

    @Test
    public void discardByTappingTwiceOrByDraggingUp() {
        openTable(0, 3, 0);
        // With doubleClick on, the first tap only raises a tile and the second tap on the same
        // tile discards it.
        engine.doubleClick = true;
        assertTrue(playUntil(this::myTurn, 5, 0));
        int n = me().CardNum;
        Tile t = new Tile(0);
        // The tile is copied before it leaves the hand so the discard can be compared by value and
        // suit.
        view.CopyMj(t, tile(2));
        tap(tileX(2), tileY());
        assertTrue(myTurn() && view.tileRaised && view.selectedIndex == 2);
        tap(tileX(2), tileY());
        assertFalse(myTurn());
        // bDrawPlay and PlayedMj show the discard as seat 0's played tile, and CardNum is the same
        // as at the start of the turn.
        assertTrue(me().bDrawPlay && me().PlayedMj.value == t.value && me().PlayedMj.suit == t.suit);
        assertEquals(n, me().CardNum);

        // the double-tap option off: press a tile, slide to the next, lift it and let go
        engine.doubleClick = false;
        assertTrue(playUntil(this::myTurn, 5, 0));
        view.CopyMj(t, tile(4));
        // The press starts on tile 3 and the slide moves the selection to 4; lifting more than
        // half a tile height plus 20 px is the drag that counts as a discard.
        touch(MotionEvent.ACTION_DOWN, tileX(3), tileY());
        touch(MotionEvent.ACTION_MOVE, tileX(4), tileY());
        touch(MotionEvent.ACTION_MOVE, tileX(4), tileY() - view.mjheight / 2 - 20);
        // Until ACTION_UP arrives the turn stays with seat 0, so only the release discards.
        assertTrue(myTurn() && view.selectedIndex == 4);
        touch(MotionEvent.ACTION_UP, tileX(4), tileY() - view.mjheight / 2 - 20);
        assertFalse(myTurn());
        assertTrue(me().PlayedMj.value == t.value && me().PlayedMj.suit == t.suit);
    }

    boolean shown(int... buttons) {
        // Every listed table button must be visible; with no arguments the result is true.
        for (int b : buttons) if (!view.buttons.GetButton(b).Visibled) return false;
        return true;
    }

    @Test
    public void claimButtonsAppearWhenOfferedAndDoWhatTheySay() {
        openTable(0, 3, 0);
        // pass: the claim window closes, the hand stays
        assertTrue(playUntil(this::offered, 10, 0));
        assertTrue(shown(3, 7) && !view.buttons.GetButton(3).Enabled && !shown(5));
        int n = me().CardNum, melds = me().gMjNum;
        // Button 7 passes: the offer must close with the tile and meld counts as they were.
        press(7);
        assertTrue(!offered() && me().CardNum == n && me().gMjNum == melds);

        // a chow with several runs: the run buttons pick one
        for (int d = 0; !me().m_bChi; d++) {
            // Chow (button 6) is pressed at each offer until one leaves m_bChi set, waiting for a
            // run to be picked; d caps the search at 40 offers so a game without such a chow fails
            // instead of looping.
            assertTrue(d < 40 && playUntil(() -> offered() && shown(6), 10, 0));
            press(6);
        }
        // Two of the three run buttons 13, 14, 15 must show, so there is a real choice.
        assertTrue(shown(3) && !shown(6) && (shown(13, 14) || shown(13, 15) || shown(14, 15)));
        char v = game.lastPlayedMj.value;
        int run = shown(13) ? 13 : 14, melds2 = me().gMjNum;
        press(run);
        assertEquals(melds2 + 1, me().gMjNum);
        assertEquals(2, me().gMj[melds2].meldKind);
        // Button 13 starts the run two below the claimed value and 14 one below: claiming a 5, 13
        // gives 3-4-5 and 14 gives 4-5-6, so slot 0 holds 3 or 4; meld kind 2 is the chow.
        assertEquals(v + (run == 13 ? -2 : -1), me().gMj[melds2].slots[0].value);
        // After the chow it is seat 0's turn to discard and every run button is gone.
        assertTrue(myTurn() && !shown(13) && !shown(14) && !shown(15));

        // a pung
        assertTrue(playUntil(() -> offered() && shown(0), 40, 0));
        v = game.lastPlayedMj.value;
        melds = me().gMjNum;
        press(0);
        assertEquals(melds + 1, me().gMjNum);
        // The pung adds meld kind 1 whose third slot holds the claimed value, and the turn comes
        // to seat 0.
        assertTrue(me().gMj[melds].meldKind == 1 && me().gMj[melds].slots[2].value == v && myTurn());

        // ready: only the tiles that keep a ready hand may go, and the hand is then declared
        assertTrue(playUntil(() -> myTurn() && shown(3) && view.buttons.GetButton(3).Enabled, 40, 2));
        press(3);
        int free = -1;
        // m_bEnabled must match the flags engine.gettingmj writes, read afresh for each index: a
        // tile is enabled exactly when its flag is 1; free keeps the last enabled index for the
        // tap below.
        for (int i = 0; i <= me().CardNum; i++) {
            char[] f = new char[20];
            engine.gettingmj(f);
            assertEquals(f[i] == 1, me().m_bEnabled[i]);
            if (me().m_bEnabled[i]) free = i;
        }
        tap(tileX(free), tileY());
        // Discarding an allowed tile ends the turn with bting set.
        assertTrue(!myTurn() && me().bting);

        // a win: the hand is scored
        assertTrue(playUntil(() -> shown(2), 40, 2));
        press(2);
        // Pressing button 2 takes the win: phase 2 follows with bhu set.
        assertTrue(game.phase == 2 && me().bhu);
    }

    /** Copies of t seat 0 can see: its own tiles, discards, exposed melds. */
    int seen(Tile t) {
        // For seats other than 0, meld slots count only where m_nGangType[j] is non-zero; seat 0's
        // own melds always count, and its held tiles are added after the loop.
        int n = 0;
        for (int s = 0; s < 4; s++) {
            Player p = game.players[s];
            for (int i = 0; i < p.GivedMjNum; i++) n += same(p.GivedMj[i], t);
            if (p.bDrawPlay) n += same(p.PlayedMj, t);
            for (int j = 0; j < p.gMjNum; j++)
                for (int k = 0; k < p.gMj[j].count && (s == 0 || p.m_nGangType[j] != 0); k++) n += same(p.gMj[j].slots[k], t);
        }
        for (int i = 0; i <= me().CardNum; i++) n += same(tile(i), t);
        return n;
    }

    static int same(Tile a, Tile b) {
        // Returns 1 or 0 so matches can be summed straight into a count.
        return a.suit == b.suit && a.value == b.value ? 1 : 0;
    }

    @Test
    public void hintsPointAtReadyDiscardsAndListTheWinningTilesWithFanAndCount() {
        openTable(0, 3, 0);
        // The hints are on and doubleClick off, so a touch-down alone raises a tile and shows its
        // hints.
        assertTrue(engine.huHints && !engine.doubleClick);
        engine.setdaoju(2);
        engine.newplay(new char[0]);
        assertTrue(playUntil(() -> myTurn() && view.showHuHint, 40, 2));
        int hinted = -1;
        // huable must match a positive engine.gettingfannum for each held tile, with suit in slot
        // 0 and value in slot 1 of the array; hinted keeps the last hinted index.
        for (int i = 0; i <= me().CardNum; i++) {
            int[] a = new int[200];
            a[0] = tile(i).suit;
            a[1] = tile(i).value;
            assertEquals(view.huable[i], engine.gettingfannum(a) > 0);
            if (view.huable[i]) hinted = i;
        }
        touch(MotionEvent.ACTION_DOWN, tileX(hinted), tileY());
        assertTrue(view.tileRaised && view.selectedIndex == hinted && view.mayHuCount > 0);
        for (int k = 0; k < view.mayHuCount; k++) {
            // Each listed winning tile's huLeft is four minus the copies seat 0 can see, e.g. two
            // seen leaves 2; every fan must be positive and every huWays entry 2.
            assertEquals(4 - seen(view.huTiles[k]), view.huLeft[k]);
            assertTrue(view.huFans[k] > 0 && view.huWays[k] == 2);
        }
        // One frame is drawn while the hint list is up, so drawing that state is run too.
        view.onDraw(new Canvas(frame));
        touch(MotionEvent.ACTION_UP, tileX(hinted), tileY());
        // Lifting the hinted tile discards it and clears the list; gettingmj then returns 0.
        assertTrue(!myTurn() && view.mayHuCount == 0);
        char[] f = new char[20];
        assertEquals(0, engine.gettingmj(f));
    }

    String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing gives its message; it is dismissed either way, so a later
        // call with no new dialog returns an empty string.
        String m = d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : "";
        if (d != null) d.dismiss();
        return m;
    }

    int wall() {
        int n = 0;
        // The 72 entries of game.tileWall are summed as the tiles left in the wall.
        for (int i = 0; i < 72; i++) n += game.tileWall[i];
        return n;
    }

    @Test
    public void itemsSwapPeekAndHideCountDownAndAreSaved() {
        openTable(0, 3, 0);
        // The table opens with two items.
        assertEquals(2, engine.nItemCount);
        assertTrue(playUntil(() -> myTurn() && !shown(3), 10, 0));
        press(18);
        assertTrue(view.itemPanelOpen);
        press(19);
        // Button 18 opens the item panel and 19 picks the swap, which closes it and shows confirm
        // 22 and cancel 23.
        assertTrue(shown(22, 23) && !view.itemPanelOpen);
        String hand = hand();
        for (int i = 0; i < 4; i++) tap(tileX(i), tileY());
        assertTrue(me().m_bSelected[0] && me().m_bSelected[2] && !me().m_bSelected[3]);
        int left = wall();
        press(22);
        // Confirming exchanges the selected tiles without drawing from the wall, spends one item
        // and saves the new count under itemCount.
        assertTrue(!shown(22) && wall() == left && !hand.equals(hand()));
        assertEquals(1, engine.nItemCount);
        assertEquals(1, activity.getSharedPreferences("daltezo", Context.MODE_PRIVATE).getInt("itemCount", 2));

        // swap cancelled: nothing used
        press(18);
        press(19);
        tap(tileX(0), tileY());
        hand = hand();
        press(23);
        // Cancelling keeps the hand and the item count.
        assertTrue(!shown(22) && hand.equals(hand()) && engine.nItemCount == 1);

        // peek: opponents' hands face up for 500 ticks
        press(18);
        press(20);
        assertTrue(engine.nItemCount == 0 && view.peekTicks == 500);
        // peekTicks runs down to 0 within 500 ticks and the turn is still seat 0's.
        assertTrue(tickUntil(() -> view.peekTicks == 0, 500) && myTurn());

        // none left; then three more, as a watched video gives: hidden, the discard goes by unclaimed
        press(18);
        press(21);
        // With no items left, button 21 only brings the empty-item dialog and hiding stays off.
        assertTrue(message().startsWith("沒有道具啦") && !view.hideItemActive);
        engine.nItemCount = 3;
        press(21);
        assertTrue(view.hideItemActive && engine.nItemCount == 2);
        int gone = me().GivedMjNum;
        // A single tap on the last tile, index CardNum, discards it here.
        tap(tileX(me().CardNum), tileY());
        // Seat 1 holding the turn within 200 ticks while seat 0's discard count grows by one shows
        // the discard went unclaimed.
        assertTrue(tickUntil(() -> game.curPlayer == 1 && game.players[1].bHand, 200) && me().GivedMjNum == gone + 1);

        // no swap with 44 or fewer tiles in the wall
        assertTrue(playUntil(() -> myTurn() && !shown(3) && wall() <= 44, 20, 0));
        press(18);
        press(19);
        // At 44 or fewer wall tiles the swap is refused with a dialog, no confirm button shows and
        // the count stays 2.
        assertEquals("剩下的麻將太少，不能使用換三張道具。", message());
        assertTrue(!shown(22) && engine.nItemCount == 2);
    }

    String hand() {
        StringBuilder b = new StringBuilder();
        // Writes each held tile as suit then value, in hand order, for before-and-after
        // comparisons.
        for (int i = 0; i <= me().CardNum; i++) b.append((int) tile(i).suit).append((int) tile(i).value);
        return b.toString();
    }

    int wild() {
        // Index of the first held tile equal to game.m_CaiShen, or -1 when none is held.
        for (int i = 0; i <= me().CardNum; i++) if (same(tile(i), game.m_CaiShen) == 1) return i;
        return -1;
    }

    @Test
    public void seatZeroMovesOnlyOnItsTurnAndNeverDiscardsTheWildTile() {
        openTable(8, 0, 1);
        assertTrue(tickUntil(() -> game.bDealt, 5000));
        assertTrue(game.g_bUseCaiShen && game.m_nMiniFan == 0 && game.optionValue == 1);
        // These arguments to openTable deal with g_bUseCaiShen on, min fan 0 and option 1;
        // m_CaiShen has a value above 0 and a suit below 4.
        assertTrue(game.m_CaiShen.value > 0 && game.m_CaiShen.suit < 4);

        // out of turn: taps and moves are refused
        assertTrue(playUntil(() -> game.phase == 1 && game.curPlayer != 0 && !offered() && me().CardNum > 0, 10, 0));
        // Out of turn, a tap, a direct playmj and a chooseaction must change nothing, and both
        // engine calls return 0; GetGameInfo is called before the hand is compared again.
        String hand = hand();
        Tile t = tile(0);
        tap(tileX(0), tileY());
        assertEquals(0, engine.playmj(new char[]{t.value, t.suit}));
        assertEquals(0, engine.chooseaction(new char[]{0}));
        view.GetGameInfo();
        assertEquals(hand, hand());

        // the wild tile is held back: shown disabled, a tap or a discard of it does nothing
        assertTrue(playUntil(() -> myTurn() && !shown(3) && wild() >= 0, 40, 0));
        // The held m_CaiShen tile is marked disabled; two taps and a direct playmj of it leave
        // seat 0 on turn, and playmj returns 0.
        int w = wild();
        assertFalse(me().m_bEnabled[w]);
        tap(tileX(w), tileY());
        tap(tileX(w), tileY());
        assertEquals(0, engine.playmj(new char[]{tile(w).value, tile(w).suit}));
        view.GetGameInfo();
        assertTrue(myTurn());
    }
}
