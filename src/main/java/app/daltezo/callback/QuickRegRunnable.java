/*
 * Polls recvregmsg into the engine's msgBuffer until a quick-registration reply arrives; 0 and any
 * status other than 1 or -1 keep polling. A reply whose first slot is 1 yields an account and
 * password used to log in. A status of -1, or any other first slot, posts message 103 with an
 * error text.
 */
package app.daltezo.callback;

import android.os.Message;

import com.melsalia.utils.TLog;

import net.melsalia.daltezo.GameEngine;

public final class QuickRegRunnable implements Runnable {
    public final GameEngine engine;

	public QuickRegRunnable(GameEngine gameEngine) {
        this.engine = gameEngine;
	}

	public void run() {
		TLog.v("123", "mQuickRegRunnable start");
		while (true) {
			int result = this.engine.recvregmsg(this.engine.msgBuffer);
			if (result != 1) {
				if (result == 0) {
					TLog.v("123", "jixudengdai");
					continue;
				} else if (result != -1) {
					continue;
				}
			} else if (this.engine.msgBuffer[0] == 1) {
				// Reply layout: slot 0 is the flag, slots 1 to 20 hold the account and 21 to 32
				// the password. Spaces are skipped, which leaves '\0' in those positions, and trim
				// strips these only at the ends; "ab" followed by 18 spaces becomes "ab".
				char[] account = new char[20];
				char[] password = new char[12];
				int i = 0;
				for (int j = 0; j < 20; j++) {
                    if (this.engine.msgBuffer[j + 1] != ' ') {
                        account[j] = this.engine.msgBuffer[j + 1];
					}
				}
				while (i < 12) {
                    if (this.engine.msgBuffer[i + 21] != ' ') {
                        password[i] = this.engine.msgBuffer[i + 21];
					}
					i++;
				}
				TLog.v("123", "quick registration data received");
                this.engine.LoginGame(String.valueOf(account).trim(), String.valueOf(password).trim());
				TLog.v("123", "注册线程结束");
				return;
			}
			// A failed read, or a reply that does not grant the account, ends the registration.
			TLog.v("123", "注册失败");
            this.engine.errorMessage = "服务器故障，请登录官网www.game-portal.example注册账号";
			Message message = Message.obtain();
			message.what = 103;
            message.obj = this.engine.errorMessage;
            this.engine.uiHandler.sendMessage(message);
			break;
		}
		TLog.v("123", "注册线程结束");
	}
}
