package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

	/**
	 * Surface view that draws the table. The DrawFlat methods lay out the hands and melds of
	 * players 1, 2 and 0, each in its own direction.
	 */
	public class GameView extends SurfaceView implements SurfaceHolder.Callback { 

	    public Bitmap[] chooseBitmaps;
	    public Bitmap[] ccTileBitmaps;
	    public Bitmap[] backBitmaps;
	    public Bitmap bottomSeat;
	    public Bitmap bannerImage;
	    public Bitmap flatBitmap;
	    public Bitmap[] countdownBitmaps;
	    public Bitmap clockImage;
	    public Bitmap disabledOverlay;
	    public Bitmap[] faceBitmaps;
	    public Bitmap backTileImage;
	    public BitButtonArray buttons;
	    public boolean showHuHint = false;
	    /**
	     * Indexed by hand slot, including the drawn-tile slot at CardNum, so CardNum must stay
	     * below 20.
	     */
	    public final boolean[] huable = new boolean[20];
	    public Bitmap pointerImage = null;
	    public int nWidth = 480;
	    public int nHeight = 320;
	    public int dealerIndex;
	    public boolean isTouching;
	    public final GameEngine engine;
	    public final Game game;

	    /**
	     * Draws player 1 as a vertical column: hand tiles first, then melds, each tile yd below
	     * the previous one.
	     */
	    public void DrawFlatPE(Canvas canvas)
	    {
	        int yd;
	        int w = 80;
	        int x, y;
	        int nCount, i;
	        int wPos, hPos;
	        if (game.playMode != 2 && dealerIndex <= 0) {
	            wPos = 702;
	            hPos = w;
	        }
	        else {
	            wPos = 682;
	            hPos = w - 20;
	        }
	        
	        hPos = changePix_Y(hPos,nHeight);
	        changePix_Y(23,nHeight);
	        yd = changePix_Y_1280(30,nHeight);
	        changePix_Y(25 + 18,nHeight);
	        changePix_Y(40,nHeight);
	        wPos = changePix_X(wPos,nWidth) ;
	        x = wPos;
	        if (game.players[1].bhu) {
	            hPos += Utils.changePix_Y(20);
	            drawSmallMj(canvas, game.players[1].humj, x, hPos - yd - Utils.changePix_Y(5), 1);
	            
	        }
	        else if (game.players[1].bHand)
	        {
	            JoyDraw(canvas, backBitmaps[1], x, hPos - Utils.changePix_Y(21), null);
	        }

	        y = hPos;

	        // In this mode and seat, player 1's hand is drawn with backBitmaps[1] at a fixed
	        // 22-unit step instead of tile faces at yd.
	        if (game.playMode == 1 && dealerIndex == 0)
	        {
	            for (i = 0; i < game.players[1].CardNum; i++)
	            {
	                JoyDraw(canvas, backBitmaps[1], x, y + i * changePix_Y_1280(22), null);
	                
	            }
	            // This lands on the last tile's top edge. With CardNum 0 it moves y up one step
	            // instead.
	            y += (game.players[1].CardNum - 1) * changePix_Y_1280(22);
	            y += Utils.changePix_Y(26);
	        }
	        else
	        {
	            for (i = 0; i < game.players[1].CardNum; i++)
	            {
	                drawSmallMj(canvas, game.players[1].Mj[i], x, y + i * yd, 1);
	                
	            }
	            y += (game.players[1].CardNum - 1) * yd;
	            y += Utils.changePix_Y(22);
	            y += Utils.changePix_Y(5);
	        }
	        hPos = y;
	        if (game.playMode == 1 && dealerIndex == 0)
	        {
	            // Matches the narrower back images, so the melds line up under them.
	            wPos = x - changePix_X_1280(28,nWidth);
	        }
	        else
	        {
	            wPos = x;
	        }
	        for (nCount = 0; nCount < game.players[1].gMjNum; nCount++)
	        {
	            // kong with gang type 0
	            if (game.players[1].gMj[nCount].count == 4 && game.players[1].m_nGangType[nCount] == 0)
	            {
	                if (game.playMode == 1)
	                {
	                    drawByScale(canvas, ccTileBitmaps[1], wPos, hPos, 0.9f, false, 0.0f);
	                    drawByScale(canvas, ccTileBitmaps[1], wPos, hPos + yd, 0.9f, false, 0.0f);
	                    drawByScale(canvas, ccTileBitmaps[1], wPos, hPos + yd * 2, 0.9f, false, 0.0f);
	                }
	                else
	                {
	                    drawSmallMj(canvas, game.players[1].gMj[nCount].tiles[0], wPos, hPos, 1);
	                    drawSmallMj(canvas, game.players[1].gMj[nCount].tiles[1], wPos, hPos + yd, 1);
	                    drawSmallMj(canvas, game.players[1].gMj[nCount].tiles[2], wPos, hPos + yd * 2, 1);

	                }
	                // The fourth tile of a kong with gang type 0 is drawn last, over the middle
	                // tile and raised 15 units.
	                drawByScale(canvas, ccTileBitmaps[1], wPos, hPos + yd - changePix_Y_1280(15), 0.9f, false, 0.0f);
	                hPos += yd * 3;
	                hPos += Utils.changePix_Y(5);
	            }
	            else
	            {
	                // y position of the middle tile, where a kong's fourth tile goes
	                int hetra = 0;

					// hetra ends up at the middle tile's y. It is taken again after the 6-unit gap
					// when the middle tile is the sideways one, so the fourth tile sits on it.
					for(int j=0;j<3;j++) {
	                    if (j == 1)
	                    {
	                        hetra = hPos;
	                    }

	                    // gMjPos marks the tile of the meld drawn sideways (style 0). That tile
	                    // takes 40 units of height instead of yd.
	                    if (game.players[1].gMjPos[nCount] == j)
	                    {
	                        if (j > 0) {
	                            hPos += Utils.changePix_Y(6);
	                        }
	                        if (j == 1)
	                        {
	                            hetra = hPos;
	                        }
	                        drawSmallMj(canvas, game.players[1].gMj[nCount].tiles[j], wPos, hPos, 0);

	                        hPos += changePix_Y_1280(40,nHeight);
	                    }
	                    else
	                    {
	                        drawSmallMj(canvas, game.players[1].gMj[nCount].tiles[j], wPos, hPos, 1);
	                        hPos += yd;
	                    }
	                    
	                }

	                // For other four-tile melds the fourth tile goes over the middle tile. It is
	                // nudged 8 units up when that tile is sideways, otherwise 7.
	                if (game.players[1].gMj[nCount].count == 4)
	                {
	                    if (game.players[1].gMjPos[nCount] == 1)
	                    {
	                        drawSmallMj(canvas, game.players[1].gMj[nCount].tiles[3], wPos, hetra - Utils.changePix_Y(8), 0);
	                    }
	                    else
	                    {
	                        drawSmallMj(canvas, game.players[1].gMj[nCount].tiles[3], wPos, hetra - Utils.changePix_Y(7), 1);
	                    }
	                    
	                }

	                hPos += Utils.changePix_Y(5);
	            }

	        }
	    }

	    public void DrawFlatPN(Canvas canvas)
	    {
	        int x, y;
	        int nCount;
	        int wPos,hPos;
	        int li;

	        y = changePix_Y(78,nHeight);
	        changePix_X(32,nWidth);
	        changePix_X(32,nWidth);
	        changePix_Y(48,nHeight);
	        x = 200;
	        x = changePix_X(x,nWidth);
	        changePix_X(15,nWidth);
	        changePix_Y(43,nHeight);
	        changePix_X_1280(51,nHeight);
	        // Horizontal step for player 2's upright tiles.
	        li = bannerImage.getWidth();
	        if (game.players[2].bhu) {
	            DrawCCMj(canvas, game.players[2].humj, x, y, 2);
	            x += li + changePix_X_1280(10,nWidth);
	        }
	        else if (game.players[2].bHand)
	        {
	            JoyDraw(canvas, backBitmaps[2], x-changePix_X_1280(45,nWidth), y, null);
	        }

	        // In this mode and seat the hand is drawn with backBitmaps[2], each advancing by its
	        // own width.
	        if (game.playMode == 1 && dealerIndex == 0)
	        {
	            for (nCount = 0; nCount < game.players[2].CardNum; nCount++)
	            {
	                JoyDraw(canvas, backBitmaps[2], x, y, null);
					x = x + backBitmaps[2].getWidth();
	            }
	            x = x + Utils.changePix_X(10);
	        }
	        else
	        {
	            for (nCount = 0; nCount < game.players[2].CardNum; nCount++)
	            {
	                DrawCCMj(canvas, game.players[2].Mj[nCount], x, y, 2);
	                x += li;
	            }
	            x += Utils.changePix_X(10);
	        }
	        wPos = x;
	        hPos = y;
	        for (nCount = 0; nCount < game.players[2].gMjNum; nCount++)
	        {
	            // kong with gang type 0
	            if (game.players[2].gMj[nCount].count == 4 && game.players[2].m_nGangType[nCount] == 0)
	            {
	                if (game.playMode == 1)
	                {
	                    JoyDraw(canvas, ccTileBitmaps[0], x, y, null);
						x = x + ccTileBitmaps[0].getWidth();
	                    JoyDraw(canvas, ccTileBitmaps[0], x, y, null);
						x = x + ccTileBitmaps[0].getWidth();
						JoyDraw(canvas, ccTileBitmaps[0], x, y, null);
						x = x + ccTileBitmaps[0].getWidth();
	                }
	                else
	                {
	                    DrawCCMj(canvas, game.players[2].gMj[nCount].tiles[0], x, y, 2);
	                    x += li;
	                    DrawCCMj(canvas, game.players[2].gMj[nCount].tiles[1], x, y, 2);
	                    x += li;
	                    DrawCCMj(canvas, game.players[2].gMj[nCount].tiles[2], x, y, 2);
	                    x += li;

	                }
	                // x is now past three tiles, so x minus two widths is the second tile's left
	                // edge. For example, start 100 and width 30 give 190 - 60 = 130.
	                JoyDraw(canvas, ccTileBitmaps[0], x - ccTileBitmaps[0].getWidth()*2, y-changePix_Y_1280(12), null);
	            }
	            else
	            {
					for (int j=0;j<3;j++) {
	                    if (j == 1)
	                    {
	                        // Records the middle tile's position for a fourth tile.
	                        wPos = x;
	                        hPos = y;
	                    }

	                    if (game.players[2].gMjPos[nCount] == j)
	                    {
	                        // A sideways tile uses style 3, sits 11 units higher and advances by
	                        // flatBitmap's width instead of bannerImage's.
	                        DrawCCMj(canvas, game.players[2].gMj[nCount].tiles[j], x, y - changePix_Y_1280(11,nHeight), 3);
	                        x += flatBitmap.getWidth();
	                    }
	                    else
	                    {
	                        DrawCCMj(canvas, game.players[2].gMj[nCount].tiles[j], x, y, 2);
	                        x += bannerImage.getWidth();
	                    }
	                }
	                if (game.players[2].gMj[nCount].count == 4)
	                {
	                    if (game.players[2].gMjPos[nCount] == 1)
	                    {
	                        DrawCCMj(canvas, game.players[2].gMj[nCount].tiles[3], wPos, hPos - changePix_Y_1280(22,nHeight), 3);
	                    }
	                    else
	                    {
	                        DrawCCMj(canvas, game.players[2].gMj[nCount].tiles[3], wPos, hPos - changePix_Y_1280(12,nHeight), 2);
	                    }

	                }
				}
	            x += changePix_X_1280(10,nWidth);
	        }
	    }

	    public void DrawFlatPS(Canvas canvas)
	    {
	        int nCount;
	        int xpos, ypos;
	        int handleft;
	        int nBitmapWidth,nBitmapheight;
	        int flatHeight;
	        int lift;
			int xp1;
			int handStart = 1157 - game.players[0].CardNum * 89;

			changePix_Y_1280(597,nHeight);
			changePix_X_1280(89,nWidth);
			changePix_Y_1280(123,nHeight);
			changePix_X_1280(handStart,nWidth);
			changePix_X(32,nWidth);
			changePix_Y(48,nHeight);
			flatHeight =  bottomSeat.getHeight();
			nBitmapWidth = chooseBitmaps[0].getWidth();
			nBitmapheight = chooseBitmaps[0].getHeight();
			ypos = nHeight - nBitmapheight;
			// left edge of the hand
			xpos       = (nWidth - nBitmapWidth * 13 - nBitmapWidth - changePix_X_1280(34,nWidth)) / 2;
			if((game.m_bFapaiAni == false ))
			{
				// Outside the deal animation a shorter hand shifts right by the missing tiles, so
				// its right end stays next to the drawn-tile slot. For example, CardNum 10 moves
				// it 3 widths.
				xpos += (13-game.players[0].CardNum) * nBitmapWidth;
			}
			boolean canHint = game.playMode == 1;
			// From animation step 20 the whole hand, and the drawn tile if any, is shown as
			// backTileImage. Melds are skipped by the early return.
			if (game.m_bFapaiAni && game.m_nFapaiAni >= 20)
			{
				for (nCount = 0; nCount < game.players[0].CardNum; nCount++)
				{
					JoyDraw(canvas, backTileImage, xpos + nCount * nBitmapWidth, ypos, null);

				}
				if (game.players[0].bHand)
				{
					xpos = xpos + nBitmapWidth * game.players[0].CardNum + changePix_X_1280(34,nWidth);
					JoyDraw(canvas, backTileImage, xpos, ypos, null);
				}
				return;
			}
			// how far the selected tile is raised
			lift = engine.soundEnabled ? changePix_Y(25) : changePix_Y(40);
			// While button 22 is visible, m_bSelected marks tiles. Each marked tile is raised a
			// fixed 25 units, with no disabled overlay or hu pointer.
			if (buttons.GetButton(22).Visibled == true)
			{
				for (nCount = 0; nCount < game.players[0].CardNum; nCount++)
				{
					xp1 = xpos + nCount * nBitmapWidth;
					if (game.players[0].m_bSelected[nCount] == true)
					{
						DrawMj(canvas, game.players[0].Mj[nCount], xp1, ypos - changePix_Y(25), 0);
					}
					else
					{
						DrawMj(canvas, game.players[0].Mj[nCount], xp1, ypos, 0);
					}
				}
			}
			else
			{
				// draw hand tiles
				for (nCount = 0; nCount < game.players[0].CardNum; nCount++)
				{
					xp1 = xpos+nCount * nBitmapWidth;
					// The touched tile is raised only while the touch lasts.
					if (nCount == game.players[0].SelectIndex && isTouching)
					{
						DrawMj(canvas, game.players[0].Mj[nCount], xp1, ypos - lift, 0);
						// hu hint pointer
						if (showHuHint && huable[nCount] && canHint) {
							JoyDraw(canvas, pointerImage, changePix_X(17) + xp1, ypos - changePix_Y(22) - lift, null);
						}

					}
					else
					{
						DrawMj(canvas, game.players[0].Mj[nCount], xp1, ypos, 0);
						if (game.players[0].m_bEnabled[nCount] == false)
						{
							JoyDraw(canvas, disabledOverlay, xp1, ypos, null);
						}
						// hu hint pointer
						if (showHuHint && huable[nCount] && canHint) {
							JoyDraw(canvas, pointerImage, changePix_X(17) + xp1, ypos - changePix_Y(22), null);
						}
					}
				}
			}
			xpos += nBitmapWidth* game.players[0].CardNum;
			handleft = xpos + changePix_X_1280(34,nWidth);
	        int xpos1 = 0;
	        int xpos2 = 0;
	        // Melds start at the left screen edge, independent of where the hand was placed.
	        for (nCount = 0; nCount < game.players[0].gMjNum; nCount++)
	        {
	        	for (int j = 0; j < 3; j++) {
				        	if (j == 1)
				        	{
				        		// xpos2 keeps the middle tile's x for a fourth tile.
				        		xpos2 = xpos1;
				        	}

				        	// A kong with gang type 0 is never drawn sideways, even when gMjPos
				        	// points at a slot.
				        	if (game.players[0].gMjPos[nCount] == j && !(game.players[0].m_nGangType[nCount] == 0 && game.players[0].gMj[nCount].count == 4))
				        	{
				        		DrawCCMj(canvas, game.players[0].gMj[nCount].tiles[j], xpos1, nHeight - flatBitmap.getHeight(), 3);
			        			xpos1 += flatBitmap.getWidth();
				        	}
				        	else
				        	{
				        		DrawCCMj(canvas, game.players[0].gMj[nCount].tiles[j], xpos1, nHeight - flatHeight, 0);
				        		xpos1 += bottomSeat.getWidth();
				        	}
		        }
	        		
	        	if (game.players[0].gMj[nCount].count == 4)
	        	{
					if (game.players[0].m_nGangType[nCount] == 0) {
	        			// Its fourth tile is ccTileBitmaps[0] rather than tiles[3].
	        			JoyDraw(canvas, ccTileBitmaps[0], xpos2, nHeight - flatHeight - changePix_Y_1280(10,nHeight), null);
					}
					else if (game.players[0].gMjPos[nCount] == 1) {
						DrawCCMj(canvas, game.players[0].gMj[nCount].tiles[3], xpos2, nHeight - flatHeight - changePix_Y_1280(3,nHeight), 3);
					}
					else {
						DrawCCMj(canvas, game.players[0].gMj[nCount].tiles[3], xpos2, nHeight - flatHeight - changePix_Y_1280(10,nHeight), 0);
					}
	        	}

				xpos1 +=  changePix_X(10,nWidth);
	        }
	        if (buttons.GetButton(22).Visibled == true)
	        {
	        	if (game.players[0].bHand == true)
	        	{
	        		int handTop = ypos;
	        		// Slot CardNum is the drawn tile, so m_bSelected, m_bEnabled and huable need
	        		// CardNum + 1 entries.
	        		if (game.players[0].m_bSelected[game.players[0].CardNum])
	        		{
	        			handTop -= changePix_X(15);
	        		}
	        		DrawMj(canvas, game.players[0].HandMj, handleft, handTop, 0);
	        	}
	        }
			else if (game.players[0].bhu)
			{
				DrawMj(canvas, game.players[0].tempMj, handleft, ypos, 0);
			}else
			{
				if (game.players[0].bHand==true) {

					if (game.showClock) {
						JoyDraw(canvas, clockImage, handleft - changePix_X_1280(40,nWidth), ypos - changePix_Y_1280(80), null);
					}

					// The drawn tile is raised only when it is the touched slot during a touch.
					if (!(game.players[0].SelectIndex == game.players[0].CardNum    && isTouching)) {
				        DrawMj(canvas, game.players[0].HandMj, handleft, ypos , 0);
				        if (!game.players[0].m_bEnabled[game.players[0].CardNum]) {
							JoyDraw(canvas, disabledOverlay, handleft, ypos,null);
						}

						if (showHuHint && huable[game.players[0].CardNum] && canHint) {
							JoyDraw(canvas, pointerImage, changePix_X(17) + handleft, ypos - changePix_Y(22), null);
						}
					}
					else {
						DrawMj(canvas, game.players[0].HandMj, handleft, ypos - lift, 0);
						if (showHuHint && huable[game.players[0].CardNum] && canHint) {
							JoyDraw(canvas, pointerImage, changePix_X(17) + handleft, ypos - changePix_Y(22) - lift, null);
						}
					}
					if (game.showClock) {
						// An index outside 0..6 is written back to game as 6, so countdownBitmaps
						// needs at least 7 images.
						if (game.clockIndex < 0 || game.clockIndex >= 7) {
							game.clockIndex = 6;
						}
					        JoyDraw(canvas, countdownBitmaps[game.clockIndex], handleft-changePix_X_1280(40,nWidth), ypos-changePix_Y_1280(160), null);
					}
				}
			}
        }
	
	}
