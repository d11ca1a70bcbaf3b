/*
 * Shows the game's main menu on a SurfaceView and turns button releases into engine actions.
 * initBitmap loads six buttons and the decorative bitmaps for the current gameEngine.language,
 * then places them on an 800x480 design grid scaled to the screen. onDraw paints either the
 * application-wide splash background or the full menu. A MenuRedrawThread is started in
 * surfaceCreated and joined in surfaceDestroyed, and touch, surface and language-switch events
 * raise the shared bneedredraw flag. The class also writes and reads the login name and password
 * as text files in app-private storage.
 */
package net.melsalia.daltezo;

import util.LayoutUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import app.daltezo.callback.RedrawMenuRunnable;
import app.daltezo.callback.MenuConfirmClickListener;
import app.daltezo.callback.MenuCancelClickListener;
import app.daltezo.callback.MenuRetryClickListener;
import app.daltezo.callback.MenuClickListener;
import app.daltezo.callback.MenuRedrawThread;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

/**
 * 主菜单视图界面
 */
public class MenuView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Engine state this menu reads and writes: language, languageChosen, screen size, netGame,
	 * continueSaved, nShowMenu and the uiHandler that receives the menu's messages.
	 */
	public final GameEngine gameEngine;
	public final Context context;
	/**
	 * Offset of the background bitmap, computed in initBitmap; onDraw draws the background at
	 * (nLeft, nTop).
	 */
	public int nLeft = 0;
	public int nTop = 0;

	public Bitmap backgroundBitmap = null;//menu背景
	public Bitmap topBitmap = null;
	public Bitmap cornerBitmap = null;
	/**
	 * While true, onDraw paints only the application background and onTouchEvent ignores every
	 * touch.
	 */
	public boolean showSplash = true;
	public BitButtonArray buttons = null;
	public MenuRedrawThread drawThread;  //自定义线程类
	public int ndensity =0 ;
	/**
	 * Raised by touches, surface changes and language switches whenever the menu's look may have
	 * changed.
	 */
	public boolean bneedredraw = true;  //是否需要重绘
	 /**
	  * Scales an x from the 800-wide design grid to the screen width, multiplying before the
	  * integer division. For example, on a 1280-wide screen 400 becomes 400*1280/800 = 640.
	  */
	 public int changePix_X(int x){
    	x=x*MelsaliaApplication.getInstance().screenWidth/800;
     	return x;
     }
     /**
      * Same scaling for y against a 480-high design. For example, on a 720-high screen 230 becomes
      * 230*720/480 = 345.
      */
     public int changePix_Y(int y){
    	y=y*MelsaliaApplication.getInstance().screenHeight/480;
     	return y;
     }
     /**
      * Overload that scales against a caller-given size instead of the application's screen size.
      */
     public int changePix_X(int x,int nS){
        	x=x*nS/800;
         	return x;
         }
         public int changePix_Y(int y,int nS){
        	y=y*nS/480;
         	return y;
         }
	/************************************************************
	 ************************************************************
	 * 初始化菜单各个图片
	 ************************************************************
	 */ 
	public  void initBitmap() {
		
		// A new array is built on every call, and index order carries meaning. 0 to 2 are the main
		// entries, 3 and 4 are the language buttons, and 5 carries the setting image and opens a
		// web page when released.
		buttons = new BitButtonArray();
		// language 2 selects one image set and any other value selects the "3" set; the same choice
		// repeats for the pressed images and the corner image.
		if (gameEngine.language == 2) {
			buttons.NewButton1280(getResources(), R.drawable.m_hall, "");
			buttons.NewButton1280(getResources(), R.drawable.m_about, "");
			buttons.NewButton1280(getResources(), R.drawable.m_help, "");
			
		}else {
			buttons.NewButton1280(getResources(), R.drawable.m_hall3, "");
			buttons.NewButton1280(getResources(), R.drawable.m_about3, "");
			buttons.NewButton1280(getResources(), R.drawable.m_help3, "");
		}
		buttons.NewButton1280(getResources(), R.drawable.m_login, "");
		buttons.NewButton1280(getResources(), R.drawable.m_register, "");
		
		if (gameEngine.language == 2) {
			buttons.NewButton1280(getResources(), R.drawable.m_setting, "");
		}else {
			buttons.NewButton1280(getResources(), R.drawable.m_setting3, "");
		}
		// Only buttons 0, 1, 2 and 5 get pressed images; buttons 3 and 4 get gray images instead.
		if (gameEngine.language == 2) {
			buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.m_hall_down);
			buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.m_about_down);
			buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.m_help_down);
			buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.m_setting_down);
		}else {
			buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.m_hall3_down);
			buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.m_about3_down);
			buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.m_help3_down);
			buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.m_setting3_down);
		}
		//注册
		buttons.GetButton(3).bitButtonGray = From1280(getResources(), R.drawable.m_login_gray);
		buttons.GetButton(4).bitButtonGray = From1280(getResources(), R.drawable.m_register_gray);
		buttons.GetButton(3).grayWhenDisabled = true;
		buttons.GetButton(4).grayWhenDisabled = true;
		buttons.GetButton(3).Enabled = true;
		buttons.GetButton(4).Enabled = true;
		// The button for the language already active is disabled and shown gray, so only the
		// other language can be picked.
		if (gameEngine.language == 2) {
			buttons.GetButton(4).Enabled = false;
		}else {
			buttons.GetButton(3).Enabled = false;
		}
		// Until a language has been chosen, a Chinese-language locale hides the two language
		// buttons (3 and 4).
		if(!gameEngine.languageChosen){
			if(isZh(context)==1){
				buttons.GetButton(3).Visibled=false;
				buttons.GetButton(4).Visibled=false;
			}
		}
		// Only the background goes through the stretching decoder; the title and corner use
		// From1280.
		backgroundBitmap = From1280strech(getResources(), R.drawable.m_bg);
		topBitmap = From1280(getResources(), R.drawable.m_title);
		if (gameEngine.language == 2) {
			cornerBitmap = From1280(getResources(), R.drawable.m_corner);
		}else {
			cornerBitmap = From1280(getResources(), R.drawable.m_cornerbg);
		}

		nLeft = LayoutUtil.centerOffset(backgroundBitmap, gameEngine.screenWidth, 2);
		// Centers the background vertically. For example, on a 720-high screen with a 700-high
		// bitmap, nTop = 10; it goes negative when the bitmap is taller than the screen.
		nTop = (gameEngine.screenHeight - backgroundBitmap.getHeight()) / 2;

		int startY = changePix_Y(230);
		int startX = changePix_X(400);
		buttons.SetButtonPos(0, startX, startY);
		buttons.SetButtonPos(1, startX, startY + buttons.GetButton(0).GetHeight() + changePix_Y(50));
		buttons.SetButtonPos(2, startX, startY + buttons.GetButton(0).GetHeight() * 2 + changePix_Y(20) * 2);

		// Buttons 0 to 2 stack downward, each below the last by button 0's height plus a scaled 20
		// px gap. For example, at 720 high with height h: y = 300, 330+h, 360+2h.
		startY = changePix_Y(200);
		startX = changePix_X(400);
		buttons.SetButtonPos(0, startX, startY);
		buttons.SetButtonPos(1, startX, startY + buttons.GetButton(0).GetHeight() + changePix_Y(20));
		buttons.SetButtonPos(2, startX, startY + buttons.GetButton(0).GetHeight() * 2 + changePix_Y(20) * 2);
	
		//游戏登陆/注册
		
		buttons.SetButtonPos(3, gameEngine.screenWidth - buttons.GetButton(3).GetWidth()-changePix_X(10), changePix_Y(280));
		buttons.SetButtonPos(4, gameEngine.screenWidth - buttons.GetButton(3).GetWidth()-changePix_X(10), changePix_Y(340));
		buttons.SetButtonPos(5,buttons.GetButton(2).left-changePix_X(100), changePix_Y(420));
		buttons.SetButtonPos(5, gameEngine.screenWidth-buttons.GetButton(3).GetWidth()-changePix_X(50), changePix_Y(400));
	}
	
	/**
	 * Registers itself as the holder callback so the surface lifecycle starts and stops the draw
	 * thread. The constructor also bumps the engine's menu counter and runs a RedrawMenuRunnable
	 * on a separate thread.
	 */
	public MenuView(Context context, GameEngine _gameEngine) {
		super(context);
		RedrawMenuRunnable redrawMenu = new RedrawMenuRunnable(this);
		gameEngine = _gameEngine;
		this.getHolder().addCallback(this);
		this.context = context;
		Random rnd = new Random();
		rnd.nextInt(2);
		int language = 0;
		language  = getlanguage(context);

		// Counts how many MenuView instances have been built on this engine.
		int nShowMenu = ++gameEngine.nShowMenu;
		if (language!=0	&& nShowMenu > 1)
			rnd.nextInt(2);

		showSplash = true;
		Log.v("123", "menuview create");
		new Thread(redrawMenu).start();
	}
	//"zh" "en"
	//"TW" "HK"
	public static int getlanguage(Context context){
    	Locale res=context.getResources().getConfiguration().locale;
        String countryName=res.getCountry();
        if(countryName.endsWith("TW"))
        	return 1;
        else if(countryName.endsWith("HK"))
        	return 2;
        else
        	return 0;
	}
	/**
	 * Maps the locale's language code: zh gives 1, en gives 2, and anything else gives 0.
	 */
	public static int isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return 1;
		else if(language.endsWith("en"))
			return 2;
		else
			return 0;
	}
	/**
	 * On a screen of exactly 1280x720 this decodes with decodeBgResource123; on any other size it
	 * decodes with decode1280.
	 */
	public Bitmap From1280(Resources r, int nID) {
		if(MelsaliaApplication.getInstance().screenWidth==1280&&MelsaliaApplication.getInstance().screenHeight==720)
		 return Utils.decodeBgResource123(r, nID);
		else
		return Utils.decode1280(r, nID);
	}
	/**
	 * Like From1280, but off 1280x720 it uses the stretching decoder so the image fills both axes.
	 */
	public Bitmap From1280strech(Resources r, int nID) {
		if(MelsaliaApplication.getInstance().screenWidth==1280&&MelsaliaApplication.getInstance().screenHeight==720)
			return Utils.decodeBgResource123(r, nID);
			else
		       return Utils.decodestrechxy1280(r, nID);
	}
	/************************************************************
	 ************************************************************
	 * 游戏画面刷新（重绘）函数，调用重绘刷新函数JoyDraw(...)实现。
	 ************************************************************
	 */
	@Override
	public void onDraw(Canvas canvas){
		if (canvas == null)
			return;
		// Any exception during drawing is caught and the rest of the frame is skipped. This
		// includes buttons still being null before initBitmap has run.
		try {
			if (showSplash) {
				// The splash draws at the origin and is skipped until the application has loaded
				// its background.
				if(MelsaliaApplication.getInstance().background!=null)
					JoyDraw(canvas, MelsaliaApplication.getInstance().background, 0,0, null);
			}else{
				// The black fill covers whatever the centered background leaves uncovered.
				canvas.drawColor(Color.BLACK);
				// 绘制背景
				if (backgroundBitmap != null)
					JoyDraw(canvas, backgroundBitmap, nLeft, nTop, null);

				// 绘制顶部图片
				if (topBitmap != null)
					JoyDraw(canvas, topBitmap, 0,0, null);
				// The corner image sits at design point (300, 20).
				if (cornerBitmap != null)
					JoyDraw(canvas, cornerBitmap, changePix_X(300), changePix_Y(20), null);
				// 绘制版本号和按钮
				Paint p = new Paint();
				p.setColor(Color.WHITE);
				p.setTextSize(Utils.changePix_Y(22));
				p.setAntiAlias(true);
				p.setColor(Color.GRAY);
				// The version text is placed with Utils' scaling at design point (740, 466).
				canvas.drawText("v5.5", Utils.changePix_X(740), Utils.changePix_Y(466), p);
				buttons.Draw(canvas);
			}
		} catch (Exception e) {
			
		}
		

	}

	/**
	 * Skips null or recycled bitmaps, and draws with no paint whatever p is.
	 */
	public void JoyDraw(Canvas canvas,Bitmap bit,float x,float y,Paint p) {
		if(canvas != null && bit != null && !bit.isRecycled())
			canvas.drawBitmap(bit, x, y,null);
	}
	/**
	 * May run before the loading thread has created buttons, when the view leaves the window
	 * first.
	 */
	public void destroyBitmap() {
		// The buttons field is checked because it stays null until initBitmap has run.
		if (buttons != null) buttons.destroy();
		Utils.recycle(backgroundBitmap);
		Utils.recycle(topBitmap);
		Utils.recycle(cornerBitmap);
	}
	



	/************************************************************
	 ************************************************************
	 * 响应屏幕按下触摸或移动事件函数, 触屏按钮响应控制
	 ************************************************************
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on a down event means Android sends this view no further events of that
		// gesture.
		if (showSplash)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//获取点击的索引号
			int nDown = buttons.OnClick((int) event.getX(), (int) event.getY());
			//判断是否满足
			if (nDown >= 0) {
				bneedredraw = true;
				return true;
			}
			if(buttons.GetButton(5).Visibled||buttons.GetButton(6).Visibled)
				return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Moves are forwarded so the array can follow the finger while it is pressed.
			buttons.OnMove((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			bneedredraw = true;
			//游戏按钮规则对应的索引值
			int nClick = buttons.OnMouseUp((int) event.getX(), (int) event.getY());
			
			// Starting a local game clears netGame and continueSaved. When haverec() reports a saved
			// record, the player chooses between continuing and a new game. Otherwise message 3 is
			// sent straight away.
			if (nClick == 0) {         //点击的是按钮0
				gameEngine.netGame = false;
				gameEngine.continueSaved = false;
				// In language 2 the dialog is in English with MenuCancel/MenuConfirm listeners;
				// otherwise it is in Chinese with MenuClickListener/MenuRetryClickListener.
				if (gameEngine.language == 2) {
					if (gameEngine.haverec() == 1) {
						new AlertDialog.Builder(context)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.choice)
							.setMessage("would you like to continue or new game?")
							.setNegativeButton("New Game", new MenuCancelClickListener(this))
							.setPositiveButton("Continue", new MenuConfirmClickListener(this)).show();
					} else {
						gameEngine.uiHandler.sendEmptyMessage(3);
					}
				}else {
					if (gameEngine.haverec() == 1) {
						new AlertDialog.Builder(context)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.choice)
						.setMessage("是否繼續之前的遊戲進度？")
						.setNegativeButton("重新開始", new MenuClickListener(this))
						.setPositiveButton("繼續遊戲", new MenuRetryClickListener(this)).show();
					} else {
						gameEngine.uiHandler.sendEmptyMessage(3);
					}
				}
			} else if (nClick == 1) {         //点击了关于游戏
				// Releasing button 1 marks the game as networked before sending message 7.
				gameEngine.netGame = true;
				gameEngine.uiHandler.sendEmptyMessage(7);
			} else if (nClick == 2) {         //点击了游戏帮助
				gameEngine.uiHandler.sendEmptyMessage(24);
			} else if (nClick == 3) {       //切换到单机模式
				// Button 3 selects language 1, so the checks below always take the non-2 branches.
				// They re-enable button 4, disable button 3 and load the "3" images and the
				// m_cornerbg corner. Message 27 tells the engine about the switch.
				gameEngine.language = 1;
				buttons.GetButton(3).Enabled = true;
				buttons.GetButton(4).Enabled = true;
				if (gameEngine.language == 2) {
					buttons.GetButton(4).Enabled = false;

				}else {
					buttons.GetButton(3).Enabled = false;

				}
				gameEngine.uiHandler.sendEmptyMessage(27);
				if (gameEngine.language == 2) {
					
					buttons.GetButton(0).bitButton = From1280(getResources(), R.drawable.m_hall);
					buttons.GetButton(1).bitButton = From1280(getResources(), R.drawable.m_about);
					buttons.GetButton(2).bitButton = From1280(getResources(), R.drawable.m_help);
					buttons.GetButton(5).bitButton = From1280(getResources(), R.drawable.m_setting);
					buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.m_hall_down);
					buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.m_about_down);
					buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.m_help_down);
					buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.m_setting_down);
				}
				else{
					buttons.GetButton(0).bitButton = From1280(getResources(), R.drawable.m_hall3);
					buttons.GetButton(1).bitButton = From1280(getResources(), R.drawable.m_about3);
					buttons.GetButton(2).bitButton = From1280(getResources(), R.drawable.m_help3);
					buttons.GetButton(5).bitButton = From1280(getResources(), R.drawable.m_setting3);
					buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.m_hall3_down);
					buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.m_about3_down);
					buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.m_help3_down);
					buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.m_setting3_down);			    
				}
				if (gameEngine.language == 2) {
					cornerBitmap = From1280(getResources(), R.drawable.m_corner);
				}else {
					cornerBitmap = From1280(getResources(), R.drawable.m_cornerbg);
				}
				bneedredraw = true;
			} else if (nClick == 4) {       //点击了网游界面
				// Button 4 selects language 2. This disables button 4, re-enables button 3 and
				// loads the plain images and the m_corner corner.
				gameEngine.language = 2;
				buttons.GetButton(3).Enabled = true;
				buttons.GetButton(4).Enabled = true;
				if (gameEngine.language == 2) {
					buttons.GetButton(4).Enabled = false;
				}else {
					buttons.GetButton(3).Enabled = false;
				}
				gameEngine.uiHandler.sendEmptyMessage(27);
				if (gameEngine.language == 2) {
					
					buttons.GetButton(0).bitButton = From1280(getResources(), R.drawable.m_hall);
					buttons.GetButton(1).bitButton = From1280(getResources(), R.drawable.m_about);
					buttons.GetButton(2).bitButton = From1280(getResources(), R.drawable.m_help);
					buttons.GetButton(5).bitButton = From1280(getResources(), R.drawable.m_setting);
					buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.m_hall_down);
					buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.m_about_down);
					buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.m_help_down);
					buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.m_setting_down);
				}
				else{
					buttons.GetButton(0).bitButton = From1280(getResources(), R.drawable.m_hall3);
					buttons.GetButton(1).bitButton = From1280(getResources(), R.drawable.m_about3);
					buttons.GetButton(2).bitButton = From1280(getResources(), R.drawable.m_help3);
					buttons.GetButton(5).bitButton = From1280(getResources(), R.drawable.m_setting3);
					buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.m_hall3_down);
					buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.m_about3_down);
					buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.m_help3_down);
					buttons.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.m_setting3_down);				    
				}
				if (gameEngine.language == 2) {
					cornerBitmap = From1280(getResources(), R.drawable.m_corner);
				}else {
					cornerBitmap = From1280(getResources(), R.drawable.m_cornerbg);
				}
				bneedredraw = true;
			} 
			else if (nClick == 5) 
			{
				//打开隐私政策页面
				Intent intent = new Intent("android.intent.action.VIEW",Uri.parse("http://www.studio.example/privacy.html"));
				context.startActivity(intent);
			}
		}
		// Every event not consumed above, including all up events, goes on to the SurfaceView's
		// default handling.
		return super.onTouchEvent(event);
	}

	//保存登录界面的用户帐号
	public void save(String str) {
		String filename = "ddzuser.txt";
		try {
			FileOutputStream fos = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(str.getBytes());
			fos.close();
		} catch (IOException e) {

		}
	}
	//保存登录界面的用户密码
	public void savepwd(String str) {
		String filename = "ddzpwd.txt";
		try {
			FileOutputStream fos = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(str.getBytes());
			fos.close();
		} catch (IOException e) {

		}
	}
	
	//加载默认的用户名和密码
	public void load(EditText e) {
		String filename = "ddzuser.txt";
		try {
			FileInputStream fis = getContext().openFileInput(filename);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n = 0;

			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			bos.close();
			fis.close();
			e.setText(bos.toString());
		} catch (FileNotFoundException e1)

		{
			e1.printStackTrace();

		} catch (IOException e2)

		{

			return;

		}
	}
	/**
	 * Mirrors load for ddzpwd.txt.
	 */
	public void loadpwd(EditText e) {
		String filename = "ddzpwd.txt";
		try {
			FileInputStream fis = getContext().openFileInput(filename);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n = 0;

			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			bos.close();
			fis.close();
			e.setText(bos.toString());
		} catch (FileNotFoundException e1)

		{
			e1.printStackTrace();

		} catch (IOException e2)

		{

			return;

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only flags a redraw; the sizes passed in are not used.
		bneedredraw = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made on every surface creation, since a finished Thread cannot be
		// started again. Its flag is set before start so its first check sees it running.
		drawThread = new MenuRedrawThread(this,getHolder(),this);  //创建一个线程重绘类
		drawThread.setFlag(true);					  //let the thread is running
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the run flag, then joins again after each interrupt until the thread has ended.
		// This way nothing draws on the surface after this callback returns.
		drawThread.setFlag(false);
		boolean retry = true;
		while(retry){                             //一直等待drawThread结束，直到成功
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	@Override
	public final void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		// Bitmaps are released when the view leaves the window, not when the surface is destroyed.
		destroyBitmap();
		super.onDetachedFromWindow();
	}

}
