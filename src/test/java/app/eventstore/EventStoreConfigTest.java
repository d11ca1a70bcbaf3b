/*
 * Checks that equals, hashCode and toString of EventStoreConfig all rest on its five constructor
 * values and that a change to any single one shows in all three.
 */
package app.eventstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EventStoreConfigTest {
    @Test
    public void equalsHashCodeAndToStringCoverTheSameFiveFields() {
        EventStoreConfig config = new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81920);
        EventStoreConfig same = new EventStoreConfig(10485760L, 200, 10000, 604800000L, 81920);
        assertEquals(config, same);
        assertEquals(config.hashCode(), same.hashCode());
        assertEquals("EventStoreConfig{maxStorageSizeInBytes=10485760, loadBatchSize=200, criticalSectionEnterTimeoutMs=10000,"
                + " eventCleanUpAge=604800000, maxBlobByteSizePerRow=81920}", config.toString());
        // Each of these differs from config in exactly one field, in constructor order, so every
        // field is proven to take part.
        EventStoreConfig[] others = {
                new EventStoreConfig(1L, 200, 10000, 604800000L, 81920),
                new EventStoreConfig(10485760L, 1, 10000, 604800000L, 81920),
                new EventStoreConfig(10485760L, 200, 1, 604800000L, 81920),
                new EventStoreConfig(10485760L, 200, 10000, 1L, 81920),
                new EventStoreConfig(10485760L, 200, 10000, 604800000L, 1)};
        for (EventStoreConfig other : others) {
            assertNotEquals(config, other);
            // Unequal hashes are asserted too, so each field must feed hashCode and not just
            // equals.
            assertNotEquals(config.hashCode(), other.hashCode());
            assertNotEquals(config.toString(), other.toString());
        }
        // An object of another type is never equal, even a string spelling the class name.
        assertNotEquals(config, "EventStoreConfig");
    }
}
