package components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * A provider whose value comes later: delegate stays EMPTY_DELEGATE until provide() sets it once,
 * and handler is called with the provider then.
 */
public final class DeferredProvider {
    public static final Provider EMPTY_DELEGATE = () -> null;

    public Deferred.DeferredHandler handler = provider -> {
    };
    public Provider delegate = EMPTY_DELEGATE;
}
