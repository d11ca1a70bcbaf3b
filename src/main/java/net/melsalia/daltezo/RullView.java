/*
 * Shows a game-rule chooser on a SurfaceView: two mode buttons, three sub-option buttons, a
 * confirm and a close button, with check marks drawn from the selections array. Mode and
 * sub-option buttons act on touch down, and confirm and close act on touch up. On confirm, the
 * chosen rule goes to engine.setrull and a dialog opens whose two buttons go to
 * RullMode0ClickListener and RullMode1ClickListener. A RullDrawThread started in surfaceCreated
 * renders the frames, and engine.language 2 selects a second image set throughout.
 */
package net.melsalia.daltezo;

import util.LayoutUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.daltezo.callback.RullDrawThread;
import app.daltezo.callback.RullMode0ClickListener;
import app.daltezo.callback.RullMode1ClickListener;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

public class RullView extends SurfaceView implements SurfaceHolder.Callback {
	public Bitmap backgroundBitmap;
	public Bitmap modeBitmap, selectedBitmap, titleBitmap, checkBitmap;
	public BitButtonArray buttons;
	/**
	 * Flags 0 and 1 are the two modes, exactly one of them set. Flags 2 to 4 are sub-options of
	 * the first mode, exactly one of them set. The array starts at mode 0 with sub-option 2.
	 */
	public final boolean[] selections;
	public RullDrawThread renderThread;
	public final Context context;
	public final GameEngine engine;
	public int ndensity;
	public int nLeft = 0;
	public int nTop = 0;
	/**
	 * Mirrors selections[1]; while it is true, taps on the sub-option buttons are ignored.
	 */
	public boolean isSecondMode = false;
	public boolean bneedredraw = true;
	public  int changePix_X(int a)
	{
		return a*engine.screenWidth/800;
	}
	public int changePix_Y(int a)
	{
		return a*engine.screenHeight/480;
	} 
	public int changePix_X(int width,int a)
	{
		return a*width/800;
	}
	public int changePix_Y(int height,int a)
	{ 
		return a*height/480;
	}
  
	

	public RullView(final Context context, GameEngine engine) {
		super(context);
		this.engine = engine;

		getHolder().addCallback(this);

		this.context = context;

		
    	    	
        // The array is created before initBitmap and filled after it; initBitmap does not read it.
        selections = new boolean[5]; 
	    initBitmap();
	    selections[0]=true;
	    selections[1]=false;
	    selections[2]=true;
	    selections[3]=false;
	    selections[4]=false;
			
		
	}

	public Bitmap From1280(Resources res,int id)
	{
   	  int widPix = MelsaliaApplication.getInstance().screenWidth;
   	  int heiPix = MelsaliaApplication.getInstance().screenHeight;
   	  Bitmap bitmap= null; 
   	  if(widPix==1280&&heiPix==720)
   	   {
   	   		bitmap = Utils.decodeBgResource123(res,id);
   	   }
   	  else
   	  {
   	  bitmap = Utils.decode1280(res, id);
   	  }
   	  return bitmap;
	}
	public Bitmap From1280strech(Resources res,int id)
	{

		int widPix = MelsaliaApplication.getInstance().screenWidth;
	   	int heiPix = MelsaliaApplication.getInstance().screenHeight;
	   	  Bitmap bitmap= null; 
	   	  if(widPix==1280&&heiPix==720)
	   	   {
	   		  bitmap = Utils.decodeBgResource123(res, id);
	   	   }
	   	  else
	   	  {
	   		  bitmap = Utils.decodestrechxy1280(res, id);
	   	  }
		return bitmap;
	}
	public void initBitmap(){	 
    	backgroundBitmap=From1280strech(getResources(),R.drawable.comm_bg);
    	this.checkBitmap=From1280(getResources(),R.drawable.check);
    	if(engine.language==2){ 
    		modeBitmap = From1280(getResources(),R.drawable.s_rull);
    		selectedBitmap=From1280strech(getResources(), R.drawable.s_rull10); 
    	} else{ 
    		modeBitmap = From1280(getResources(),R.drawable.mode); 
    		selectedBitmap=From1280strech(getResources(), R.drawable.chose0); 
    	}
    	
    	titleBitmap=From1280strech(getResources(), R.drawable.score);
    	// nTop centres the background vertically: a 720-high screen with a 600-high image gives
    	// (720-600)/2 = 60.
    	nLeft = LayoutUtil.centerOffset(backgroundBitmap,engine.screenWidth,2); 
    	nTop = (engine.screenHeight - backgroundBitmap.getHeight())/2; 
    	
    	buttons = new BitButtonArray();
    	// The index order sets the action codes: 0 and 1 the modes, 2 to 4 the sub-options (all
    	// five use one image), 5 confirm, 6 close.
    	buttons.NewButton1280(getResources(),R.drawable.rull_button,"");
    	buttons.NewButton1280(getResources(),R.drawable.rull_button,"");
    	buttons.NewButton1280(getResources(),R.drawable.rull_button,"");
    	buttons.NewButton1280(getResources(),R.drawable.rull_button,"");
    	buttons.NewButton1280(getResources(),R.drawable.rull_button,"");
    	if(engine.language==2)
    		buttons.NewButton1280(getResources(),R.drawable.c_rull,"");
    	else
    		buttons.NewButton1280(getResources(),R.drawable.rull,"");
    	buttons.NewButton1280(getResources(),R.drawable.reg_close,"");
    	// Pressed-state images for confirm and close. Confirm uses an image that depends on
    	// language.
    	if(engine.language==2)
    		buttons.GetButton(5).bitButtonDown = From1280(getResources(),R.drawable.cl_rull);
    	else
    		buttons.GetButton(5).bitButtonDown = From1280(getResources(),R.drawable.ll_rull1);
    	buttons.GetButton(6).bitButtonDown = From1280(getResources(),R.drawable.reg_close1);
    	
    	buttons.SetButtonPos(0,changePix_X(226),changePix_Y(196));
    	buttons.SetButtonPos(1,changePix_X(226),changePix_Y(285));
    	buttons.SetButtonPos(2,changePix_X(488),changePix_Y(157)); 
    	buttons.SetButtonPos(3,changePix_X(488),changePix_Y(197)); 
    	buttons.SetButtonPos(4,changePix_X(488),changePix_Y(237));
    	buttons.SetButtonPos(5,changePix_X(331) ,changePix_Y(410 ));
    	// changePix_X(800) equals the screen width, so the close button sits flush with the right
    	// edge.
    	buttons.SetButtonPos(6,changePix_X(800)-buttons.GetButton(6).GetWidth(),0);
    }

	
	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null)
			return;
		canvas.drawColor(Color.BLACK);
		JoyDraw(canvas, backgroundBitmap, nLeft, nTop, null);
		JoyDraw(canvas, modeBitmap, LayoutUtil.centerOffset(modeBitmap, engine.screenWidth, 2),
				changePix_Y(0), null);
		JoyDraw(canvas,titleBitmap,LayoutUtil.centerOffset(titleBitmap, engine.screenWidth, 2),
				changePix_Y(100), null);
		JoyDraw(canvas,selectedBitmap,LayoutUtil.centerOffset(selectedBitmap, engine.screenWidth, 2),
				changePix_Y(160), null);
		
		// Each check mark lands 108 grid pixels right of its mode button (226 to 334) or 105 right
		// of its sub-option button (488 to 593), at the button's own y.
		if(selections[0])
		{	 
				JoyDraw(canvas,checkBitmap, changePix_X(334),changePix_Y(196), null);  
		}
		if(selections[1])
		{	 
				JoyDraw(canvas,checkBitmap,changePix_X( 334),changePix_Y(285), null);  
		}
		if(selections[2])
		{	 
				JoyDraw(canvas,checkBitmap,changePix_X (593) ,changePix_Y (157), null);  
		}
		if(selections[3])
		{	 
				JoyDraw(canvas,checkBitmap,changePix_X (593) ,changePix_Y (197), null);  
		}
		if(selections[4])
		{	 
				JoyDraw(canvas,checkBitmap,changePix_X (593) ,changePix_Y (237), null);  
		}
		
		buttons.Draw(canvas);
	}

	
	/**
	 * Skips the draw when the canvas or the bitmap is null or the bitmap is recycled, so frames
	 * drawn after destroyBitmap do not throw.
	 */
	public void JoyDraw(Canvas canvas, final Bitmap bitmap, float left,
			float top, Paint paint) {
		if (canvas == null)
			return;
		if (bitmap == null)
			return;
		if (bitmap.isRecycled())
			return;
		canvas.drawBitmap(bitmap, left, top,null);
	}
	
	/**
	 * Frees the button images through buttons.destroy, then recycles the five view bitmaps, which
	 * JoyDraw skips afterwards.
	 */
	public void destroyBitmap(){
		buttons.destroy();
		Utils.recycle(backgroundBitmap);
		Utils.recycle(modeBitmap);
		Utils.recycle(selectedBitmap);
		Utils.recycle(titleBitmap); 
		Utils.recycle(checkBitmap);
	}
	
	@Override
	public final void onDetachedFromWindow() {
	    TLog.e("GameView","onDetachedFromWindow");
	    destroyBitmap();
	    super.onDetachedFromWindow();
	     
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int actionx = -1;
		
		if (action == MotionEvent.ACTION_DOWN) {

			actionx = buttons.OnClick((int)event.getX(), (int)event.getY());
			// A mode tap acts only when that mode is not already set. It decodes the matching
			// highlight image for the language, swaps the two mode flags and updates isSecondMode.
			if(actionx==0&&!selections[0])
			{	
				if(engine.language==2)
	    		selectedBitmap = From1280strech(getResources(), R.drawable.s_rull10);
				else
		    	selectedBitmap = From1280strech(getResources(), R.drawable.chose0); 

				selections[0]=true;
				selections[1]=false;
				isSecondMode = false; 
			}
			else if(actionx==1&&!selections[1])
			{	
				if(engine.language==2)
		    		selectedBitmap = From1280strech(getResources(), R.drawable.s_rull20);						
				else
		    		selectedBitmap = From1280strech(getResources(), R.drawable.chose1);
				isSecondMode = true;  
				 
				selections[1]=true;
				selections[0]=false;
			}
			else if(actionx==2&&selections[0]&&!selections[2])
			{	
				// A sub-option changes only while the first mode is chosen and that sub-option is
				// not already set; setting it clears the other two.
				if(!isSecondMode) {
				selections[2]=true;
				selections[3]=false;
				selections[4]=false;}
			}
			else if(actionx==3&&selections[0]&&!selections[3])
			{	
				if(!isSecondMode) {
					selections[3]=true;
					selections[2]=false;
					selections[4]=false;
				}
			}
			else if(actionx==4&&selections[0]&&!selections[4])
			{	 
				if(!isSecondMode) {
				selections[4]=true;
				selections[3]=false;
				selections[2]=false;
				}
			} 
			
			this.bneedredraw = true;
			// Returning true on touch down for confirm or close keeps this gesture's later MOVE
			// and UP events coming to this view, where those buttons act.
			if(actionx==5||actionx==6)
			{   this.bneedredraw = true;
				return true;
				
			}
			
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) { 
				buttons.OnMove((int)event.getX(), (int)event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_UP) { 
				// OnMouseUp gives the index of the button released on; only 5 and 6 are acted on
				// here.
				actionx = buttons.OnMouseUp((int)event.getX(), (int)event.getY()); 
			    if(actionx==5){
			    	
			    	// Mode 0 maps the sub-option to a rule: sub-option 2 gives setrull(0,0), 3
			    	// gives setrull(0,2) and 4 gives setrull(0,3). Mode 1 gives setrull(8,0).
			    	if(selections[0])
			    	{	
			    		int rullindex = 0;
			    		if((selections[2])) 
				    		rullindex = 0;
				    	else if(selections[3])
							rullindex = 2; 
			    		if(!selections[4])
			    		    engine.setrull(0,rullindex);
			    		else
			    			engine.setrull(0,3);
			    	}
			    	else
			    	{	  
			    		engine.setrull(8,0);
			    	}
		
			    	String rulltextMsg;
			    	String rulltextPositive;
			    	String rulltextNegative;
		        	// language 2 uses English labels; other values use Chinese.
		        	if(engine.language==2)
		        	{
		        		rulltextMsg = "Game Mode";
		        		rulltextNegative = "score";
		        		rulltextPositive = "match(4 round)";
		        	}
		        	else
		        	{
		        		rulltextMsg = "選擇遊戲模式";
		        		rulltextNegative = "自由練習";
		        		rulltextPositive = "比賽（4圈）";
		        	}
		        	
		        	// The dialog is not cancelable, so it closes only through one of its two
		        	// buttons, and both listeners receive this view.
		        	new AlertDialog.Builder(context).setIcon(R.drawable.rullicon).setTitle(R.string.rulltext).setCancelable(false)
		        	.setMessage(rulltextMsg)
		        	.setNegativeButton(rulltextNegative,new RullMode0ClickListener(this))
		        	.setPositiveButton(rulltextPositive,new RullMode1ClickListener(this)).show();
		        	
			    }else if(actionx==6){
			    	// Close posts message 1 to the engine's UI handler.
			    	engine.uiHandler.sendEmptyMessage(1);
			    }
			    this.bneedredraw = true;
			} 
		
		return super.onTouchEvent(event);
	}
	
	



	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.bneedredraw = true;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made on each surface creation, because a finished thread cannot be
		// started again.
		renderThread = new RullDrawThread(this, this.getHolder(), this);
		renderThread.setFlag(true);
		renderThread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;

		// Clearing the flag lets the render loop end. The join retries after each interrupt, so
		// this method returns only once the thread has stopped.
		renderThread.setFlag(false);

		while (retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

}
