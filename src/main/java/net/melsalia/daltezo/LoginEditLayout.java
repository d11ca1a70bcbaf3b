/*
 * Wraps one EditText, taken out of an inflated input layout, in a RelativeLayout with an input
 * background. idx 1 gives a plain name field, and any other idx masks the text as a password.
 * onLayout sizes the field from the width passed in: at 800 or more it is scaled from the 800x480
 * design, otherwise it is a fixed size.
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

public class LoginEditLayout extends RelativeLayout {
    
    public EditText editText = null;
    
    public final int width;
    
    public int changePix_X(int x) {
        return (x * MelsaliaApplication.getInstance().screenWidth / 800);
    }
    
    public int changePix_Y(int y) {
        return (y * MelsaliaApplication.getInstance().screenHeight / 480);
    }
    
    public int changePix_X(int x, int h) {
        return (x * h / 800);
    }
    
    public int changePix_Y(int y, int h) {
        return (y * h / 480);
    }
    
    public LoginEditLayout(Context c, int w, int idx) {
        super(c);
        width = w;
        
        this.setBackgroundResource(R.drawable.input_bg);
        
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        int inputid = R.layout.login_input_name;
        if (idx == 1) {
            inputid = R.layout.login_input_name;
        } else {
            inputid = R.layout.login_input_pass;
        }
        
        // removeAllViews detaches the EditText from its inflated parent, because a view that
        // already has a parent cannot be added to this layout.
        ViewGroup ele = (ViewGroup) View.inflate(c, inputid, null);
        EditText et = (EditText) ele.findViewById(R.id.login_edit);
        editText = et;
        ele.removeAllViews();
        
        et.setTextSize(14);
        et.setTextColor(Color.WHITE);
        et.setHint("请输入用户名");
        
        // Values other than 1 are masked; only 2 and 3 switch to the password hint, so other
        // masked values keep the name hint.
        if (idx != 1) {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (idx == 2 || idx == 3) {
                et.setHint("请输入密码");
            }
        }
        
        et.setBackgroundDrawable(null);
        
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(et);
    }
    
    // 去掉首尾的空格
    public String getText() {
        // Callers get the text with leading and trailing whitespace removed.
        return editText.getText().toString().trim();
    }
    
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = getChildAt(0);
        // 0 is View.VISIBLE, forcing the field to show on every layout pass.
        child.setVisibility(0);
        int cw = 0;
        int ch = 0;
        // The threshold uses the width passed in, but the scaled size uses the application's
        // screen size. For example, on 1280x720 that gives 443*1280/800 = 708 by 82*720/480 = 123,
        // while widths below 800 get a fixed 270x58.
        if (width >= 800) {
            cw = changePix_X(443);
            ch = changePix_Y(82);
        } else {
            cw = 270;
            ch = 58;
        }
        child.layout(0, 0, cw, ch);
    }
}
