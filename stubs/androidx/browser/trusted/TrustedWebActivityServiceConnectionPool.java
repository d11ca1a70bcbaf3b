package androidx.browser.trusted;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for androidx.browser's TrustedWebActivityServiceConnectionPool (its field mConnections
 * is private in every release). mConnections: the pool's connections by origin.
 */
public class TrustedWebActivityServiceConnectionPool {
    public final Map<Uri, Object> mConnections = new HashMap<>();
}
