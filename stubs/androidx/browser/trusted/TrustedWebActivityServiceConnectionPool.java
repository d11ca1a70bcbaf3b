package androidx.browser.trusted;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for androidx.browser's TrustedWebActivityServiceConnectionPool (no release has the
 * public field b). b: the pool's connections by origin.
 */
public class TrustedWebActivityServiceConnectionPool {
    public final Map<Uri, Object> b = new HashMap<>();
}
