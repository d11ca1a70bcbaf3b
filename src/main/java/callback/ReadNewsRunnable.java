package callback;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.melsalia.daltezo.DaltezoActivity;

/**
 * Update check on a worker thread: reads the news feed from the URL in the system property
 * "daltezo.news.url" (default: port 8000 of this machine), then posts mainHandler 0 when the feed
 * names a newer version than versionCode, or 1 when the feed cannot be read.
 */
public final class ReadNewsRunnable implements Runnable {
    public final DaltezoActivity activity;

    public ReadNewsRunnable(DaltezoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            URLConnection conn = new URL(System.getProperty("daltezo.news.url",
                    "http://localhost:8000/news.xml")).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            String text = out.toString("UTF-8");
            activity.updateInfo = DaltezoActivity.parseUpdateInfo(activity, text);
            if (activity.updateInfo.getVersion() > activity.versionCode) {
                activity.mainHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            Log.v("123", "read news failed: " + e);
            activity.mainHandler.sendEmptyMessage(1);
        }
    }
}
