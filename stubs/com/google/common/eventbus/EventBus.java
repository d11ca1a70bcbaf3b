package com.google.common.eventbus;

import java.util.logging.Logger;

/**
 * Stand-in for Guava's EventBus (no release has the public fields c and f); it shadows the real
 * class of the Guava jar. c: the handler of subscribers' failures, f: the bus's logger.
 */
public class EventBus {
    public static final Logger f = Logger.getLogger(EventBus.class.getName());

    public final SubscriberExceptionHandler c;

    public EventBus(SubscriberExceptionHandler c) {
        this.c = c;
    }
}
