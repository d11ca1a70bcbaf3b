/*
 * Drives a normal registration: it calls reginfo1 with the account, password, nickname and the
 * engine's regFlag, then polls recvreginfomsg into the shared msgBuffer for a reply. Every outcome
 * posts message 103 to the UI handler, carrying errorMessage. When the reply's first slot holds 1,
 * it logs in with the same credentials.
 */
package app.daltezo.callback;

import android.os.Message;

import com.melsalia.utils.TLog;

import net.melsalia.daltezo.GameEngine;

public final class NormalRegRunnable implements Runnable {
    public final GameEngine gameEngine;
    public final String myaccount;
    public final String mypassword;
    public final String nickName;

    public NormalRegRunnable(GameEngine gameEngine, String account, String password, String nickName) {
        this.gameEngine = gameEngine;
		this.myaccount = account;
		this.mypassword = password;
        this.nickName = nickName;
	}

	public void run() {
		TLog.v("123", "normalreg start");
		TLog.v("123", "normalquickreg end");
        // Any result other than 1 skips the wait and goes straight to the connection-failure
        // report.
        int result = this.gameEngine.reginfo1(this.myaccount, this.mypassword, this.nickName, this.gameEngine.regFlag);
		// The label lets a negative read status leave both the loop and this block, so control
		// reaches the failure path.
		reg:
		if (result == 1) {
			TLog.v("123", "普通注册连接服务器成功");
			TLog.v("123", "mQuickRegRunnable start");
			// Loops until recvreginfomsg returns 1. A negative status is a failed read and takes
			// the connection-failure path below; any other status keeps waiting.
			while (true) {
                int status = this.gameEngine.recvreginfomsg(this.gameEngine.msgBuffer);
				if (status == 1) {
					break;
				} else if (status == 0) {
					TLog.v("123", "jixudengdai");
				} else if (status < 0) {
					break reg;
				}
			}
			TLog.v("123", "注册结果");
            // On this path regDone is set before message 103 is sent; on the failure path it is
            // set after.
            this.gameEngine.regDone = true;
            this.gameEngine.errorMessage = this.gameEngine.getmessage();
			Message message = Message.obtain();
			message.what = 103;
            message.obj = this.gameEngine.errorMessage;
            this.gameEngine.uiHandler.sendMessage(message);
            // Compares against the value 1, not the character '1'. Any other value returns with no
            // login.
            if (this.gameEngine.msgBuffer[0] == 1) {
                this.gameEngine.errorMessage = "普通注册成功";
                this.gameEngine.LoginGame(String.valueOf(this.myaccount), String.valueOf(this.mypassword));
				return;
			}
			return;
		}
		TLog.v("123", "普通注册连接服务器失败");
        this.gameEngine.errorMessage = "连接到服务器失败，可能是网络故障或者服务器维护";
		Message message2 = Message.obtain();
		message2.what = 103;
        message2.obj = this.gameEngine.errorMessage;
        this.gameEngine.uiHandler.sendMessage(message2);
        this.gameEngine.regDone = true;
	}
}
