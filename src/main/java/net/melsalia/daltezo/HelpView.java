/*
 * Shows the help screen on a SurfaceView: a stretched background, a rule image for the current
 * page and a row of bitmap buttons. Layout is designed for 800x480 and scaled to the real screen
 * by changePix_X and changePix_Y. The constructor starts a HelpInitRunnable on a new thread, and
 * surfaceCreated starts a HelpDrawThread plus a 100 ms HelpTimerTask that surfaceDestroyed stops
 * again. While showSplash is true, only the application background is drawn and touches are
 * ignored. Button 0 sends message 1 to the engine's uiHandler, buttons 1..8 switch pages, button 9
 * opens a web page, and onDetachedFromWindow frees the bitmaps.
 */
package net.melsalia.daltezo;

import util.LayoutUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.Utils;

import app.daltezo.callback.HelpInitRunnable;
import app.daltezo.callback.HelpTimerTask;
import app.daltezo.callback.HelpDrawThread;

import java.util.Timer;

// Help view

@SuppressLint("DrawAllocation")
public class HelpView extends SurfaceView implements SurfaceHolder.Callback  {
	
	/**
	 * helpBitmap is the background; ruleBitmap is the current page image and is swapped under the
	 * holder's lock in onTouchEvent.
	 */
	public Bitmap helpBitmap;
	public Bitmap ruleBitmap;
	public BitButtonArray buttons;
	/**
	 * Zero-based page index; button b shows page b-1, and page 7 is drawn unscrolled.
	 */
	public int currentPage = 0;
	
	public int nLeft = 0; 
	public int nTop = 0;
	
     /**
      * Maps an x in 800-wide design units to screen pixels, with integer division; for example, on
      * a 1280-wide screen 400 becomes 1280*400/800 = 640.
      */
     public int changePix_X(int nOldx)
    { 
        int nNewdx;
        nNewdx = MelsaliaApplication.getInstance().screenWidth * nOldx / 800;
        return nNewdx;
    }
   /**
    * Same mapping for y against a 480-high design; for example, on a 720-high screen 240 becomes
    * 360.
    */
   public int changePix_Y(int nOldy)
    {
        int nNewdy;
        nNewdy = MelsaliaApplication.getInstance().screenHeight * nOldy / 480;
        return nNewdy;

    }	
	

	/**
	 * Loads the ten buttons in order, so button index 0 is the top-right one, 1..8 are the tabs
	 * and 9 is the link button. Buttons must exist before any draw or touch uses them.
	 */
	public void initBitmap() {
		buttons = new BitButtonArray();
		buttons.NewButton1280(getResources(), R.drawable.dhtop, "");
		
		buttons.NewButton1280(getResources(), R.drawable.dh1, "");
		buttons.NewButton1280(getResources(), R.drawable.dh2, "");
		buttons.NewButton1280(getResources(), R.drawable.dh3, "");
		buttons.NewButton1280(getResources(), R.drawable.dh4, "");
		buttons.NewButton1280(getResources(), R.drawable.dh5, "");
		buttons.NewButton1280(getResources(), R.drawable.dh6, "");
		buttons.NewButton1280(getResources(), R.drawable.dh7, "");
		buttons.NewButton1280(getResources(), R.drawable.dh8, "");
		
		buttons.NewButton1280(getResources(), R.drawable.disconnectbtn, "");
		
		// Button 0 uses its normal image as its pressed image as well.
		buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.dhtop);
		
		buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.dh1_down);
		buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.dh2_down);
		buttons.GetButton(3).bitButtonDown = From1280(getResources(), R.drawable.dh3_down);
		buttons.GetButton(4).bitButtonDown = From1280(getResources(), R.drawable.dh4_down);
		buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.dh5_down);
		buttons.GetButton(6).bitButtonDown = From1280(getResources(), R.drawable.dh6_down);
		buttons.GetButton(7).bitButtonDown = From1280(getResources(), R.drawable.dh7_down);
		buttons.GetButton(8).bitButtonDown = From1280(getResources(), R.drawable.dh8_down);
		buttons.GetButton(9).bitButtonDown = From1280(getResources(), R.drawable.disconnectbtn_down);
		   
		buttons.GetButton(1).bitButtonGray = From1280(getResources(), R.drawable.dh1_down);
		buttons.GetButton(2).bitButtonGray = From1280(getResources(), R.drawable.dh2_down);
		buttons.GetButton(3).bitButtonGray = From1280(getResources(), R.drawable.dh3_down);
		buttons.GetButton(4).bitButtonGray = From1280(getResources(), R.drawable.dh4_down);
		buttons.GetButton(5).bitButtonGray = From1280(getResources(), R.drawable.dh5_down);
		buttons.GetButton(6).bitButtonGray = From1280(getResources(), R.drawable.dh6_down);
		buttons.GetButton(7).bitButtonGray = From1280(getResources(), R.drawable.dh7_down);
		buttons.GetButton(8).bitButtonGray = From1280(getResources(), R.drawable.dh8_down);		
		
		 // The link button starts visible only when language is 2; page switches later show it
		 // only on the page of button 8.
		 if (gameEngine.language == 2) {
			 buttons.GetButton(9).Visibled = true;
         } else {
        	 buttons.GetButton(9).Visibled = false;
         }
		
		// Centers button 9 horizontally at design y 400.
		buttons.SetButtonPos(9, (changePix_X(800) - buttons.GetButton(9).GetWidth()) / 2, changePix_Y(400));
		
		helpBitmap = From1280strech(getResources(), R.drawable.dhbg);
		ruleBitmap = From1280(getResources(), R.drawable.dh1nr);
		currentPage = 7;
		nLeft = LayoutUtil.centerOffset(helpBitmap, this.gameEngine.screenWidth, 2);
		// Centers the background vertically; a background taller than the screen gives a negative
		// nTop.
		nTop = (this.gameEngine.screenHeight - helpBitmap.getHeight()) / 2;
		
		
		 buttons.SetButtonPos(0, changePix_X(755), changePix_Y(2));
		 // This second call overrides the first and puts button 0 flush with the right edge at y
		 // 0.
		 buttons.SetButtonPos(0, changePix_X(800) - buttons.GetButton(0).GetWidth(), 0);
		
		for (int i = 1; i <= 8; i++) {
			// Each term is scaled on its own; for example, at 1280 wide, tab 3 gets x = 40 + 136*2
			// = 312.
			buttons.SetButtonPos(i, changePix_X(25) + changePix_X(85) * (i - 1), changePix_Y(5));
			buttons.GetButton(i).Enabled = true;
			buttons.GetButton(i).grayWhenDisabled = true;
		}
		// currentPage starts at 7, the page of button 8, so that tab starts disabled, as a switch
		// to it would leave it.
		buttons.GetButton(8).Enabled = false;
	}
	
	/**
	 * Overloads that scale against a given width or height instead of the application's screen
	 * size.
	 */
	public int changePix_X(int x, int width) {		
		return width * x / 800;
	}
	
	public int changePix_Y(int y, int height) {
		return height * y / 480;
	}
	
	public int frameIndex = 0;

	public int blinkFrame = 0;

	public final Context context;
	public Timer animTimer;
	public HelpDrawThread drawThread;
	public int ndensity;
	public boolean showSplash = true;
	
	/**
	 * frameIndex cycles 0, 1, 2, 3, 0 and blinkFrame toggles between 0 and 1 on each call.
	 */
	public void OnTimer() {
		frameIndex++;
		if (frameIndex > 3) frameIndex = 0;
		
		blinkFrame++;
		if (blinkFrame > 1) blinkFrame = 0;	
	}
	
	/**
	 * All final fields are set before the init thread starts, and starting a thread makes those
	 * writes visible to it. showSplash stays true until other code clears it.
	 */
	public HelpView(Context context,GameEngine  engine) {
		super(context);
		HelpInitRunnable startRunnable = new HelpInitRunnable(this);
		scrollY = 0;
		lastTouchY = 0;
		this.gameEngine = engine;
		getHolder().addCallback(this);
		this.context = context;
		
		showSplash = true;
		
		Thread   thread=new Thread(startRunnable);
		thread.start();

	}

  
	public void destroyBitmap() {
		 if (buttons != null) buttons.destroy();
		 Utils.recycle(helpBitmap);
		 Utils.recycle(ruleBitmap);
	}

	/**
	 * On a screen of exactly 1280x720 the image goes through decodeBgResource123; on any other
	 * size, through decode1280.
	 */
	public Bitmap From1280(Resources r, int resid) {	
		Bitmap retBitmap = null;
		if (MelsaliaApplication.getInstance().screenWidth == 1280 &&  MelsaliaApplication.getInstance().screenHeight==720){
			retBitmap = Utils.decodeBgResource123(r, resid);
		}else {
		    retBitmap = Utils.decode1280(r, resid);
		}
		return retBitmap;
	};

	/**
	 * Same choice as From1280, but sizes other than 1280x720 go through decodestrechxy1280.
	 */
	public Bitmap From1280strech(Resources r, int resid) {	
		Bitmap retBitmap = null;
		if (MelsaliaApplication.getInstance().screenWidth == 1280 &&  MelsaliaApplication.getInstance().screenHeight==720){
			retBitmap = Utils.decodeBgResource123(r, resid);
		}else {
		    retBitmap = Utils.decodestrechxy1280(r, resid);
		}
		return retBitmap;
	}

	public final GameEngine gameEngine;

	@Override
	public void onDraw(Canvas canvas) {
 		// The draw thread can pass a null canvas, for example when the surface cannot be locked,
 		// and this returns without drawing.
 		if (canvas == null) return;
 		
 		if (showSplash) {
 			if (MelsaliaApplication.getInstance().background != null) {
 				canvas.drawBitmap(MelsaliaApplication.getInstance().background, 0, 0, null);
 			}
 		} else {
 			canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(helpBitmap, nLeft, nTop, null);
            
            if (ruleBitmap != null) {
 				// Page 7 is drawn whole at design position (190, 158). Other pages show a
 				// 435-unit-high window of the image, starting at scrollY, at design y 55.
 				if (currentPage == 7) {
 					canvas.drawBitmap(ruleBitmap, changePix_X( 190),changePix_Y( 158),null);
 				} else {
 					int l = 0;
 					int r = 0;
 					l = 0;
 					// On a 1280x720 screen with scrollY 100, the source rows are 150..802 and the
 					// destination rows are 82..734, since 435 scales to 652 and 55 to 82.
 					r = changePix_X(ruleBitmap.getWidth());
 					Rect backgroundDestRect = new Rect();
 					backgroundDestRect.left = changePix_X(l);
 					backgroundDestRect.right = changePix_X(l) + r;
 					backgroundDestRect.top = changePix_Y(55);
 					backgroundDestRect.bottom = backgroundDestRect.top + changePix_Y(435);
 					Rect ImageRect = new Rect();
 				    ImageRect.left = l;
 					ImageRect.right = r;
 					ImageRect.top = changePix_Y(scrollY);
 					ImageRect.bottom = ImageRect.top + changePix_Y(435);
 					
 				    canvas.drawBitmap(ruleBitmap, ImageRect,backgroundDestRect, null);
 				
 				}
            } else {
 				Log.e("123", "help view=null");
 			}

 			buttons.Draw(canvas);
 		}
	}
	
	public int lastTouchY;
	public int scrollY;

	/**
	 * Converts screen y to 480-high design units; for example, at 720 high, 900 becomes 600.
	 */
	public int get800y(int oldY) {
		int nNewY;
		nNewY = (int)(oldY * (480.0f / (float)MelsaliaApplication.getInstance().screenHeight));
		return nNewY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
 		// Returning false while the splash shows means this gesture delivers no further events.
 		if (showSplash) return false;
 		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Press feedback goes to the buttons; the y is kept as the start of a possible drag.
			buttons.OnClick((int) event.getX(), (int) event.getY());
			lastTouchY = (int) event.getY();
			return true;
		}
		
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Page 7 is drawn unscrolled, so a drag there does not change scrollY.
			if (currentPage == 7) return super.onTouchEvent(event);
			
			// Dragging up gives a positive delta and moves the window further down the image.
			scrollY += lastTouchY - (int) event.getY();
			lastTouchY = (int) event.getY();
			
			if (scrollY < 0) scrollY = 0;
			// Caps the scroll at the image height in design units minus 420; an image 1500 pixels
			// high on a 720-high screen gives 1000 - 420 = 580.
			if (scrollY > get800y(ruleBitmap.getHeight()) - 420) scrollY = get800y(ruleBitmap.getHeight()) - 420;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int b = buttons.OnMouseUp((int) event.getX(), (int) event.getY());

			if (b >= 1 && gameEngine.soundEffects) {
			}
		
			if (b == 0) {
				// Button 0 hands closing back to the owner of uiHandler through message 1.
				gameEngine.uiHandler.sendEmptyMessage(1);
				
		} else if (b >= 1 && b <= 8) {
				// Tapping the tab of the page already shown changes nothing here.
				if (currentPage != b - 1) {
 					// The swap holds the holder's lock, which the draw thread holds while it
 					// draws, so no frame draws the old image once it is recycled.
 					synchronized (getHolder()) {
 					showSplash = true;
 					
         				ruleBitmap.recycle();
         				ruleBitmap = null;
         				// The new image's resource id is a fixed base plus b, so the tab number
         				// picks the image.
         				ruleBitmap = From1280(getResources(), 2131100153 + b);
             			currentPage = b - 1;
             			scrollY = 0;
         				showSplash = false;
 					}

 					// Only the tab of the page now shown stays disabled.
 					for (int i = 1; i <= 8; i++) {
 						buttons.GetButton(i).Enabled = true;
 					}
 					buttons.GetButton(b).Enabled = false;
				}
				if (b == 8) {
		            buttons.GetButton(9).Visibled = true;
		          } else {
		              buttons.GetButton(9).Visibled = false;
		          }
			} else if (b == 9) {
 				Intent it = new Intent(Intent.ACTION_VIEW);
 				// Opens the page in whatever activity handles ACTION_VIEW for that address.
 				it.setData(Uri.parse("http://www.gamesite.example/chinesemahjong-rulls.html"));
 				this.context.startActivity(it);
			}
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		 
		 // Drawing starts only once the surface exists; the flag must be set before start so the
		 // thread's loop runs.
		 drawThread = new HelpDrawThread(this, this.getHolder(), this);
		 drawThread.setFlag(true);
		 drawThread.start();

		 animTimer = new Timer();
		 // The animation timer fires at once and then every 100 ms.
		 animTimer.schedule(new HelpTimerTask(this), 0, 100);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	
		   // Stops the timer and clears the flag before joining, so the draw thread can leave its
		   // loop.
		   animTimer.cancel();
		   drawThread.setFlag(false);
	    boolean retry = true;
	    // The join is retried after an interrupt, so this returns only once the draw thread has
	    // ended and nothing draws on the destroyed surface.
	    while (retry) {
	        try {
	        	drawThread.join();
	            retry = false;
	        } catch (InterruptedException e) {
	            // we will try it again and again...
	        }
	    }
	}

	@Override
	public final void onDetachedFromWindow() {
		// Frees the buttons and both bitmaps when the view leaves the window; the view is not
		// meant to draw after this.
		destroyBitmap();
		
		super.onDetachedFromWindow();
	}

}
