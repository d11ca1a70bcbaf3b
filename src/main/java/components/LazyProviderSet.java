package components;

import java.util.HashSet;
import java.util.Set;

/**
 * A set filled from providers: while values is null the providers wait in providers, once values
 * exists each new provider's value goes straight into it.
 */
public final class LazyProviderSet {
    public Set values;
    public final Set providers = new HashSet();
}
