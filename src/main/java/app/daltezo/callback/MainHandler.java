/*
 * Handler built with the no-argument constructor, so it runs on the looper of the thread that
 * creates it; handleMessage maps each msg.what code to a dialog or a toast.
 */
package app.daltezo.callback;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import net.melsalia.daltezo.DaltezoActivity;
import net.melsalia.daltezo.R;

/**
 * 功能：主 UI 執行緒訊息 handler（版本更新相關）
 *
 * - 0 顯示更新資訊對話框 (updateInfo)
 * - 1 獲取服務器更新信息失敗 (Toast)
 * - 2 新版本失敗 (Toast)
 */
public final class MainHandler extends Handler {
    public final DaltezoActivity activity;

    public MainHandler(DaltezoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("信息");
                builder.setIcon(R.drawable.icon);

                // Code 0 reads activity.updateInfo when the message is handled, so the sender must
                // set updateInfo first. OK opens its URL through OpenUrlClickListener, and Cancel
                // does nothing.
                builder.setMessage(activity.updateInfo.getDescription());
                builder.setPositiveButton("確定", new OpenUrlClickListener(activity));
                builder.setNegativeButton("取消", new EmptyClickListener());
                builder.create().show();
                break;
            }
            case 1:
                Toast.makeText(activity.getApplicationContext(), "獲取服務器更新信息失敗", Toast.LENGTH_LONG)
                        .show();
                break;
            case 2:
                Toast.makeText(activity.getApplicationContext(), "新版本失敗", Toast.LENGTH_LONG)
                        .show();
                break;
            // Any other code is ignored.
            default:
                break;
        }
    }
}
