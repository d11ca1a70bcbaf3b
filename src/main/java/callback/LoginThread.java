package callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import net.melsalia.daltezo.GameEngine;
import net.melsalia.daltezo.LoginView;

/**
 * Logs in off the UI thread with the name and password LoginView took from its fields. A failed
 * connection is reported as message 103; the progress dialog is closed on the UI thread either way.
 */
public final class LoginThread extends Thread {
    public final LoginView loginView;

    public LoginThread(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void run() {
        Log.e("123", "start login");
        GameEngine engine = loginView.gameEngine;
        int result = engine.LoginGame(loginView.username, loginView.password);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginView.progressDialog != null) {
                    loginView.progressDialog.dismiss();
                }
            }
        });
        if (result != 1) {
            engine.errorMessage = "连接到服务器失败，可能是网络故障或者服务器维护";
            Message msg = Message.obtain();
            msg.what = 103;
            msg.obj = engine.errorMessage;
            engine.uiHandler.sendMessage(msg);
        }
    }
}
