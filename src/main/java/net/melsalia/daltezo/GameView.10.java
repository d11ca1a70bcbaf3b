package net.melsalia.daltezo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;
import java.util.Calendar;
import app.daltezo.callback.Tile;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public final Game game;
    public final GameEngine engine;
    
    public Bitmap[] chooseBitmaps;
    public Bitmap[] ccTileBitmaps;
    public Bitmap[] backgroundTiles;
    public Bitmap[] backBitmaps;
    public Bitmap[] digitImages;
    public Bitmap cursorImage;
    public Bitmap flatBitmap;
    
    public final Tile[] allTiles = new Tile[40];
    public final int[] fanScores = new int[40];  // fan score per index
    public final int[] fanTypes = new int[40];   // fan type per index
    public final int[] fanFlags = new int[40];   // fan flags per index
    public boolean animating2 = false;
    public int mjwidth = 45;
    public int mjheight = 71;
    public int currentSeat = 0;
    public BitButtonArray buttons;
    public int dealerIndex;
    public int nWidth = 480;
    public int nHeight = 320;
    public int nAllLeft = 0;

    public boolean canSelect;
    public boolean inputLocked;
    public int selectedIndex;
    public boolean isDraw;

	/**
	 * Draws seat 3's melds, hand and winning or drawn tile as a vertical column, advancing y after
	 * each group.
	 */
	public void DrawFlatPW(Canvas canvas) {
        int top = 78;
        int gap = 23;
        int left = 86;
        int y = changePix_Y(top, this.nHeight);
        changePix_Y(gap, this.nHeight);
        int step = changePix_Y_1280(30, this.nHeight);
        changePix_X(40, this.nWidth);
        changePix_Y(40, this.nHeight);
        int x = changePix_X(left, this.nWidth);
        int meld = 0;
        int seat = 3;
        while (meld < this.game.players[seat].gMjNum) {
            // A four-tile meld with gang type 0 draws three tiles plus a fourth on the middle one,
            // raised 15 units; in mode 1 all four use ccTileBitmaps[1] instead of tile faces.
            if (this.game.players[seat].gMj[meld].count == 4 && this.game.players[seat].m_nGangType[meld] == 0) {
                if (this.game.gameMode == 1)
                {
                    drawByScale(canvas, this.ccTileBitmaps[1], x, y, 0.9F, false, 0.0F);
                    drawByScale(canvas, this.ccTileBitmaps[1], x, y + step, 0.9F, false, 0.0F);
                    drawByScale(canvas, this.ccTileBitmaps[1], x, y + 2 * step, 0.9F, false, 0.0F);
                }
                else
                {
                    drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[0], x, y, 3);
                    drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[1], x, y + step, 3);
                    drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[2], x, y + 2 * step, 3);
                }
                drawByScale(canvas, this.ccTileBitmaps[1], x, y + step - changePix_Y_1280(15), 0.9F, false, 0.0F);
                y += step * 3 + Utils.changePix_Y(5);
            }
            else {
                // fourthY keeps the y of the middle slot so a fourth tile of a kong is drawn over
                // it, shifted up.
                int fourthY = y;
                for (int slot = 0; slot < 3; slot++) {
                    if (slot == 1) {
                        fourthY = y;
                    }
                    // gMjPos gives the slot drawn with orientation 0 and its own 40-unit advance;
                    // a gap of 6 goes before it unless it is first.
                    if (this.game.players[seat].gMjPos[meld] == slot) {
                        if (slot > 0) {
                            y += Utils.changePix_Y(6);
                        }
                        if (slot == 1) {
                            fourthY = y;
                        }
                        drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[slot], x, y, 0);
                        y += changePix_Y_1280(40, this.nHeight);
                    } else {
                        drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[slot], x, y, 3);
                        y += step;
                    }
                }
                if (this.game.players[seat].gMj[meld].count == 4) {
                    if (this.game.players[seat].gMjPos[meld] == 1) {
                        drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[3], x, fourthY - Utils.changePix_Y(8), 0);
                    } else {
                        drawSmallMj(canvas, this.game.players[seat].gMj[meld].slots[3], x, fourthY - Utils.changePix_Y(7), 3);
                    }
                }
                y += Utils.changePix_Y(5);
            }
            meld++;
        }
        int handTop = y;
        // In mode 1 with dealerIndex 0 the hand shows as backs at a 22-unit spacing instead of
        // faces.
        if (this.game.gameMode == 1 && this.dealerIndex == 0) {
            for (int card = 0; card < this.game.players[seat].CardNum; card++) {
                JoyDraw(canvas, this.backBitmaps[3], x, changePix_Y_1280(22) * card + handTop, null);
            }
            y = handTop + changePix_Y_1280(22) * this.game.players[seat].CardNum + Utils.changePix_Y(5);
        }
        else {
            handTop += Utils.changePix_Y(5);
            for (int card = 0; card < this.game.players[seat].CardNum; card++) {
                drawSmallMj(canvas, this.game.players[seat].Mj[card], x, handTop + card * step, 3);
            }
            y = handTop + step * (this.game.players[seat].CardNum - 2) + this.flatBitmap.getHeight() + Utils.changePix_Y(5);
        }
        if (this.game.players[seat].bhu) {
            drawSmallMj(canvas, this.game.players[seat].humj, x, y + Utils.changePix_Y(5), 3);
        } else if (this.game.players[seat].bHand) {
            JoyDraw(canvas, this.backBitmaps[3], x, y, null);
        }
    }

	/**
	 * Values 0 to 999999 use digit bitmaps from x rightward; anything else falls back to white
	 * text.
	 */
	public void DrawNum(Canvas canvas, int num, int x, int y) {
        if (((0 <= num)) && ((num <= 999999))) {
            int[] digits = new int[10];
            int digit;
            for (digit = 0; digit < 10; digit++)
                digits[digit] = 0;
            if (num >= 1000000) {
                return;
            } else {
                int drawn = 0;
                digit = num / 100000;
                digits[5] = digit;
                num -= digit * 100000;
                digit = num / 10000;
                digits[4] = digit;
                num -= digit * 10000;
                digit = num / 1000;
                digits[3] = digit;
                num -= digit * 1000;
                digit = num / 100;
                digits[2] = digit;
                num -= digit * 100;
                digit = num / 10;
                digits[1] = digit;
                digits[0] = ((num - digit * 10) % 10);
                // skip leading zeros, but always draw the last digit
                for (digit = 5; digit >= 0; digit--) {
                    num = digits[digit];
                    if ((((0 <= num)) && ((num <= 9))) && ((((drawn > 0)) || (num > 0) || (digit == 0)))) {
                        JoyDraw(canvas, this.digitImages[num], x + drawn * this.digitImages[0].getWidth(), y, null);
                        drawn++;
                    }
                }
            }
            return;
        } else {
	        Paint paint = new Paint();
	        paint.setTextSize(changePix_X_1280(28));
	        paint.setAntiAlias(true);
	        paint.setColor(Color.WHITE);
	        canvas.drawText(Integer.toString(num), x, y + changePix_X_1280(22), paint);
            return;
        }
    }

	/**
	 * Draws only the selected tile, one tile height above the hand row; index CardNum means the
	 * drawn tile.
	 */
	public void DrawPSSelect(Canvas canvas) {
        int screenH = 480;
        int mjw = this.mjwidth;
        int mjh = this.mjheight;
        if (this.nWidth >= 800) {
            int startX = changePix_X(800) - this.game.players[0].CardNum * mjw - mjw - changePix_X(20);
            if (this.game.players[0].bhu) {
                startX = this.nAllLeft + changePix_X(800) - mjw * this.game.players[0].CardNum;
            }
            int startY = changePix_Y(screenH) - mjh;
            for (int j = 0; j < this.game.players[0].CardNum; j++) {
                if ((this.canSelect) && (this.game.players[0].SelectIndex == j))
                    DrawMj(canvas, this.game.players[0].Mj[j], startX + j * mjw, startY - mjh, 0);
            }
            if ((this.game.players[0].bHand) && (this.canSelect) && (this.game.players[0].SelectIndex == this.game.players[0].CardNum)) {
                DrawMj(canvas, this.game.players[0].HandMj, changePix_X(800) - mjw, startY - mjh, 0);
            }
        } else {
            // Coordinates here are in the 800-wide layout and scaled afterwards; each extra tile
            // moves the start 56 units left.
            int startX = 724 - this.game.players[0].CardNum * 56;
            int startY = changePix_Y(399, this.nHeight);
            int mjw_scaled = changePix_X(56, this.nWidth);
            int mjh_scaled = changePix_Y(81, this.nHeight);
            startX = changePix_X(startX, this.nWidth);
            changePix_X(32, this.nWidth);
            changePix_Y(48, this.nHeight);
            for (int j = 0; j < this.game.players[0].CardNum; j++) {
                if ((this.canSelect) && (this.game.players[0].SelectIndex == j))
                    DrawMj(canvas, this.game.players[0].Mj[j], j * mjw_scaled + startX, startY - mjh_scaled, 0);
            }
            if ((this.game.players[0].bHand) && (this.canSelect) && (this.game.players[0].SelectIndex == this.game.players[0].CardNum)) {
                DrawMj(canvas, this.game.players[0].HandMj, changePix_X(800) - mjw_scaled, startY - mjh_scaled, 0);
            }
        }
    }

	/**
	 * Seat 1's marker uses the site2 position and seat 2's the site1 position.
	 */
	public void DrawTing(Canvas canvas) {
        int site00 = changePix_X(744, this.nWidth);
        int site01 = changePix_Y(340, this.nHeight);
        int site10 = changePix_X(498, this.nWidth);
        int site11 = changePix_Y(30, this.nHeight);
        int site20 = changePix_X(718, this.nWidth);
        int site21 = changePix_Y(117, this.nHeight);
        int site30 = changePix_X(55, this.nWidth);
        int site31 = changePix_Y(117, this.nHeight);
        if (this.game.players[0].bting)
            JoyDraw(canvas, this.cursorImage, site00, site01, null);
        if (this.game.players[1].bting)
            JoyDraw(canvas, this.cursorImage, site20, site21, null);
        if (this.game.players[2].bting)
            JoyDraw(canvas, this.cursorImage, site10, site11, null);
        if (this.game.players[3].bting)
            JoyDraw(canvas, this.cursorImage, site30, site31, null);
    }
	
	public Bitmap From1280(Resources resources, int resId) {
		// Only an exact 1280x720 screen takes the decodeBgResource123 path.
		return (((MelsaliaApplication.getInstance().screenWidth == 1280) && (MelsaliaApplication.getInstance().screenHeight == 720))) ? Utils.decodeBgResource123(resources, resId) : Utils.decode1280(resources, resId);
	}

	public Bitmap From1280strech(Resources resources, int resId) {
		return (((MelsaliaApplication.getInstance().screenWidth == 1280) && (MelsaliaApplication.getInstance().screenHeight == 720))) ? Utils.decodeBgResource123(resources, resId) : Utils.decodestrechxy1280(resources, resId);
	}
	
	public void GameAdClose() {
		// Button 30's visibility guards the change, so repeat calls do nothing.
		if (this.buttons.GetButton(30).Visibled != true) {
			this.buttons.GetButton(30).Visibled = true;
			this.buttons.GetButton(31).Visibled = true;
			this.engine.bannerShown = true;
		}
	}

	/**
	 * Kongs add 4 here, so this is a tile count, not a meld count.
	 */
	public int GetAllgMjCount() {
		int count = 0;
		int i;
		for (i = 0; i < 4; i++) {
			for (int j = 0; j < this.game.players[i].gMjNum; j++) {
				count += this.game.players[i].gMj[j].count;
			}
		}
		return count;
	}

	public int GetCCCount() {
		int i = 0;
		for (int t = 0; t < 72; t++)
			i += this.game.ccCounts[t];
		return i;
	}

	/**
	 * Hit-tests the player's row: returns a hand index, CardNum for the drawn tile, or -1. Hand
	 * slots are placed with the choose-bitmap width but indexed with mjwidth, so the two widths
	 * must match.
	 */
	public int GetChoose(int x, int y) {
		int mjw = this.chooseBitmaps[0].getWidth();
		int mjh = this.chooseBitmaps[0].getHeight();
		int selectH = 0, startY = this.nHeight - mjh;
		int startX = (this.nWidth - 13 * mjw - mjw - changePix_X_1280(34, this.nWidth)) / 2;
		int mjCount = this.game.players[0].CardNum;
		// The hand is right-aligned inside a 13-slot row, so fewer tiles start further right; with
		// 10 tiles, handStart is startX plus 3 tile widths.
		int handStart = (13 - mjCount) * mjw + startX;
		if (x < handStart)
			return -1;
		if (x <= handStart + this.mjwidth * mjCount) {
			int idx = (x - handStart) / this.mjwidth;
			if (!this.game.players[0].m_bEnabled[idx])
				return -1;
			if (idx >= 0 && idx < mjCount) {
				// && binds tighter than ||, so this reads (idx is the locked selection) or (button
				// 22 is visible and idx is marked selected); either way the tile is drawn raised
				// and its hit area extends 25 units upward.
				if ((idx == this.selectedIndex && this.inputLocked)
						|| (this.buttons.GetButton(22).Visibled)
						&& (this.game.players[0].m_bSelected[idx])) {
					startY = this.nHeight - this.mjheight - changePix_Y(25);
					selectH = changePix_Y(25);
				}
				return (y >= startY) && (y <= this.mjheight + startY + selectH) ? idx : -1;
			}
		}
		int handX = handStart + mjw * mjCount + changePix_X_1280(34, this.nWidth);
		if (this.game.players[0].bHand && x >= handX && x <= handX + mjw) {
			// Index CardNum stands for the drawn tile, so m_bEnabled and m_bSelected need at least
			// CardNum + 1 entries.
			int idx = this.game.players[0].CardNum;
			if (!this.game.players[0].m_bEnabled[idx])
				return -1;
			if ((idx == this.selectedIndex && this.inputLocked)
					|| (this.buttons.GetButton(22).Visibled)
					&& (this.game.players[0].m_bSelected[idx])) {
				startY = this.nHeight - this.mjheight - changePix_Y(25);
				selectH = changePix_Y(25);
			}
			return (y >= startY) && (y <= this.mjheight + startY + selectH) ? idx : -1;
		}
		return -1;
	}

	public void GetMayHu(int kind, int value) {
		// No query is made while a real result from GetRealHu is shown.
		if (this.animating2)
			return;
		// Slots 0 and 1 carry the queried tile into the engine; the same buffer returns the
		// results.
		int[] tmpArray = new int[200];
		tmpArray[0] = kind;
		tmpArray[1] = value;
		if (this.engine.gameStarted)
			this.engine.setmjnum();
		this.currentSeat = this.engine.gettingfannum(tmpArray);
		if (this.currentSeat == 0)
			return;
		// results come in records of five ints
		int n = 0;
		for (int i = 0; i < this.currentSeat; i++) {
			this.allTiles[i].kind = (char)tmpArray[n];
			this.allTiles[i].value = (char)tmpArray[(n + 1)];
			this.fanTypes[i] = tmpArray[(n + 2)];
			this.fanScores[i] = tmpArray[(n + 3)];
			this.fanFlags[i] = tmpArray[(n + 4)];
			n += 5;
		}
	}

	public void GetNetGameInfo() {
		char[] tmpgetinfo = new char[1000];
		this.engine.netgetgameinfo(tmpgetinfo);
		// three flags per player, starting at offset 3
		int pos = 3;
		for (int seat = 0; seat < 4; seat++) {
			if (tmpgetinfo[pos] == '\001')
				this.game.players[seat].netActive = true;
			else
				this.game.players[seat].netActive = false;
			pos++;
			if (tmpgetinfo[pos] == '\001')
				this.game.players[seat].netReady = true;
			else
				this.game.players[seat].netReady = false;
			pos++;
			if (tmpgetinfo[pos] == '\001')
				this.engine.randomSeats[seat] = 6;
			else
				this.engine.randomSeats[seat] = 0;
			pos++;
		}
	}

	/**
	 * Sorts seats by score, highest first: rank[k] is the k-th score and rankidx[k] its seat. Only
	 * strictly lower scores are swapped.
	 */
	public void GetRank() {
		for (int i = 0; i < 4; i++) {
			this.game.rankidx[i] = i;
			this.game.rank[i] = this.game.players[i].score;
		}
		for (int i = 0; i < 3; i++) {
			for (int i1 = i + 1; i1 < 4; i1++) {
				if (this.game.rank[i] < this.game.rank[i1]) {
					int st = this.game.rankidx[i];
					this.game.rankidx[i] = this.game.rankidx[i1];
					this.game.rankidx[i1] = st;
					st = this.game.rank[i];
					this.game.rank[i] = this.game.rank[i1];
					this.game.rank[i1] = st;
				}
			}
		}
	}

	public void GetRealHu() {
		// Clearing the flag first means an empty result leaves GetMayHu unblocked; it is set again
		// only when records come back.
		this.animating2 = false;
		Log.v("123", "GetRealHu");
		if (!this.engine.animEnabled)
			return;
		int[] tmpfanscore = new int[200];
		if (this.engine.gameStarted)
			this.engine.setmjnum();
		this.currentSeat = this.engine.getrealtingfannum(tmpfanscore);
		Log.v("123", "getRealhu ok" + this.currentSeat);
		if (this.currentSeat == 0)
			return;
		this.animating2 = true;
		int n = 0;
		for (int i = 0; i < this.currentSeat; i++) {
			this.allTiles[i].kind = (char)tmpfanscore[n];
			this.allTiles[i].value = (char)tmpfanscore[(n + 1)];
			this.fanTypes[i] = tmpfanscore[(n + 2)];
			this.fanScores[i] = tmpfanscore[(n + 3)];
			this.fanFlags[i] = tmpfanscore[(n + 4)];
			n += 5;
		}
	}

	public int GetgMjCount(int seat) {
		int i = 0;
		for (int j = 0; j < this.game.players[seat].gMjNum; j++)
			i += this.game.players[seat].gMj[j].count;
		return i;
	}

	public boolean HaveItems() {
		this.isDraw = false;
		// Calendar fields 1, 2 and 5 are year, zero-based month and day of month; the string is
		// year-month-day with no zero padding and months 1 to 12.
		Calendar calendar = Calendar.getInstance();
		String str = Integer.toString(calendar.get(1)) + "-"
				+ Integer.toString(1 + calendar.get(2)) + "-"
				+ Integer.toString(calendar.get(5));
		// Returns true only for a quick-registered user when today differs from the stored hide
		// day; with neither quick registration nor login, message 23 is sent and false returned.
		if (str.equals(this.engine.m_sHideDaojuDay))
			this.isDraw = false;
		else if ((this.engine.isQuickReg) || (this.engine.isLoggedIn)) {
			if (this.engine.isQuickReg)
				this.isDraw = true;
		} else {
			this.engine.uiHandler.sendEmptyMessage(23);
		}
		return this.isDraw;
	}
}
