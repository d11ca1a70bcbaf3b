package location;

/**
 * Forwards location updates to its registration; null once nobody is listening.
 */
public final class LocationListenerForwarder {
    public volatile LocationListenerRegistration registration;

    public LocationListenerForwarder(LocationListenerRegistration registration) {
        this.registration = registration;
    }
}
