/*
 * Builds one input row for the registration form. It inflates a layout picked by nType, takes out
 * its EditText, and hosts that view alone over a background, with hint and masking also set by
 * nType. onLayout sizes the field from the 800x480 design grid on wide screens; getText returns
 * the trimmed entry.
 */
package net.melsalia.daltezo;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class RegistEditLayout extends RelativeLayout
{
	/**
	 * Caller-given width that decides, in onLayout, between scaled and fixed field sizes.
	 */
	public final int screenWidth;
	public EditText editText = null;
	
	public int changePix_X(int x){
	    	x=x*MelsaliaApplication.getInstance().screenWidth/800;
	     	return x;
	     }
	     public int changePix_Y(int y){
	    	y=y*MelsaliaApplication.getInstance().screenHeight/480;
	     	return y;
	     }
     public int changePix_X(int x,int nS){
    	 x=x*nS/800;
     	 return x;
     }
     public int changePix_Y(int y,int nS){
    	 y=y*nS/480;
      	 return y;
     }
	public RegistEditLayout(Context context, final int screenWidth, int nType)
	{
		super(context);
		this.screenWidth = screenWidth;
		
		this.setBackgroundResource(R.drawable.m_inputbg);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup subviewregist;
		// nType 1 and 3 each have their own layout; every other value, including 2, uses
		// viewregist_input4.
		if(nType==1)
			 subviewregist = (ViewGroup)View.inflate(context, R.layout.viewregist_input,null);
		else if(nType==3)
		   subviewregist = (ViewGroup)View.inflate(context, R.layout.viewregist_input3,null);
		else
			subviewregist = (ViewGroup)View.inflate(context, R.layout.viewregist_input4,null);
		editText = (EditText)subviewregist.findViewById(R.id.editText);
		// Detaching the EditText from its inflated parent is required before addView, which throws
		// if the view already has a parent.
		subviewregist.removeAllViews();

		editText.setTextSize(14);
		editText.setTextColor(Color.WHITE);
		editText.setHint("請輸入賬號");
		// Type 2 masks input as a password, type 3 asks for an email address, and others keep the
		// account hint.
		if(nType==2){
			editText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
			editText.setHint("請輸入密碼，請不要使用和電子郵件相同的密碼");
		}else if(nType==3){
			editText.setHint("電子郵件地址");
			
		}
		editText.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.WRAP_CONTENT);
		param.addRule(CENTER_VERTICAL);
		addView(editText);
	}	

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		// The only child is the EditText added in the constructor.
		View subviewregist = getChildAt(0);
		subviewregist.setVisibility(VISIBLE);
		
		// 设置EditText以适配屏幕
		
		int viewregistLeft = 0;
		int viewregistTop = 0;
		int viewregistWidth = 0;
		int viewregistHeight = 0;
		
		// For example, on a 1280x720 screen the field is 443*1280/800 = 708 by 82*720/480 = 123.
		// Below 800 wide it is a fixed 270x58 px.
		if (screenWidth >= 800) {
			viewregistWidth = changePix_X(443);
			viewregistHeight = changePix_Y(82);
		} else {
			viewregistWidth = 270;
			viewregistHeight = 58;
		}
		
		// With left and top at 0, the right and bottom arguments equal the width and height.
		subviewregist.layout(viewregistLeft, viewregistTop, viewregistWidth, viewregistHeight);
	}	
	
	public String getText()
	{
		return editText.getText().toString().trim();
	}
}
