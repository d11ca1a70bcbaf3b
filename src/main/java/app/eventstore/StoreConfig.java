package app.eventstore;

/**
 * Base type of the event store's settings.
 */
public abstract class StoreConfig {
}
