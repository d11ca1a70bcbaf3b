/*
 * Immutable value holding the event store's storage size, load batch size, critical-section
 * timeout, clean-up age and per-row blob limit, with equals, hashCode and toString all built on
 * the same five fields.
 */
package app.eventstore;

import util.LayoutUtil;

public final class EventStoreConfig extends StoreConfig {
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs, long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    /**
     * Equal when every one of the five fields matches; null and anything that is not a StoreConfig
     * compare unequal.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof StoreConfig) {
            EventStoreConfig other = (EventStoreConfig) obj;
            return this.maxStorageSizeInBytes == other.maxStorageSizeInBytes && this.loadBatchSize == other.loadBatchSize && this.criticalSectionEnterTimeoutMs == other.criticalSectionEnterTimeoutMs && this.eventCleanUpAge == other.eventCleanUpAge && this.maxBlobByteSizePerRow == other.maxBlobByteSizePerRow;
        }
        return false;
    }

    public final int hashCode() {
        // Each long is folded to an int by XOR-ing its high and low halves, so 2^32+5 folds to 5^1
        // = 4. The fields are then mixed in declaration order, starting from 1000003 XOR the first
        // field and alternately multiplying by 1000003 and XOR-ing in the next field. Int overflow
        // simply wraps.
        int hash = ((((((((int) (this.maxStorageSizeInBytes ^ (this.maxStorageSizeInBytes >>> 32))) ^ 1000003) * 1000003) ^ this.loadBatchSize) * 1000003) ^ this.criticalSectionEnterTimeoutMs) * 1000003 ^ ((int) (this.eventCleanUpAge ^ (this.eventCleanUpAge >>> 32)))) * 1000003;
        return hash ^ this.maxBlobByteSizePerRow;
    }

    public final String toString() {
        StringBuilder r = new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=");
        r.append(this.maxStorageSizeInBytes);
        r.append(", loadBatchSize=");
        r.append(this.loadBatchSize);
        r.append(", criticalSectionEnterTimeoutMs=");
        r.append(this.criticalSectionEnterTimeoutMs);
        r.append(", eventCleanUpAge=");
        r.append(this.eventCleanUpAge);
        r.append(", maxBlobByteSizePerRow=");
        // The last field and the closing brace are added by LayoutUtil.appendWithSuffix, whose
        // result is returned as the string.
        return LayoutUtil.appendWithSuffix(r, this.maxBlobByteSizePerRow, "}");
    }
}
