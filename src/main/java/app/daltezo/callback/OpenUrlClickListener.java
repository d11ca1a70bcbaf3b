/*
 * Click listener that opens the update URL. onClick parses activity.updateInfo.getUrl() into a Uri
 * and starts an ACTION_VIEW intent with it, reading updateInfo at click time.
 */
package app.daltezo.callback;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.melsalia.daltezo.DaltezoActivity;

/**
 * 功能：版本更新對話框的「確定」按鈕
 *
 * 以 ACTION_VIEW 開啟 updateInfo.getUrl() 取得的網址。
 */
public final class OpenUrlClickListener implements DialogInterface.OnClickListener {
    public final DaltezoActivity activity;

    public OpenUrlClickListener(DaltezoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(activity.updateInfo.getUrl());
        intent.setData(content_url);
        // No package or category is set, so the system chooses whichever activity handles this
        // Uri.
        activity.startActivity(intent);
    }
}
