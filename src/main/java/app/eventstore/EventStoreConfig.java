package app.eventstore;

import util.LayoutUtil;

/**
 * Immutable settings holder. equals, hashCode and toString all cover the same five fields.
 */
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

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof StoreConfig) {
            EventStoreConfig eventStoreConfig = (EventStoreConfig) ((StoreConfig) obj);
            return this.maxStorageSizeInBytes == eventStoreConfig.maxStorageSizeInBytes && this.loadBatchSize == eventStoreConfig.loadBatchSize && this.criticalSectionEnterTimeoutMs == eventStoreConfig.criticalSectionEnterTimeoutMs && this.eventCleanUpAge == eventStoreConfig.eventCleanUpAge && this.maxBlobByteSizePerRow == eventStoreConfig.maxBlobByteSizePerRow;
        }
        return false;
    }

    public final int hashCode() {
        long j = this.maxStorageSizeInBytes;
        // Each long is folded to an int by xoring its halves, so 1L << 32 folds to 1. Fields are
        // then mixed in declaration order with multiplier 1000003, so reordering them changes
        // every hash.
        int i2 = ((((((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ this.loadBatchSize) * 1000003) ^ this.criticalSectionEnterTimeoutMs) * 1000003 ^ ((int) (this.eventCleanUpAge ^ (this.eventCleanUpAge >>> 32)))) * 1000003;
        int i4 = this.maxBlobByteSizePerRow;
        return i2 ^ i4;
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
        return LayoutUtil.appendWithSuffix(r, this.maxBlobByteSizePerRow, "}");
    }
}
