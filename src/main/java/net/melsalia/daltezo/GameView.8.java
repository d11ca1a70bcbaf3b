package net.melsalia.daltezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;
import java.util.Timer;
import app.daltezo.callback.IntPair;
import app.daltezo.callback.Player;

/**
 * Surface view that draws the mahjong table and hit-tests taps on the local player's hand.
 * Coordinates are screen pixels scaled from fixed design sizes.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	public final GameEngine engine;
	public final Game game;
	public BitButtonArray buttons;
	public final char[] charBuffer;

	public boolean inputLocked;
	public boolean allowClick;
	public boolean drawnGame;

	public int selectedIndex;
	public int avatarLeft;
	public int avatarTop;

	public final int ccTopOffset;
	public final int baseX;

	public BitButton btnOk;
	public Timer timer;
	public Bitmap bankerBitmap;
	public Bitmap eastImage;
	public Bitmap[] avatarBitmaps;
	public String[] RoleName;
	
	public int mjwidth = 45;
	public int mjheight = 71;
	public int nWidth = 480;
	public int nHeight = 320;
	
	
	public Bitmap[] backgroundTiles;
	public Bitmap flatBitmap;
	public Bitmap infoImage;
	public Bitmap[] ccTileBitmaps;
	public Bitmap[] actionBitmaps;
	public Bitmap[] chooseBitmaps;
	
	
	public int nAllLeft = 0;
	public int nAllTop = 0;
	
	
	public IntPair[] seatPoints;
	

	public final int[] givedX;
	public final int[] givedY;
	
  /**
   * Maps an x from an 800-wide design to relaWidth. It multiplies before dividing so integer
   * division loses less, e.g. x=400, relaWidth=480 gives 240.
   */
  public int changePix_X(int x,int relaWidth) 
  { 
  		return relaWidth*x/800; 
    }

  /**
   * Uniform scale from a 1280x720 design. Screens taller than 16:9 (height/width above 720/1280 =
   * 0.5625) scale by width, others by height, so the layout always fits, e.g. on 1280x800, x=51
   * stays 51.
   */
  public int changePix_X_1280(int x,int relaWidth) 
  { 

  	  float scaleX = (float) MelsaliaApplication.getInstance().screenWidth / 1280;
		  float scaleY = (float) MelsaliaApplication.getInstance().screenHeight / 720;
		  float scale = 0;
		  scale = scaleY;
		  if(MelsaliaApplication.getInstance().screenHeight /(float) MelsaliaApplication.getInstance().screenWidth>0.5625)
			  scale = scaleX;

		  return (int)(x*scale);
  }

  /**
   * Maps a y from a 480-high design to relaHeight, e.g. y=240, relaHeight=320 gives 160.
   */
  public int changePix_Y(int x,int relaHeight) 
  { 
  		return  relaHeight*x/480; 
    }

    /**
     * Uses the same factor as changePix_X_1280, so shapes keep their aspect ratio.
     */
    public int changePix_Y_1280(int x,int relaHeight)
    {

        float scaleX = ((float)MelsaliaApplication.getInstance().screenWidth) / 1280;
        float scaleY = ((float)MelsaliaApplication.getInstance().screenHeight / 720);
        float scale = 0;
        scale = scaleY;
        if(MelsaliaApplication.getInstance().screenHeight /(float) MelsaliaApplication.getInstance().screenWidth>0.5625)
            scale = scaleX;

        return (int)(x*scale);
    }
	
	/**
	 * Sums per-character widths, each rounded up, so the result can be a few pixels wider than the
	 * true text width. Null or empty text gives 0.
	 */
	public static int getTextWidth(Paint paint, String s) 
	{
		if (s == null || s.length() <= 0) 
		{
			return 0;
		}
		int count = s.length();
		float widths[] = new float[count];
		paint.getTextWidths(s, widths);
		int textWidth = 0;
		for (int i = 0; i < count; ++i) 
		{
			textWidth += (int) Math.ceil(widths[i]);
		}

		return textWidth;

	}

	/**
	 * True when (px, py) hits an enabled tile of player 0's hand or the separately held drawn
	 * tile. It writes the tile under px into PlayedMj before the enabled and vertical checks, so
	 * PlayedMj can change even when this returns false.
	 */
	public boolean ChooseMj(int px, int py)
	{
        int width = chooseBitmaps[0].getWidth();
	      int height = chooseBitmaps[0].getHeight();
	      // Left edge of a centred row of 14 tile slots plus a 34-unit gap before the drawn tile.
	      int xx = (nWidth - width*13-width-changePix_X_1280(34,nWidth))/2;
	      Player you = game.players[0];
	      int count = you.CardNum;
	      // The hand is right-aligned within 13 slots, e.g. 10 cards start 3 widths right of xx.
	      int top = (int)(xx+width*(13-count));
	  

	      int score3Y = 0;
	      int y1 = (int)(nHeight-height);
	      
	      
		// Taps are ignored while the OK button shows without allowClick, outside player 0's turn,
		// or when play is not allowed.
		if (btnOk.Visibled && !allowClick)
			return false;
		if (game.turn != 0)
			return false;
		if (!game.canPlay)
			return false;
		if (px < top)
			return false;
		if (px <= top + count * mjwidth) 
		{
			// Slot index from the horizontal offset. px equal to the right edge gives number ==
			// count, which the range check below rejects.
			int number = (px - top) / mjwidth;
			CopyMj(game.players[0].PlayedMj, game.players[0].Mj[number]);
			if(game.players[0].m_bEnabled[number]==false)
				return false;
			
			if ((number >= 0) && (number < you.CardNum))
			{
				// a raised tile reaches higher, so its hit area grows upwards
				if ((number == selectedIndex) && inputLocked 
					|| buttons.GetButton(22).Visibled && you.m_bSelected[number])
				{
					y1 = nHeight - mjheight - changePix_Y(25);
					score3Y = changePix_Y(25);
				}

				// Both ends are inclusive. A raised tile accepts taps from its lifted top down to
				// its resting bottom.
				if ((py < y1) || (py > y1 + mjheight + score3Y))
					return false;
			} 
			
			
			return true;
		}
		else
		{
			
			// x of the drawn tile, one 34-unit gap after the last hand slot.
			int num = top + count*width+changePix_X_1280(34,nWidth);


            Player you1 = game.players[0];

            if (you1.bHand) {
              if ( px >= num  && px <= num+mjwidth) {
     	      			count = you1.CardNum;
             		 	CopyMj(game.players[0].PlayedMj, game.players[0].HandMj); 
                // The drawn tile's enabled and selected flags live at index CardNum, one past the
                // hand tiles.
                if(game.players[0].m_bEnabled[game.players[0].CardNum]==false)
                	return false;
                if ((count == selectedIndex) && inputLocked || buttons.GetButton(22).Visibled && game.players[0].m_bSelected[count])
               {
   	                    y1 = nHeight - mjheight - changePix_Y(25);
   	                		score3Y = changePix_Y(25);
               }

                if(py < y1 || py > y1+mjheight+score3Y)
                	return false;
                
                return true;
              }
            }
 
		}
				
		return false;
	}

	/**
	 * Action code n (1 to 7) draws actionBitmaps[n-1] at that seat's point. Any other code draws
	 * nothing.
	 */
	public void DrawFlatAction(Canvas canvas) {
		for (int i = 0; i < 4; i++) {
			switch (game.players[i].action) {
			default:
				break;
			case 1:
				JoyDraw(canvas, this.actionBitmaps[0], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case 2:
				JoyDraw(canvas, this.actionBitmaps[1], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case 3:
				JoyDraw(canvas, this.actionBitmaps[2], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case 5:
				JoyDraw(canvas, this.actionBitmaps[4], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case 4:
				JoyDraw(canvas, this.actionBitmaps[3], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case 7:
				JoyDraw(canvas, this.actionBitmaps[6], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			case 6:
				JoyDraw(canvas, this.actionBitmaps[5], this.seatPoints[i].x, this.seatPoints[i].y, null);
				break;
			}
		}
	}

	/**
	 * Draws seat avatars, names, score plates and the banker mark. Before the game starts all four
	 * seats show RoleName entries picked by randomSeats. After that, only seats whose soundOn is
	 * set are drawn, labelled with playerNames.
	 */
	public void DrawFlatAvatar(Canvas canvas) {
		avatarLeft = 0;
		avatarTop = 329;
		
		
		 avatarLeft = changePix_X(0,nWidth);
		 avatarTop= changePix_Y(329,nHeight);
		        		        
		         
		int yx = changePix_X(740,nWidth);
		int yy = changePix_Y(110,nHeight);
		        		        
		        		         
		int xx = changePix_X(542,nWidth);
		int xy = changePix_Y(0,nHeight);
		        		       
		        		         
		int dx = changePix_X(0,nWidth);
		int dy = changePix_Y(110,nHeight);
		        		        
		        		        
		int xy2_x = changePix_X(55,nWidth);
		int xy2_y = changePix_Y(339,nHeight);
		        		        
		        		        
		int yy3_x = changePix_X(725,nWidth);
		int yy3_y = changePix_Y(170,nHeight);
		
		int xx4_x = changePix_X(600,nWidth);
		int xx4_y = changePix_Y(0,nHeight);
                        
	              
	    int dd4_x = changePix_X(0,nWidth);
		int dd4_y = changePix_Y(170,nHeight);
	              
	           
	     int xy2_x_eastImage = changePix_X(55,nWidth);
		int xy2_y_eastImage = changePix_Y(364,nHeight);
	   
			 // Right-aligns the plate to the 800-unit design edge.
			 int yy3_x_eastImage = changePix_X(800,nWidth)-eastImage.getWidth();
		int yy3_y_eastImage = changePix_Y(195,nHeight); 
		        		          
        int xx4_x_eastImage = changePix_X(600,nWidth);
		int xx4_y_eastImage = changePix_Y(25,nHeight);
	              
	              
	    int dd4_x_eastImage = changePix_X(0,nWidth);
		int dd4_y_eastImage = changePix_Y(195,nHeight);
	    
		if (engine.gameStarted == false ) {
		     
		    
			JoyDraw(canvas, this.avatarBitmaps[0], avatarLeft, avatarTop, null);
			JoyDraw(canvas, this.avatarBitmaps[1], yx, yy, null); 
			JoyDraw(canvas, this.avatarBitmaps[2], xx, xy, null);
			JoyDraw(canvas, this.avatarBitmaps[3], dx, dy, null);
			Paint paint = new Paint();
			paint.setColor(0xffffffff);
			paint.setTextSize(changePix_Y_1280(26));
			paint.setAntiAlias(true);
			String name = null;
			// While disconnected, seat 0's label shows the engine's last message instead of a
			// name.
			if (engine.hasDisconnected) {
				name = this.engine.lastMessage;
				canvas.drawText(name, xy2_x , xy2_y  + Utils.changePix_Y(20), paint);
		
			} else {
				
				name=this.RoleName[this.engine.randomSeats[0]] ;
				canvas.drawText(name, xy2_x , xy2_y  + Utils.changePix_Y(20), paint);
			}

			canvas.drawText(this.RoleName[this.engine.randomSeats[1]], yy3_x, yy3_y + Utils.changePix_Y(20), paint);
			canvas.drawText(this.RoleName[this.engine.randomSeats[2]], xx4_x, xx4_y + Utils.changePix_Y(20), paint);
			canvas.drawText(this.RoleName[this.engine.randomSeats[3]], dd4_x, dd4_y + Utils.changePix_Y(20), paint);

			JoyDraw(canvas, this.eastImage, xy2_x_eastImage, xy2_y_eastImage, null);
			JoyDraw(canvas, this.eastImage, yy3_x_eastImage, yy3_y_eastImage, null);
			JoyDraw(canvas, this.eastImage, xx4_x_eastImage, xx4_y_eastImage, null);
		 	JoyDraw(canvas, this.eastImage, dd4_x_eastImage, dd4_y_eastImage, null); 

			DrawNum(canvas, game.players[0].score, xy2_x_eastImage + (Utils.changePix_X(25)), xy2_y_eastImage + (Utils.changePix_Y(5)));
			DrawNum(canvas, game.players[1].score, yy3_x_eastImage + (Utils.changePix_X(25)), yy3_y_eastImage + (Utils.changePix_Y(5)));
			DrawNum(canvas, game.players[2].score, xx4_x_eastImage + (Utils.changePix_X(25)), xx4_y_eastImage + (Utils.changePix_Y(5)));
			DrawNum(canvas, game.players[3].score, dd4_x_eastImage + (Utils.changePix_X(25)), dd4_y_eastImage + (Utils.changePix_Y(5)));

		} else {
                        
			Paint paint = new Paint();
			paint.setTextSize(changePix_Y_1280(26));
			paint.setAntiAlias(true);
			paint.setColor(0xffffffff);
			if (game.players[0].soundOn) {

				// randomSeats value 0 picks avatarBitmaps[0]; any other value picks
				// avatarBitmaps[1].
				if( engine.randomSeats[0] == 0)
					JoyDraw(canvas, this.avatarBitmaps[0], avatarLeft, avatarTop, null);
				else
					JoyDraw(canvas, this.avatarBitmaps[1], avatarLeft, avatarTop, null);
				
				canvas.drawText(this.engine.playerNames[0], xy2_x , xy2_y  + Utils.changePix_Y(20), paint);
				JoyDraw(canvas, this.eastImage, xy2_x_eastImage, xy2_y_eastImage, null);
				DrawNum(canvas, game.players[0].score, xy2_x_eastImage + (Utils.changePix_X(25)), xy2_y_eastImage + (Utils.changePix_Y(5)));
				// Drawing also refreshes engine.myscore, and only while seat 0 is shown.
				engine.myscore = game.players[0].score;
			}

			if (game.players[1].soundOn) {
				if( engine.randomSeats[1] == 0)
					JoyDraw(canvas, this.avatarBitmaps[0], yx, yy, null); 
				else
					JoyDraw(canvas, this.avatarBitmaps[1], yx, yy, null);
				
				canvas.drawText(this.engine.playerNames[1], yy3_x, yy3_y + Utils.changePix_Y(20), paint);
				JoyDraw(canvas, this.eastImage, yy3_x_eastImage, yy3_y_eastImage, null);
				DrawNum(canvas, game.players[1].score, yy3_x_eastImage + (Utils.changePix_X(25)), yy3_y_eastImage + (Utils.changePix_Y(5)));
			}

			if (game.players[2].soundOn) {
				if( engine.randomSeats[2] == 0)
					JoyDraw(canvas, this.avatarBitmaps[0], xx, xy, null);
				else
					JoyDraw(canvas, this.avatarBitmaps[1], xx, xy, null);
				
				canvas.drawText(this.engine.playerNames[2], xx4_x, xx4_y + Utils.changePix_Y(20), paint);
				JoyDraw(canvas, this.eastImage, xx4_x_eastImage, xx4_y_eastImage, null);

				DrawNum(canvas, game.players[2].score, xx4_x_eastImage + (Utils.changePix_X(25)), xx4_y_eastImage + (Utils.changePix_Y(5)));
			}

			if (game.players[3].soundOn) {
				if( engine.randomSeats[3] == 0)
					JoyDraw(canvas, this.avatarBitmaps[0], dx, dy, null);
				else
					JoyDraw(canvas, this.avatarBitmaps[1], dx, dy, null);

				canvas.drawText(this.engine.playerNames[3], dd4_x, dd4_y + Utils.changePix_Y(20), paint);
				JoyDraw(canvas, this.eastImage, dd4_x_eastImage, dd4_y_eastImage, null); 
				
				DrawNum(canvas, game.players[3].score, dd4_x_eastImage + (Utils.changePix_X(25)), dd4_y_eastImage + (Utils.changePix_Y(5)));

			}
		}
		// The banker mark appears only in stages 1 to 3 or while m_bFapaiAni is set.
		if ((game.stage == 1) || (game.stage == 2) || (game.m_bFapaiAni) || (game.stage == 3)) 
		{
			// banker mark at the bottom right corner of the banker's avatar
			switch (game.WhoIsBanker) {
			default:
				break;
			case 0:
				// Every seat uses avatarBitmaps[0]'s size, so all avatars are expected to share
				// one size.
				JoyDraw(canvas, this.bankerBitmap, (avatarLeft + avatarBitmaps[0].getWidth()) - bankerBitmap.getWidth(), (avatarTop + avatarBitmaps[0].getHeight()) - bankerBitmap.getHeight(), null);
				break;
			case 1:
				JoyDraw(canvas, this.bankerBitmap, (yx + avatarBitmaps[0].getWidth()) - bankerBitmap.getWidth(), (yy + avatarBitmaps[0].getHeight()) - bankerBitmap.getHeight(), null);
				break;
			case 2:
				JoyDraw(canvas, this.bankerBitmap, (xx + avatarBitmaps[0].getWidth()) - bankerBitmap.getWidth(), (xy + avatarBitmaps[0].getHeight()) - bankerBitmap.getHeight(), null);
				break;
			case 3:
				JoyDraw(canvas, this.bankerBitmap, (dx + avatarBitmaps[0].getWidth()) - bankerBitmap.getWidth(), (dy + avatarBitmaps[0].getHeight()) - bankerBitmap.getHeight(), null);
				break;
			}
		}
	}

	/**
	 * byArr holds 72 wall stacks, 18 per side. The top row reads 36..53 left to right and the
	 * bottom row reads 17 down to 0. The left column uses 35 down to 18 and the right column uses
	 * 54..71. A value of 2 draws two tiles, 1 draws one, and anything else draws none.
	 */
	public void DrawFlatCC(Canvas canvas, char[] byArr) {
		// Centres 18 stack widths horizontally.
		int left = (nWidth - 18 * ccTileBitmaps[0].getWidth()) / 2;
		for (int i = 0; i < 18; i++) {
			if (byArr[36 + i] == 2) {
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ), nAllTop + ccTopOffset + 62, null);
				// The upper tile of a pair goes on after the lower one so it covers it, 5 px
				// higher.
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ),nAllTop + ccTopOffset + 57, null);
			} else if (byArr[36 + i] == 1) {
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i), nAllTop + ccTopOffset + 62, null);
			}
		}
		for (int i = 0; i < 18; i++) {
			if (byArr[17 - i] == 2) {
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ), nAllTop + ccTopOffset + 300, null);
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ), nAllTop + ccTopOffset + 295, null);
			} else if (byArr[17 - i] == 1) {
				JoyDraw(canvas, this.ccTileBitmaps[0], (left + ccTileBitmaps[0].getWidth() * i ), nAllTop + ccTopOffset + 300, null);
			}
		}
		int pyy = 0;
		for (int i = 0; i < 18; i++) {
			if (byArr[35 - i] == 2) {
				JoyDraw(canvas, this.ccTileBitmaps[1], nAllLeft + 142, nAllTop + ccTopOffset + 50 + pyy, null);
				JoyDraw(canvas, this.ccTileBitmaps[1], nAllLeft + 142, nAllTop + ccTopOffset + (50 + pyy) - 8,null);
			} else if (byArr[35 - i] == 1) {
				JoyDraw(canvas, this.ccTileBitmaps[1], (nAllLeft + 142), (nAllTop + ccTopOffset + 50 + pyy), null);
			}
			// Side columns step 15 px per stack, so neighbouring stacks overlap.
			pyy += 15;
		}
		pyy = 0;
		for (int i = 0; i < 18; i++) {
			if (byArr[54 + i] == 2) {
				JoyDraw(canvas, this.ccTileBitmaps[1], (nAllLeft + 620), (nAllTop + ccTopOffset+ 50 + pyy ), null);
				JoyDraw(canvas, this.ccTileBitmaps[1], (nAllLeft + 620), (nAllTop + ccTopOffset + (50 + pyy) - 8), null);
			} else if (byArr[54 + i] == 1) {
				JoyDraw(canvas, this.ccTileBitmaps[1], (nAllLeft + 620),  (nAllTop + ccTopOffset + 50 + pyy), null);
			}
			pyy += 15;
		}
	}

	/**
	 * Lays out discards per seat in rows of 11, 9, 7, 5, 3, 1 for seats 0 and 2 and 9, 7, 5, 3, 1
	 * for seats 1 and 3, then one tile per row. For seat 0, new rows start at indices 11, 20, 27,
	 * 32, 35, 36, 37 and so on.
	 */
	public void DrawFlatGived(Canvas canvas)
	{
		int yx = baseX + 215 ;
		int yy1 = changePix_Y(333,nHeight);
		
		changePix_X(yx,nWidth);
		changePix_X(yx,nWidth);
		changePix_X_800(32,nWidth);
		changePix_Y_800(48,nHeight);
	
		int yy_x3 = changePix_X_1280(51,nWidth);
		int yy_y3 = changePix_Y_1280(76,nHeight);

		// discards are laid out in rows that shrink by two tiles, each row shifted by one tile
		int seat0Row = 11;
		int seat0X = (this.nWidth - yy_x3 * 11) / 2;
		int seat0RowStart = seat0X;
		int seat0State = 11;
		for (int i = 0; i < this.game.players[0].GivedMjNum; i++) {
			if (i == seat0State) {
				seat0Row -= 2;
				if (seat0Row <= 0) {
					++seat0State;
				} else {
					seat0State += seat0Row;
				}
				// Rows overlap by 10 units of height.
				yy1 -= (yy_y3 - changePix_Y(10,nHeight));
				if (seat0Row > 0) {
					// Once the row length drops to zero or below, the x stays put and single tiles
					// stack straight up.
					seat0X = seat0RowStart + yy_x3;
				}
				seat0RowStart = seat0X;
			} else if (i != 0) {
				seat0X += yy_x3;
			}
			// givedX/givedY must hold at least as many entries as the largest discard count. Seat
			// 1 reuses them below.
			givedX[i] = seat0X;
			givedY[i] = yy1;
		}
		// drawn back to front so that later rows lie beneath earlier ones
		for (int i = this.game.players[0].GivedMjNum - 1; i >= 0; i--) {
			DrawCCMj(canvas, this.game.players[0].GivedMj[i], givedX[i], givedY[i], 0);
		}

		int xy = changePix_Y(121,nHeight);
		changePix_X(baseX+535,nWidth);
		changePix_X(baseX+535,nWidth);
		changePix_X_800(32,nWidth);
		changePix_Y_800(48,nHeight);
		int duiy_x3 = changePix_X_1280(51,nWidth);
		int duiy_y3 = changePix_Y_1280(76,nHeight);

		int seat2Count = this.game.players[2].GivedMjNum;
		int seat2Row = 11;
		// Seat 2 mirrors seat 0: it starts at the rightmost of 11 centred slots, runs leftwards,
		// and new rows go downwards.
		int seat2X = duiy_x3 * 10 + (this.nWidth - duiy_x3 * 11) / 2;
		int seat2RowStart = seat2X;
		int seat2State = 11;
		int seat2Y = xy;
		for (int i = 0; i < seat2Count; i++) {
			if (i == seat2State) {
				seat2Row -= 2;
				if (seat2Row <= 0) {
					++seat2State;
				} else {
					seat2State += seat2Row;
				}
				seat2Y += duiy_y3 - changePix_Y(10,nHeight);
				seat2RowStart -= duiy_x3;
				seat2X = seat2RowStart;
			} else if (i != 0) {
				seat2X -= duiy_x3;
			}
			DrawCCMj(canvas,  this.game.players[2].GivedMj[i], seat2X, seat2Y, 2);
		}

		int yxy = changePix_Y(ccTopOffset+60,nHeight);
		int yxy_start = changePix_Y(ccTopOffset+60,nHeight);
		int dx = changePix_X(baseX + 125,nWidth);
		changePix_X(baseX + 125,nWidth);
		changePix_X_1280(51,nWidth);
		int yy2_y3 = changePix_Y_1280(76,nHeight);

		// Seat 3 fills columns downward, each new column one flatBitmap width to the right. Tiles
		// step by tile height minus 36 units.
		int seat3Row = 9;
		int seat3State = 9;
		for (int i = 0; i < this.game.players[3].GivedMjNum; i++) {
			if (i == seat3State) {
				seat3Row -= 2;
				if (seat3Row <= 0) {
					++seat3State;
				} else {
					seat3State += seat3Row;
				}
				dx = flatBitmap.getWidth() + dx;
				yxy = (yy2_y3 - changePix_Y_1280(36,nHeight)) + yxy_start;
				yxy_start = yxy;
			} else if (i != 0) {
				yxy = (yy2_y3 - changePix_Y_1280(36,nHeight)) + yxy;
			}
			DrawCCMj(canvas, this.game.players[3].GivedMj[i], dx, yxy, 3);
		}

		int lefty = baseX + 620;
		int seat1X = changePix_X(lefty);
		changePix_X(lefty);
		int seat1Y = changePix_Y(ccTopOffset + 265);
		int seat1RowStart = changePix_Y(ccTopOffset + 265);
		int seat1Row = 9;
		int seat1State1= 9;
		int seat1Count;
		// The count is read in the loop condition, so it is set even when seat 1 has no discards.
		// Its columns run upward, each new one an infoImage width further left.
		for (int i = 0; i < (seat1Count = this.game.players[1].GivedMjNum); i++) {
			if (i == seat1State1) {
				seat1Row -= 2;
				if (seat1Row <= 0) {
					++seat1State1;
				} else {
					seat1State1 += seat1Row;
				}
				seat1X -= infoImage.getWidth();
				seat1RowStart -= (yy2_y3 - changePix_Y_1280(36,nHeight));
				seat1Y = seat1RowStart;
			} else if (i != 0) {
				seat1Y -= (yy2_y3 - changePix_Y_1280(36,nHeight));
			}
			givedX[i] = seat1X;
			givedY[i] = seat1Y;
		}
		// Reverse order paints the lower, earlier tiles last, so they cover the ones above.
		for (int i = seat1Count - 1; i >= 0; i--) {
			DrawCCMj(canvas, this.game.players[1].GivedMj[i], givedX[i], givedY[i], 1);
		}

	}
	
	
}
