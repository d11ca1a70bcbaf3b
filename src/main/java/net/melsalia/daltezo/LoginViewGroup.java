/*
 * Hosts the login screen: a full-screen LoginView as child 0, with the name and password
 * RegistEditLayout fields as children 1 and 2 laid over it. Layout and scaling assume an 800x480
 * design space and map it to the engine's screen size. The view reads the fields back through
 * getName, getPwd and checkInfoInvalidate. The constructor's order matters: the view is built with
 * a reference to this group, the inputs are created and added, and stored credentials are loaded
 * last.
 */
package net.melsalia.daltezo;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class LoginViewGroup extends ViewGroup {
	public int nLeft = 0;
	public int nTop = 0;
	public final GameEngine gameEngine;
	public RegistEditLayout nameInput = null, passwordInput = null;
	public int viewWidth = 800;

	public int changePix_X(int pix) {
		return pix * gameEngine.screenWidth / 800;
	}

	public int changePix_Y(int pix) {
		return pix * gameEngine.screenHeight / 480;
	}

	public int changePix_X(int pix,int init) {
		return pix * init / 800;
	}


	public int changePix_Y(int pix,int init) {
		return pix * init / 480;
	}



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

	public LoginViewGroup(Context context, GameEngine engine) {
		super(context);
		this.gameEngine = engine;

		LoginView view = new LoginView(context, engine,this);
		nLeft = view.mLeft;
		nTop = view.mTop;
		if (engine!= null) {
			viewWidth = engine.screenWidth;
		}

		nameInput = new RegistEditLayout(context, viewWidth, 1);
		passwordInput = new RegistEditLayout(context, viewWidth, 2);
		// onLayout fetches children by index, so the addView order (view, name, password) must not
		// change.
		addView(view);
		addView(nameInput);
		addView(passwordInput);
		
		// Called last because it writes into nameInput and passwordInput.
		view.Loaduser123();
		
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		View drawView;
		ViewGroup aGroup;
		ViewGroup pGroup;
		drawView = getChildAt(0);
		drawView.setVisibility(View.VISIBLE);
		aGroup = (ViewGroup) getChildAt(1);
		aGroup.setVisibility(View.VISIBLE);
		pGroup = (ViewGroup) getChildAt(2);
		pGroup.setVisibility(View.VISIBLE);
		// 绘图视图铺满整个区域，两个输入框放在其上
		r = changePix_X(800);
		b = changePix_Y(480);
		drawView.layout(0, 0, r, b);
		l = changePix_X(399); t = changePix_Y(150); r = changePix_X(676); b = changePix_Y(202);
		aGroup.layout(l, t, r, b);
		l = changePix_X(399); t = changePix_Y(245); r = changePix_X(676); b = changePix_Y(300);
		pGroup.layout(l, t, r, b);
	}
	
	/**
	 * Returns true only when the input is valid. Otherwise it posts the first error found as
	 * message 103 and returns false. The name is checked first, and the password is read only
	 * after the name passes: an empty name, then a weighted name length outside 4..18 (for example
	 * "abc" = 3), then a password length outside 4..12.
	 */
	public boolean checkInfoInvalidate() {
		Message msg;
		String errorMessage;
		String userName = nameInput.getText();
		if (userName == null || "".equals(userName) ) {// 用户名为空
			errorMessage = "用戶名不合法";
		}else if(getChineseLenth(userName) > 18 || getChineseLenth(userName) < 4){
			errorMessage = "賬號必須為4-18位";
		} else {
			String password = passwordInput.getText();
			if(password.length() < 4 || password.length() > 12){
				errorMessage = "密碼長度必須為4-12位";
			}else{
				return true;
			}
		}
		msg = Message.obtain();
		msg.what = 103;
		msg.obj = errorMessage;
		gameEngine.uiHandler.sendMessage(msg);
		return false;
	}
	public String getName() {
		return nameInput.getText();
	}
	public String getPwd() {
		return passwordInput.getText();
	}
	
	
	
}
