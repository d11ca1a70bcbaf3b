package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.daltezo.callback.Player;
import app.daltezo.callback.Tile;
import strings.TextUtil;
import util.LayoutUtil;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	public final Game game;
	public final GameEngine engine;
	public boolean autoPlay = false;
	public int currentSeat = 0;
	public final char[] charBuffer;
	public final Tile[] allTiles = new Tile[40];
	public BitButtonArray buttons;
	public BitButton btnOk;
	public Bitmap arrowImage;
	public Bitmap bottomSeat;
	public Bitmap markBitmap;
	public Bitmap chiBitmap;
	public boolean autoMode = true;
	public Bitmap bankerBitmap;
	public Bitmap discardBitmap;
	public Bitmap[] avatarBitmaps;
	public boolean adPending;
	public Bitmap lightBitmap = null;
	public Bitmap boardBitmap;
	public int nWidth = 480;
	public boolean hostMode;
	public int fanTypeCount = 0;
	public boolean bshowbanner;
	public String[] RoleName;
	public String[] FanName;
	public String[] HunFanName;
	public boolean animating;
	public Bitmap[] backgroundTiles;
	public boolean drawnGame;
	public Bitmap[] ccTileBitmaps;

	/**
	 * Draws the end-of-round settlement panel and updates several button flags. It returns early
	 * when the game is over, when button 27 or 33 is showing, or before anything has been dealt.
	 */
	public void DrawScore(Canvas canvas) {
		// Cleared on every call and set again only once the panel is actually drawn below.
		hostMode = false;
		Game jGame = this.game;
		if (jGame.isOver) {
			return;
		}
		int state2 = jGame.state;
		GameEngine engine2 = this.engine;
		// Runs whenever the round is not in state 2, or button 27 is up, while an ad is showing;
		// message 61 is sent and the banner flag is cleared.
		if ((state2 != 2 || buttons.GetButton(27).Visibled) && engine2.isShowAd) {
			engine2.uiHandler.sendEmptyMessage(61);
			engine2.m_bShowBanner = false;
		}

		buttons.GetButton(16).Visibled = false;
		buttons.GetButton(17).Visibled = false;
		if (!engine2.gameStarted) {
			buttons.GetButton(5).Visibled = false;
		}
		if (engine2.gameStarted) {
			buttons.GetButton(18).Visibled = false;
		} else {
			buttons.GetButton(18).Visibled = true;
		}

		if (buttons.GetButton(27).Visibled || buttons.GetButton(33).Visibled)
			return;

		if (!engine2.gameStarted) {
			Player[] p1 = jGame.players;
			// Before a game has started, four empty hands mean there is nothing to settle.
			if (p1[0].CardNum == 0 && p1[1].CardNum == 0 && p1[2].CardNum == 0
					&& p1[3].CardNum == 0) {
				return;
			}
		}

		boolean haveAction = false;
		for (int i = 0; i < 4; i++) {
			if (jGame.players[i].action > 0) {
				haveAction = true;
			}
		}
		
		// Find the winner, if any.
		int winner = -1;
		// If several seats have bhu set, the highest seat index wins.
		for (int i2 = 0; i2 < 4; i2++) {
			if (jGame.players[i2].bhu) {
				winner = i2;
			}
		}
		
		// Round over with no pending action: request the ad once
		if (jGame.state == 2 && !haveAction) {
			if (winner != -1) {
				if (!haveAction && this.adPending) {
					this.HaveItems();
					engine2.m_bNoShowNativeAd = false;
				}
			} else {
				if (this.adPending) {
					this.HaveItems();
					engine2.m_bNoShowNativeAd = true;
				}
			}
			// adPending is cleared right after message 21 is sent, so the request goes out once
			// per pending flag, not once per frame.
			if (this.adPending) {
				engine2.bshowingad = true;
				engine2.uiHandler.sendEmptyMessage(21);
				this.adPending = false;
				engine2.bannerShown = true;
			}
		}
		// The panel is drawn only in state 2, in auto mode, with no player action pending.
		if (jGame.state == 2 && this.autoMode && !haveAction) {
			this.currentSeat = 0;
			this.buttons.GetButton(18).Visibled = false;
			if (!engine2.gameStarted) {
				this.buttons.GetButton(5).Visibled = true;
				if (engine2.bshowingad) {
					this.buttons.GetButton(5).Visibled = false;
					return;
				}
			} else if (jGame.players[0].bFinished) {
				return;
			}
			this.hostMode = true;
			Paint pp = new Paint();
			pp.setColor(Color.WHITE);
			pp.setTextSize(this.changePix_X_1280(24));
			pp.setAntiAlias(true);
			// setTypeface
			Typeface font2 = Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD);
			pp.setTypeface(font2);
			// Loaded lazily and then cached for later frames.
			if (this.lightBitmap == null) {
				this.lightBitmap = From1280strech(this.getResources(),
						2131100166);
			}
			// The <= bound adds one extra column and row so a partial tile covers the edge. For
			// example, a 1280 width with a 300-wide bitmap gives columns 0 to 4, covering 1500.
			for (int i = 0; i <= engine2.screenWidth
					/ this.lightBitmap.getWidth(); i++) {
				for (int j = 0; j <= engine2.screenHeight
						/ this.lightBitmap.getHeight(); j++) {

					this.JoyDraw(canvas, this.lightBitmap,
							this.lightBitmap.getWidth() * i, this.lightBitmap.getHeight() * j,
							null);
					
				}
			}
			int x = LayoutUtil.centerX(chiBitmap, this.nWidth, 2);
			// Draw game: no winner
			if (winner == -1) {
				// A drawn game shows only the board bitmap and none of the scores.
				this.JoyDraw(canvas, boardBitmap, LayoutUtil.centerX(boardBitmap, this.nWidth, 2),
						this.changePix_Y_1280(150), null);
				return;
			}
			if (!this.buttons.GetButton(30).Visibled) {
				this.bshowbanner = true;
			}
			int y = changePix_Y_1280(5);
			// Drawing: Settlement Panel
			this.JoyDraw(canvas, chiBitmap,
					(float) x, y + this.changePix_Y_1280(20), null);
			this.JoyDraw(canvas, arrowImage,
					(float) x, y + this.changePix_Y_1280(225), null);
			this.JoyDraw(canvas, discardBitmap, x + this.changePix_X_1280(266),
					y + this.changePix_Y_1280(225), null);
			this.JoyDraw(canvas, arrowImage, x + this.changePix_X_1280(532),
					y + this.changePix_Y_1280(225), null);
			this.JoyDraw(canvas, arrowImage, x + this.changePix_X_1280(798),
					y + this.changePix_Y_1280(225), null);
			
			pp.setColor(Color.rgb(235, 189, 10));
			String fan = Integer.toString(jGame.players[winner].fan);

			int gameMode2 = engine2.gameMode;

			pp.setColor(Color.WHITE);
			if (gameMode2 == 2) {
				if (jGame.phase == 1 && !engine2.gameStarted) {
					fan = "deals " + Integer.toString(engine2.getround());
					canvas.drawText(fan,
							(float) x,
							y + this.changePix_Y_1280(465), pp);
				}
			} else {
				if (!engine2.gameStarted && jGame.phase == 1) {
					engine2.getround();
					fan = "第" + Integer.toString(engine2.getround()) + "盤";
					canvas.drawText(
							fan, 
							x + this.changePix_X_1280(0),
							y + this.changePix_Y_1280(455), pp);
				}
			}

			pp.setColor(Color.WHITE);
			// Go through 4 players and draw all the final scores
			for (int j = 0; j < 4; j++) {
				// Seat j goes in column (j+1)%4, so seat 3 sits at offset 0 and seat 0 (you) at
				// offset 266.
				int t1 = j + 1;
				if (t1 >= 4) {
					t1 = 0;
				}
				int xNameTag = x + (int) this.changePix_X_1280(t1 * 266);
				int yNameTag = y + (int) this.changePix_Y_1280(230);
				// The avatar is centred in a 264-wide cell. The first avatar's size is used for
				// every seat, so all avatars are expected to share it.
				this.JoyDraw(
						canvas,
						this.avatarBitmaps[j],

						xNameTag + (this.changePix_X_1280(264) - this.avatarBitmaps[0].getWidth())
								/ 2,
						yNameTag,

						null);

				// Draw dealer mark
				if (jGame.WhoIsBanker == j) {
					// Pins the banker mark to the avatar's bottom-right corner.
					this.JoyDraw(
							canvas,
							this.bankerBitmap,
							xNameTag + (this.changePix_X_1280(264) - this.avatarBitmaps[0].getWidth())
									/ 2 + this.avatarBitmaps[0].getWidth()
									- this.bankerBitmap.getWidth(),
							yNameTag + this.avatarBitmaps[0].getHeight()
									- this.bankerBitmap.getHeight(), null);
				}

				// Draw Player Name
				int yNameTagName = y + (int) this.changePix_Y_1280(230);
				int yPlayerName = yNameTagName + (int) this.changePix_Y_1280(125);
				String pname;
				// Player is you
				if (j == 0) {
					if (gameMode2 == 2) {
						pname = "me";
					} else {
						pname = "我";
					}
				} else {
					// Seat label relative to you
					if (gameMode2 == 2) {
						if (j == 1) {
							fan = "[right]";
						} else if (j == 2) {
							fan = "[face]";
						} else if (j == 3) {
							fan = "[left]";
						}
					} else {
						if (j == 1) {
							fan = "[下家]";
						} else if (j == 2) {
							fan = "[對家]";
						} else if (j == 3) {
							fan = "[上家]";
						}
					}

					if (engine2.gameStarted) {
						pname = fan + engine2.playerNames[j];
					} else {
						// Before a game starts, names come from RoleName, looked up through this
						// seat's randomSeats entry.
						pname = fan + this.RoleName[engine2.randomSeats[j]];
					}
				}

				pp.setTextSize(this.changePix_X_1280(24));
				pp.setColor(Color.rgb(254, 255, 196));
				int tw = getTextWidth(pp, pname);
				canvas.drawText(
						pname,
						xNameTag
								+ (this.arrowImage.getWidth() - tw)
								/ 2,
						yPlayerName,
						pp);
				// Positive scores use the warm colour, while zero and negative scores use the pale
				// one.
				pp.setColor(((jGame.players[j].currscore > 0) ? Color.rgb(255, 219, 177)
						:Color.rgb(230, 252, 255)));
				pp.setTextSize(this.changePix_X_1280(36));
				fan = Integer.toString(jGame.players[j].currscore);
				// The width is estimated as text size times character count rather than measured.
				// For example, "-120" at size 36 counts as 144.
				int nHigh = this.changePix_X_1280(36) * fan.length();
				
				// Draw score
				canvas.drawText(
						fan, 
						xNameTag
								+ (this.arrowImage.getWidth() - nHigh)
								/ 2,
						yNameTag
								+ this.changePix_Y_1280(165), 
						pp);
			}
			if (this.engine.gameMode == 2) {
				pp.setTextSize(this.changePix_Y(18));
			}
			this.changePix_Y(156);
			Player player = jGame.players[winner];
			// Panel origin, kept for the fan text below
			int panelX = x;
			int panelY = y;
			x = panelX + this.changePix_X_1280(70);
			y = panelY + this.changePix_X_1280(135);

			DrawCCMj(canvas, player.tempMj,
					panelX + this.changePix_X_1280(900),
					y, 0);
			
			if (player.flowerCount == 0) {
				for (int i = 0; i < player.gMjNum; i++) {
					// Melds of up to three tiles lie flat. For a four-tile meld, x has already
					// moved three widths, so x minus two widths puts the fourth tile over the
					// middle one, raised by 12.
					if (player.gMj[i].count <= 3) {
						for (int j2 = 0; j2 < player.gMj[i].count; j2++) {
							DrawCCMj(canvas, player.gMj[i].slots[j2], x,
									y, 0);
							x += this.bottomSeat.getWidth();
						}
					} else {
						for (int j2 = 0; j2 < 3; j2++) {
							DrawCCMj(canvas, player.gMj[i].slots[j2], x,
									y, 0);
							x += this.bottomSeat.getWidth();
						}	
						DrawCCMj(canvas, player.gMj[i].slots[3], x
								- this.bottomSeat.getWidth() * 2,
								y - this.changePix_Y(12), 0);
					}
					// Leaves a small gap between melds.
					x += this.changePix_X(3);
				}
				for (int i = 0; i < player.CardNum; i++) {
					DrawCCMj(canvas, player.Mj[i], x, y, 0);
					x += this.bottomSeat.getWidth();
				}
				x += this.changePix_X(10);
				DrawCCMj(canvas, player.tempMj, x, y, 0);
			} else {
				for (int i = 0; i < player.gMjNum; i++) {
					if (player.gMj[i].count <= 3) {
						for (int j2 = 0; j2 < player.gMj[i].count; j2++) {
							DrawCCMj(canvas, player.gMj[i].slots[j2], x,
									y, 0);
							x += this.bottomSeat.getWidth();
						}
					} else {

						for (int j2 = 0; j2 < 3; j2++) {
							DrawCCMj(canvas, player.gMj[i].slots[j2], x,
									y, 0);
							x += this.bottomSeat.getWidth();
						}

						// When the gang type is 0, ccTileBitmaps[0] is drawn instead of the fourth
						// tile's face.
						if (player.m_nGangType[i] == 0) {
							this.JoyDraw(canvas, this.ccTileBitmaps[0], x
									- this.bottomSeat.getWidth()
									* 2,
									y - this.changePix_Y(12), null);
						} else {
							DrawCCMj(canvas, player.gMj[i].slots[3], x
									- this.bottomSeat.getWidth()
									* 2,
									y - this.changePix_Y(12), 0);
						}
					}
					x += this.changePix_X(3);
				}

				for (int i = 0; i < player.flowerCount; i++) {
					if (player.m_MaxGetMj[i].count <= 3) {
						for (int j2 = 0; j2 < player.m_MaxGetMj[i].count; j2++) {
							// Tiles flagged with chars value 1 get markBitmap drawn on top.
							if (player.m_MaxGetMj[i].chars[j2] == 1) {
								DrawCCMj(canvas,
										player.m_MaxGetMj[i].slots[j2],
										x, y, 0);

								// Overlay the mark on flagged tiles
								this.JoyDraw(canvas, this.markBitmap, x, y, null);
							} else {
								DrawCCMj(canvas,
										player.m_MaxGetMj[i].slots[j2],
										x, y, 0);
							}
							x += this.bottomSeat.getWidth();
						}
					} else {
						for (int j2 = 0; j2 < player.m_MaxGetMj[i].count; j2++) {
							if (player.m_MaxGetMj[i].chars[j2] != 1) {
								DrawCCMj(canvas,
										player.m_MaxGetMj[i].slots[j2],
										x, y, 0);
							} else {
								DrawCCMj(canvas,
										player.m_MaxGetMj[i].slots[j2],
										x, y, 0);
								this.JoyDraw(canvas, this.markBitmap, x, y, null);
							}
							x += this.bottomSeat.getWidth();
						}
						if (player.m_MaxGetMj[i].chars[3] == 1) {
							DrawCCMj(canvas,
									player.m_MaxGetMj[i].slots[3],
									x - this.bottomSeat.getWidth()
											* 2,
									y - this.changePix_Y(12), 0);
							this.JoyDraw(
									canvas,
									this.markBitmap,
									x - this.bottomSeat.getWidth()
											* 2,
									y - this.changePix_Y(12), null);
						} else {
							DrawCCMj(canvas,
									player.m_MaxGetMj[i].slots[3],
									x - this.bottomSeat.getWidth()
											* 2,
									y - this.changePix_Y(12), 0);
						}
					}
					x += this.changePix_X(3);
				}
			} 

			// A nonzero m_nBuhua forces entry 81 into the list, with the count as its value.
			if (player.m_nBuhua > 0)
				player.tingFlags[81] = true;
			// Counts only the entries from tingFlags; the hun entries are not counted. The count
			// later picks the smaller font once it passes 12.
			fanTypeCount = 0;
			this.changePix_Y(196);
			String jingBaoName = "";
			for (int i = 1; i <= 88; i++) {
				if (player.tingFlags[i]) {
					this.fanTypeCount++;
					String fanName = FanName[i];
					int fanVal = 0;
					// The value comes from index ranges: 1-7 give 88, 8-13 give 64, and so on down
					// to 59-68 giving 2, with 1 for the rest. For example, i=20 gives 24.
					if (i <= 7) {
						fanVal = 88;
					} else if (i <= 13) {
						fanVal = 64;
					} else if (i <= 15) {
						fanVal = 48;
					} else if (i <= 18) {
						fanVal = 32;
					} else if (i <= 27) {
						fanVal = 24;
					} else if (i <= 33) {
						fanVal = 16;
					} else if (i <= 38) {
						fanVal = 12;
					} else if (i <= 47) {
						fanVal = 8;
					} else if (i <= 54) {
						fanVal = 6;
					} else if (i <= 58) {
						fanVal = 4;
					} else if (i <= 68) {
						fanVal = 2;
					} else {
						fanVal = 1;
					}

					// These indices take their value from player fields instead of the range
					// table.
					if (i == 81) {
						fanVal = player.m_nBuhua;
					} else if (i == 69) {
						fanVal = player.speedFast;
					} else if (i == 70) {
						fanVal = player.speedSlow;
					} else if (i == 71) {
						fanVal = player.speedNormal;
					} else if (i == 72) {
						fanVal = player.roundCount;
					} else if (i == 73) {
						fanVal = player.seatIndex;
					} else if (i == 64) {
						// Scores two per tingCount, with a floor of 2. For example, 3 gives 6 and
						// 0 gives 2.
						fanVal = player.tingCount * 2;
						if (fanVal == 0) {
							fanVal = 2;
						}
					}
					fan = LayoutUtil.formatScore(fanVal,
							new StringBuilder().append(fanName).append(":"), " ");
					if (engine2.gameMode == 2) {
						fan = TextUtil.append(fan,"  ");
					}
					jingBaoName += fan;
					this.changePix_Y(25);
				}
			} 
			
			// hun
			for (int hunCard = 0; hunCard <= 6; hunCard++) {
				if (player.tingDoneFlags[hunCard]) {
					String fanName = HunFanName[hunCard + 1];
					int fanVal;
					if (hunCard == 0) {
						fanVal = 6;
					} else {
						if (hunCard < 3) {
							fanVal = 4;
						} else {
							fanVal = 2;
						}
					}
					fan = LayoutUtil.formatScore(fanVal,
							new StringBuilder().append(fanName).append(":")," ");
					if (this.engine.gameMode == 2) {
						fan = TextUtil.append(fan," ");
					}
					jingBaoName += fan;
					this.changePix_Y(25);
				}
			} 
			String total;
			if (this.engine.gameMode == 2) {
				total = jingBaoName + "  Total:" + Integer.toString(jGame.players[winner].fan);
			} else {
				total = LayoutUtil.formatScore(jGame.players[winner].fan,
						new StringBuilder().append(jingBaoName).append("  總計:"),"番");
			}
			// Save and restore keep the translate below from shifting anything drawn afterwards.
			canvas.save();
			TextPaint textPaint = new TextPaint();
			int newlineSpaceClearance;
			// Mode 2 and long lists use the 25 size with no extra top offset; otherwise text is 30
			// and bold, pushed down 5.
			if (this.engine.gameMode == 2 || this.fanTypeCount > 12) {
				newlineSpaceClearance = 0;
				textPaint.setTextSize(this.changePix_X_1280(25));
			} else {
				int fontSize = this.changePix_X_1280(30);
				textPaint.setTextSize(fontSize);
				
				textPaint.setTypeface(font2);
				newlineSpaceClearance = 5;
			}
			textPaint.setColor(Color.rgb(119, 71, 26));
			// Wraps the whole list at a scaled width of 980, with plain line spacing.
			StaticLayout layout = new StaticLayout(total,
					textPaint, this.changePix_X_1280(980),
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			int newY = this.changePix_Y_1280(newlineSpaceClearance + 18) + panelY;
			x = this.changePix_X_1280(40) + panelX;
			canvas.translate((float)x, (float)newY);
			layout.draw(canvas);
			canvas.restore();
		}
	}

}
