/*
 * Lays out the registration screen: a full-screen RegistView drawn underneath, with three
 * RegistEditLayout rows for name, password and email placed over it on the 800x480 grid. The
 * constructor fixes the child order that onLayout reads by index. checkInfoInvalidate, called by
 * RegistView before registering, checks the row texts and posts message 103 with a notice for the
 * first rule that fails.
 */
package net.melsalia.daltezo;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class RegistViewGroup extends ViewGroup {
	public int nLeft = 0;
	public int nTop = 0;
	
	/**
	 * This is the width handed to the edit rows: 800 when no engine is given, otherwise the
	 * engine's screen width.
	 */
	public int layoutWidth = 800;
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
	/**
	 * The group's own rows, so a closed group's views are not kept alive.
	 */
	public RegistEditLayout nameInput, passwordInput, emailInput;
	public final GameEngine engine;

	public RegistViewGroup(Context context,GameEngine engine) {
		super(context);
		layoutWidth = 800;
		this.engine = engine;

		RegistView drawView = new RegistView(context, engine, this);
		nLeft = drawView.mLeft;
		nTop = drawView.mTop;
		if(engine!=null)
			layoutWidth = engine.screenWidth;
		nameInput = new RegistEditLayout(context,layoutWidth,1);
		passwordInput = new RegistEditLayout(context,layoutWidth,2);
		emailInput = new RegistEditLayout(context,layoutWidth,3);
		addView(drawView);
		addView(nameInput);
		addView(passwordInput);
		addView(emailInput);
		
	}

	/**
	 * Gives a weighted length: each character from U+0391 to U+FFE5 counts 2 and any other counts
	 * 1, so two ASCII letters plus one such character give 4.
	 */
	public static int getChineseLenth(String s) {
		int lenth = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
				lenth += 2;
			} else
				lenth += 1;
		}
		return lenth;
	}

	/**
	 * Returns true only when every rule holds, checked in this order: name present with weighted
	 * length 4 to 18; password present with 4 to 12 characters; email present, containing both @
	 * and a dot, and shorter than 50. A 3-letter name fails at once, so no later rule is checked.
	 */
	public boolean checkInfoInvalidate() {
		String name = nameInput.getText();
		if (name == null || "".equals(name)) {
			Message msg = Message.obtain();
			msg.what = 103;
			msg.obj = "賬號未輸入";
			engine.uiHandler.sendMessage(msg);
			return false;
		} else {
			if (getChineseLenth(name) > 18 || getChineseLenth(name) < 4) {
				Message msg = Message.obtain();
				msg.what = 103;
				msg.obj = "賬號長度必須為4-18位";
				engine.uiHandler.sendMessage(msg);
				return false;
			}
		}
		String pwd = passwordInput.getText();
		String email = emailInput.getText();
		if (pwd == null || "".equals(pwd)) {
			Message msg = Message.obtain();
			msg.what = 103;
			msg.obj = "密碼未輸入！";
			engine.uiHandler.sendMessage(msg);
			return false;
		} else if (pwd.length() < 4 || pwd.length() > 12) {
			Message msg = Message.obtain();
			msg.what = 103;
			msg.obj = "密碼長度必須為4-12位";
			engine.uiHandler.sendMessage(msg);
			return false;
		} else if (email == null || "".equals(email)) {
			Message msg = Message.obtain();
			msg.what = 103;
			msg.obj = "電子郵件未輸入";
			engine.uiHandler.sendMessage(msg);
			return false;
		} else {
			if (email.length() <= 0)
				return true;
			 if ( email.indexOf("@")==-1 || email.indexOf(".")==-1) {
				  
						Message msg = Message.obtain();
						msg.what = 103;
						msg.obj = "請輸入正確的電子郵件";
						engine.uiHandler.sendMessage(msg);
						return false;
			    }
			if (email.length() >= 50) {
				Message msg = Message.obtain();
				msg.what = 103;
				msg.obj = "電子郵件地址長度請不要超過50字符";
				engine.uiHandler.sendMessage(msg);
				return false;
			}
		}

		return true;
	}

	/**
	 * Gives an empty string instead of null for the email. Name and password are returned as the
	 * rows give them.
	 */
	public String getEmail() {
		return emailInput.getText()==null?"":emailInput.getText();
	}

	public String getName() {
		return nameInput.getText();
	}

	public String getPwd() {
		return passwordInput.getText();
	}


	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are taken in the order of the constructor's addView calls, and the casts need
		// the three rows to be ViewGroups.
		View drawView = getChildAt(0);
		drawView.setVisibility(View.VISIBLE);
		ViewGroup aGroup = (ViewGroup) getChildAt(1);
		aGroup.setVisibility(View.VISIBLE);
		ViewGroup pGroup = (ViewGroup) getChildAt(2);
		pGroup.setVisibility(View.VISIBLE);
		ViewGroup eGroup = (ViewGroup) getChildAt(3);
		eGroup.setVisibility(View.VISIBLE);
		// The draw view fills the 800x480 grid. Each row spans x 17 to 400 in its own band; for
		// example, the name row covers y 111 to 165.
		drawView.layout(0, 0, changePix_X(800),changePix_Y(480)); 
		aGroup.layout(changePix_X(17), changePix_Y(111),changePix_X(400), changePix_Y(165));
		pGroup.layout(changePix_X(17), changePix_Y(232), changePix_X(400), changePix_Y(284));
		eGroup.layout(changePix_X(17), changePix_Y(318), changePix_X(400), changePix_Y(375));
	}
}
