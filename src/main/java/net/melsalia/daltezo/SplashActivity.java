/*
 * Shows a stretched splash image for 1500 ms, then jump() starts the main activity and closes this
 * one.
 */
package net.melsalia.daltezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.daltezo.callback.SplashJumpRunnable;

/**
 * 啟動頁：顯示載入背景，稍後由 SplashJumpRunnable 跳轉到 DaltezoActivity。
 */
public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // the loading background, as MelsaliaApplication.InitBmp decodes it
        view.setImageResource(R.drawable.splash_bg);
        setContentView(view);
        // Posted on the main looper, so the runnable runs on the UI thread 1500 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashJumpRunnable(this), 1500);
    }

    public void jump() {
        startActivity(new Intent(this, DaltezoActivity.class));
        // Finishing removes the splash from the back stack, so Back from the main activity does
        // not return here.
        finish();
    }
}
