package com.google.common.util.concurrent;

import com.google.common.collect.ImmutableCollection;

/**
 * Stand-in for a class that no Guava release has: takes a finished collection.
 */
public interface a_2 {
    void q(ImmutableCollection collection);
}
