package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableCollection;

/**
 * Stand-in for Guava's AggregateFuture (its decrementCountAndMaybeComplete is private in every
 * release); it shadows the real class of the Guava jar. Takes a finished collection.
 */
public interface AggregateFuture {
    void decrementCountAndMaybeComplete(ImmutableCollection collection);
}
