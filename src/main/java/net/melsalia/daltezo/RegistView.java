/*
 * Draws the registration screen on a SurfaceView and handles its touches, with positions given on
 * an 800x480 design grid and scaled to the screen. initBitmap decodes the background, the toggle
 * and agree marks and seven buttons, and each button's index becomes the action code that
 * onTouchEvent dispatches on. A RegistDrawThread started in surfaceCreated renders the frames, and
 * bneedredraw is set whenever a touch or a surface change alters what should appear. A register
 * tap is validated by the owning RegistViewGroup and then starts a RegisterThread; isConnecting
 * blocks touches and shows a status line until engine.regDone turns true.
 */
package net.melsalia.daltezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.daltezo.callback.RegisterThread;
import app.daltezo.callback.RegistDrawThread;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

public class RegistView extends SurfaceView implements SurfaceHolder.Callback {
	public final Context context;
	public final GameEngine engine;
	public Bitmap background;
	public BitButtonArray buttons;
	public Bitmap toggleBitmap, agreeBitmap;
	public RegistViewGroup parentGroup;
	/**
	 * isFirstOption picks which of the two choices (buttons 2 and 3) carries the toggle mark.
	 * agreeTerms must be true before a register tap is acted on.
	 */
	public boolean isFirstOption = true, agreeTerms = true;
	public int nLeft = 0;
	public int nTop = 0;
	public int mLeft = 0;
	public int mTop = 0;
	public boolean isShowingStatus = false;

	public boolean bneedredraw = true;
	/**
	 * Set when a RegisterThread starts. While it is set and engine.regDone is false, touches are
	 * ignored and the status text is drawn.
	 */
	public boolean isConnecting = false; 
	/**
	 * Scales an x on the 800-wide grid, multiplying before dividing to keep precision: with
	 * screenWidth 1280, 210 becomes 210*1280/800 = 336.
	 */
	public int changePix_X(int a)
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
	public RegistDrawThread renderThread;

	public RegistView(Context context, GameEngine engine,
			RegistViewGroup viewGroup) {
		super(context);
		this.context = context;
		Log.v("123", "initinputview1");
		this.engine = engine;
		this.parentGroup = viewGroup;

		Log.v("123", "initinputview1-B");

		getHolder().addCallback(this);

		Log.v("123", "initinputview1-C");

		initBitmap();

	}

	/**
	 * Exactly 1280x720 decodes with Utils.decodeBgResource123 and any other size with
	 * Utils.decode1280. From1280strech differs only in using Utils.decodestrechxy1280.
	 */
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
	
	public void destroyBitmap(){
		buttons.destroy();
		Utils.recycle(background);
		Utils.recycle(toggleBitmap);
		Utils.recycle(agreeBitmap); 
	} 
	
	public void initBitmap(){
		background = From1280strech(getResources(),R.drawable.play_bg);
		toggleBitmap = From1280(getResources(),R.drawable.sel);
		agreeBitmap =From1280(getResources(),R.drawable.select); 
		// The order of these calls fixes the indexes: 0 close, 1 register, 2 and 3 the two
		// choices, 4 and 5 the two policy links, 6 the agree box.
		buttons = new BitButtonArray();
		buttons.NewButton1280(getResources(),R.drawable.reg_close,"");
		buttons.NewButton1280(getResources(),R.drawable.reg,"");
		buttons.NewButton1280(getResources(),R.drawable.regselect1,"");
		buttons.NewButton1280(getResources(),R.drawable.regselect2,"");
		buttons.NewButton1280(getResources(),R.drawable.policy1,"");
		buttons.NewButton1280(getResources(),R.drawable.policy2,"");
		buttons.NewButton1280(getResources(),R.drawable.agree_box,""); 


		// The close button is right-aligned by subtracting its own width from the screen width,
		// not placed from the grid.
		buttons.SetButtonPos(0,MelsaliaApplication.getInstance().screenWidth-buttons.GetButton(0).GetWidth(),0);
		buttons.SetButtonPos(1,changePix_X(15) ,changePix_Y(392 ));
		buttons.SetButtonPos(2,changePix_X(210),changePix_Y( 165)); 
		buttons.SetButtonPos(3,changePix_X(290),changePix_Y( 165)); 
		buttons.SetButtonPos(4,changePix_X(126) ,changePix_Y(455 ));
		buttons.SetButtonPos(5,changePix_X(235) ,changePix_Y(455 ));
		buttons.SetButtonPos(6,changePix_X(15) ,changePix_Y(450 ));

	}

	/**
	 * Locks the whole surface, draws under the holder's lock and posts in finally only if a canvas
	 * was obtained, so a draw exception never leaves it locked. Exceptions are swallowed, which
	 * drops that frame.
	 */
	@SuppressLint("WrongCall")
	public void myDraw() {
		Canvas canvas = null;
		try {
			canvas = this.getHolder().lockCanvas(null);
			synchronized (this.getHolder()) {
				this.onDraw(canvas);
			}
		} catch (Exception e) {
		} finally {
			if (canvas != null) {
				this.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public final void onDetachedFromWindow() {
	    TLog.e("registerview","onDetachedFromWindow");
	    // With parentGroup cleared, a later register tap does nothing, because the register branch
	    // checks it first.
	    parentGroup = null;
	    destroyBitmap();
	    super.onDetachedFromWindow();
	     
	};
		

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null)
			return;
	
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(background, 0, 0, null);
		buttons.Draw(canvas);
		
		// The toggle mark sits slightly right of and below the chosen button: x 210 for the first
		// choice, 294 for the second.
		if(isFirstOption)
			canvas.drawBitmap(toggleBitmap, changePix_X(210), changePix_Y(171), null);
		else
			canvas.drawBitmap(toggleBitmap, changePix_X(294), changePix_Y(171), null);
		if(agreeTerms)
			canvas.drawBitmap(agreeBitmap, changePix_X(18), changePix_Y(458), null);

		// While a registration is running, the status text is drawn where the register button sits
		// (15, 392), and isShowingStatus records whether it was drawn.
		if (!(engine.regDone) && isConnecting) {
			Paint agreeTextPaint = new Paint();
			agreeTextPaint.setTextSize(Utils.changePix_Y(18));
			agreeTextPaint.setAntiAlias(true);
			agreeTextPaint.setColor(Color.WHITE);
			agreeTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD));
			canvas.drawText("正在连接到註冊伺服器，请稍等...", Utils.changePix_X(15), Utils.changePix_Y(392),
					agreeTextPaint);
			isShowingStatus = true;
		} else {
			isShowingStatus = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// input is ignored while the registration request is running
		if (!(engine.regDone) && isConnecting)
			return false;
		// Only ACTION_DOWN is handled. OnClick returns the hit button's index, and any index of 0
		// or more marks the view for redraw.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int Action = buttons.OnClick((int) event.getX(),
					(int) event.getY());
			if (Action >= 0) {  
			this.bneedredraw = true;
			}
			if (Action ==0) {  
		 
				engine.uiHandler.sendEmptyMessage(1);
			} else if (Action == 1) {
			if (parentGroup != null) {
				// Without the agree box ticked, a register tap posts message 103 with a notice
				// text instead of validating.
				if(!agreeTerms){
					Message msg = Message.obtain();
					msg.what = 103;
					msg.obj = "請先勾選同意使用者條款。";
					engine.uiHandler.sendMessage(msg);
				}else{
					// regDone is cleared and isConnecting set before the thread starts, so the
					// guard at the top of this method is already in force when the thread runs.
					if (parentGroup.checkInfoInvalidate()) {
						engine.regDone = false;
						isConnecting = true;
						RegisterThread r = new RegisterThread(this);
						r.start();
					}
				}
			}
		} else if (Action == 2) {
			isFirstOption = true;
		} else if (Action == 3) {
			isFirstOption = false;
		} else if (Action == 5) {
			// Buttons 4 and 5 open fixed web pages through an ACTION_VIEW intent started from the
			// stored context.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://www.tilehouse.example/privacy.html");
			intent.setData(content_url);
			context.startActivity(intent);
		}else if (Action == 4) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://www.tilehouse.example/terms.html");
			intent.setData(content_url);
			context.startActivity(intent);
		} else if (Action == 6) {
			agreeTerms = !agreeTerms;
		}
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
		renderThread = new RegistDrawThread(this, this.getHolder(), this);
		renderThread.setFlag(true);
		renderThread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;

		// Clearing the flag lets the render loop end. The join is retried after each interrupt, so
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
