/*
 * Shows the login screen on a SurfaceView: a stretched background plus five image buttons, placed
 * by scaling coordinates from an 800x480 layout to the engine's screen size. A DrawThread is
 * started when the surface is created and joined when it is destroyed, and myDraw repaints
 * directly after a button release. Touch events go to the BitButtonArray, and the released
 * button's index picks the action. The login button reads the text fields from the owning
 * LoginViewGroup, checks lengths, shows a progress dialog and hands this view to a LoginThread.
 * Errors go to the engine's uiHandler as message 103 with the text in obj.
 */
package net.melsalia.daltezo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import callback.DrawThread;
import callback.LoginThread;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

public class LoginView extends SurfaceView implements SurfaceHolder.Callback {
	public final GameEngine gameEngine;
	public LoginViewGroup loginViewGroup;
	public int nLeft = 0;
	public int nTop = 0;
	/**
	 * Stays 0 in this class; LoginViewGroup copies mLeft and mTop into its own nLeft and nTop.
	 */
	public int mLeft = 0;
	public int mTop = 0;
	public int reserved = 0;

	/**
	 * Scales an x given in 800-wide units with integer math, so it truncates: 475 on a 1280-wide
	 * screen gives 475*1280/800 = 760.
	 */
	public int changePix_X(int pix) {
		return pix * gameEngine.screenWidth / 800;
	}
	public String username;
	public String password;
	public ProgressDialog progressDialog;
	/**
	 * Same as changePix_X against a 480-high base: 313 on a 720-high screen gives 469 (469.5
	 * truncated).
	 */
	public int changePix_Y(int pix) {
		return pix * gameEngine.screenHeight / 480;
	}

	public int changePix_X(int pix,int init) {
		return pix * init / 800;
	}


	public int changePix_Y(int pix,int init) {
		return pix * init / 480;
	}


	public DrawThread drawThread;
	public Bitmap background;
	public Bitmap extraBitmap;
	public BitButtonArray buttons;

	/**
	 * Weighted length: each char in U+0391..U+FFE5 (Greek, CJK, full-width forms) counts 2 and any
	 * other counts 1, so "ab" followed by two CJK chars gives 2+4 = 6.
	 */
	public static int getChineseLenth(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			String two_wide = str.substring(i, i + 1);
			if (two_wide.matches("[\u0391-\uFFE5]")) {
				count = count + 2;
			} else {
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * Picks the decoder from the application's screen size, not the engine's; only an exact
	 * 1280x720 screen takes the first branch.
	 */
	public Bitmap From1280(Resources res, int id) {
		if (MelsaliaApplication.getInstance().screenWidth == 1280
				&& MelsaliaApplication.getInstance().screenHeight == 720) {
			return Utils.decodeBgResource123(res, id);
		} else {
			return Utils.decode1280(res, id);
		}
	}


	//拉伸图片
	public Bitmap From1280strech(Resources res, int id) {
		if (MelsaliaApplication.getInstance().screenWidth == 1280
				&& MelsaliaApplication.getInstance().screenHeight == 720) {
			return Utils.decodeBgResource123(res, id);
		} else {
			return Utils.decodestrechxy1280(res, id);
		}
	}





	/**
	 * Set true after touches and surface changes.
	 */
	public boolean bneedredraw = true;
	public void JoyDraw(Canvas canvas, Bitmap bitmap, float left, float top,
						Paint paint) {
		// Guards against bitmaps already recycled by destroyBitmap after the view is detached. The
		// paint argument is ignored.
		if ((canvas == null || bitmap == null) || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, left, top, null);
	}

	public LoginView(Context context, GameEngine engine,
			LoginViewGroup loginViewGroup) {
		super(context);
		this.gameEngine = engine;
		this.loginViewGroup = loginViewGroup;
		getHolder().addCallback(this);
		initBitmap();
	}

	/**
	 * Fills the fields from stored credentials, so the group must create nameInput and passwordInput
	 * before calling this.
	 */
	public void Loaduser123() {
	
		String username = gameEngine.getnetusername();
		String password = gameEngine.getnetuserpwd();

		if (username != null && username != "")// 不为空
			loginViewGroup.nameInput.editText.setText(username);
		if (password != null && password != "")// 不为空
			loginViewGroup.passwordInput.editText.setText(password);

	}

	public void destroyBitmap() {
		buttons.destroy();
		Utils.recycle(background);
		Utils.recycle(extraBitmap);
	}

	
	
	
	/**
	 * Button indices 0 to 4 are what onTouchEvent switches on, so the NewButton1280 calls must
	 * keep this order.
	 */
	public void initBitmap() {
		// 图片资源
		Log.v("123", "gameEngine.screenWidth>=800");
		background = From1280strech(getResources(), R.drawable.xitongbj1280);
		extraBitmap = From1280(getResources(), R.drawable.uspw);
		// 按钮资源
		Log.v("123", "init1");
		buttons = new BitButtonArray();
		buttons.NewButton1280(getResources(), R.drawable.backselect, "");// 0
		buttons.NewButton1280(getResources(), R.drawable.denglu1, "");// 1
		buttons.NewButton1280(getResources(), R.drawable.zhaohuimima, "");// 2
		buttons.NewButton1280(getResources(), R.drawable.zhuceshouji, "");// 3
		buttons.NewButton1280(getResources(), R.drawable.denghchongzhi, "");// 4
		buttons.GetButton(0).bitButtonDown = From1280(getResources(),
				R.drawable.backselect1);
		buttons.GetButton(1).bitButtonDown = From1280(getResources(),
				R.drawable.denglu2);
		buttons.GetButton(2).bitButtonDown = From1280(getResources(),
				R.drawable.zhaohuimima1);
		buttons.GetButton(4).bitButtonDown = From1280(getResources(),
				R.drawable.denghchongzhi);
		// Pins button 0 to the top-right corner: x is the full screen width minus the button's own
		// width.
		buttons.SetButtonPos(0, MelsaliaApplication.getInstance().screenWidth - buttons.GetButton(0).GetWidth(), 0);
		buttons.SetButtonPos(1, changePix_X(475), changePix_Y( 313));
		buttons.SetButtonPos(4, changePix_X(690), changePix_Y(255));
		buttons.SetButtonPos(2, changePix_X(690), changePix_Y( 160));
		// Button 3 is positioned below but hidden, and it gets no pressed bitmap.
		buttons.GetButton(3).Visibled = false;
		// Overrides the position set for button 2 two lines up; only this later call takes effect.
		buttons.SetButtonPos(2, changePix_X( 400), changePix_Y(428));
		buttons.SetButtonPos(3, changePix_X( 570), changePix_Y(428));
	}


	@SuppressLint("WrongCall")
	public void myDraw() {
		Canvas canvas = null;
		try {
			// The catch clears canvas after posting it, so the finally block does not unlock the
			// same canvas a second time.
			canvas = this.getHolder().lockCanvas(null);
			synchronized (getHolder()) {
				onDraw(canvas);
			}
		} catch (Exception e) {
			if (canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
				canvas = null;
			}
			return;
		} finally {
			if (canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public final void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		// Cleared so the login branch of onTouchEvent, which checks for null, does not use the
		// group after detach.
		loginViewGroup = null;
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		
		canvas.drawColor(Color.BLACK);
		// 绘制背景
		JoyDraw(canvas, background, 0 , 0, null);
		// 绘制按钮
		buttons.Draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This method executes on the UI thread, executes flag setting code without
		// a lock because it's just a flag (doesn't need to be 100% accurate).
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning true on ACTION_DOWN when a button is hit is what makes Android deliver the
			// MOVE and UP events of the same gesture to this view.
			int btid = buttons.OnClick((int) (event.getX()), (int) (event.getY()));
			if (btid >= 0) {
				bneedredraw = true;
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			buttons.OnMove((int) (event.getX()), (int) (event.getY()));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			bneedredraw = true;
			// The button under the release point decides the action; on is true for any button hit
			// and triggers an immediate repaint at the end.
			int btid = buttons.OnMouseUp((int) (event.getX()), (int) (event.getY()));
			boolean on = btid >= 0;
			if (btid == 0) {
				gameEngine.uiHandler.sendEmptyMessage(1);
			}
			else if (btid == 1) {
				// checkInfoInvalidate returns true only when both fields pass and has already
				// posted message 103 otherwise, so a false result needs no further handling here.
				if (loginViewGroup != null && loginViewGroup.checkInfoInvalidate()) {

					username = loginViewGroup.getName();
					password = loginViewGroup.getPwd();

					Log.v("123", "username= "+username);

					// Repeats the group's checks: weighted name length 4..18 and plain password
					// length 4..12.
					if (getChineseLenth(username) >= 4 && getChineseLenth(username) <= 18){
						if (password.length() >= 4 && password.length() <= 12 ){
							progressDialog = ProgressDialog.show(getContext(), "正宗中國麻將", "正在登入遊戲伺服器...", true);

							// The thread gets this view, so it can read username, password and
							// progressDialog as set just above.
							new LoginThread(LoginView.this).start();
						}else{
							gameEngine.errorMessage = "密碼必須為4-12個字符。";
							Message msg = Message.obtain();
							msg.what = 103;
							msg.obj = gameEngine.errorMessage;
							gameEngine.uiHandler.sendMessage(msg);
						}
					}
					else{
						gameEngine.errorMessage = "賬號必須為4-18個字符。";
						Message msg = Message.obtain();
						msg.what = 103;
						msg.obj = gameEngine.errorMessage;
						gameEngine.uiHandler.sendMessage(msg);
					}
				}
			}
		    else if (btid == 2) {
		    	gameEngine.uiHandler.sendEmptyMessage(5);
		     }
		    else if (btid == 4){
				gameEngine.errorMessage="找回密碼請郵件：recover@service.example";
				Message msg = Message.obtain();
				msg.what = 103;
				msg.obj = gameEngine.errorMessage;
				gameEngine.uiHandler.sendMessage(msg);
			}
			if (on) {
				myDraw();
			}
			
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		bneedredraw = true;
	}

	// surface创建时启动绘图线程
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// Created again on every surfaceCreated, since a joined thread cannot be restarted.
		drawThread = new DrawThread(this, getHolder(), this);
		drawThread.setFlag(true); 
		drawThread.start();
	}

	// 销毁时激发，一般在这里将画图的线程停止、释放。
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Clearing the flag before join lets the thread's loop end. The join is retried after an
		// interrupt, so this returns only once the thread has stopped and no longer draws to the
		// surface.
		drawThread.setFlag(false);
		while (retry) {
			try {
				drawThread.join(); // 等待线程执行完。
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	
	
	
}
