package location;

import android.location.LocationListener;

/**
 * One listener registered for location updates.
 */
public final class LocationListenerRegistration {
    public final LocationListener listener;

    public LocationListenerRegistration(LocationListener listener) {
        this.listener = listener;
    }
}
