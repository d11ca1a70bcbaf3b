/*
 * Drives DispatchRunnable, which takes a target, an argument and an int kind and, when run, hands
 * the argument to the target in the way that kind selects. Each test builds a real or stubbed
 * target, runs one or more kinds on it and checks what the target did. The field seen is shared by
 * most targets as their record of what arrived, in arrival order. The kinds covered are 0 to 10:
 * job finishing, connection removal, cache removal, event bus delivery, font and collection
 * callbacks, location forwarding and provider hand-off.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.util.concurrent.AggregateFuture;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import components.DeferredProvider;
import components.LazyProviderSet;
import location.LocationListenerForwarder;
import location.LocationListenerRegistration;
import subscribers.EventSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DispatchRunnableTest {
    /**
     * Filled by the targets in the order the runnables reach them; a fresh instance per test keeps
     * it empty at the start.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * Constructs and runs at once on the calling thread, so each assertion after it sees the
     * effect.
     */
    private static void run(Object target, Object argument, int kind) {
        new DispatchRunnable(target, argument, kind).run();
    }

    @Test
    public void passesItsArgumentToTheTargetOfEachKind() {
        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        // Kind 0 ignores the argument and finishes the service's job without asking for a
        // reschedule.
        run(service, null, 0);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());

        TrustedWebActivityServiceConnectionPool pool = new TrustedWebActivityServiceConnectionPool();
        Uri gone = Uri.parse("https://a.example"), kept = Uri.parse("https://b.example");
        pool.mConnections.put(gone, "connection a");
        pool.mConnections.put(kept, "connection b");
        // Kind 1 drops the pool's connection for the given Uri and leaves the other in place.
        run(pool, gone, 1);
        assertEquals(Map.of(kept, "connection b"), pool.mConnections);

        RemovalNotification<String, String> removal = RemovalNotification.create("k", "v", RemovalCause.EXPLICIT);
        run((RemovalListener<String, String>) seen::add, removal, 2);
        run(new ResourcesCompat.FontCallback() {
            public void onFontRetrieved(Typeface typeface) {
                seen.add(typeface);
            }

            public void onFontRetrievalFailed(int reason) {
            }
        }, Typeface.DEFAULT_BOLD, 4);
        ImmutableCollection<Integer> collection = ImmutableList.of(1, 2);
        run((AggregateFuture) seen::add, collection, 5);
        Event<String> event = new Event<>(String.class, "payload");
        // For kind 10 the target is a map entry whose key is the handler; the value goes unused
        // and the event is what the handler gets.
        run(Map.entry((EventHandler<String>) seen::add, "unused"), event, 10);
        // Kinds 2, 4, 5 and 10 each pass their argument on unchanged, so seen holds the same
        // objects in run order.
        assertEquals(List.of(removal, Typeface.DEFAULT_BOLD, collection, event), seen);
    }

    /**
     * Subscriber method for kind 3: it records each event and fails on any starting with "bad".
     */
    public void onEvent(String event) {
        seen.add(event);
        if (event.startsWith("bad")) {
            throw new IllegalArgumentException(event);
        }
    }

    @Test
    public void subscriberGetsTheEventAndItsFailureGoesToTheBusHandler() throws Exception {
        List<SubscriberExceptionContext> contexts = new ArrayList<>();
        // The bus's exception handler records the cause's message and its context, and itself
        // fails on the second bad event so that path is covered.
        EventBus bus = new EventBus((cause, context) -> {
            seen.add(cause.getMessage());
            contexts.add(context);
            if (cause.getMessage().equals("bad twice")) {
                throw new IllegalStateException("handler failed");
            }
        });
        List<LogRecord> logged = new ArrayList<>();
        // Keeps EventBus log records off the console; the handler below collects them instead.
        EventBus.logger.setUseParentHandlers(false);
        EventBus.logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        });
        EventSubscriber subscriber = new EventSubscriber(bus, this, getClass().getMethod("onEvent", String.class));
        run(subscriber, "good", 3);
        run(subscriber, "bad", 3);
        run(subscriber, "bad twice", 3);
        // Each bad event shows twice, once from onEvent and once from the exception handler's copy
        // of its message.
        assertEquals(List.of("good", "bad", "bad", "bad twice", "bad twice"), seen);
        // Only the handler's own failure is logged, at SEVERE; the first bad event is fully taken
        // by the handler.
        assertEquals(1, logged.size());
        assertEquals(Level.SEVERE, logged.get(0).getLevel());
        assertEquals("handler failed", logged.get(0).getThrown().getMessage());
        SubscriberExceptionContext context = contexts.get(0);
        assertSame(bus, context.eventBus);
        assertEquals("bad", context.event);
        assertSame(this, context.subscriber);
        assertSame(subscriber.method, context.subscriberMethod);
        // A null target fails with a NullPointerException when run.
        assertThrows(NullPointerException.class, () -> run(null, "good", 3));
    }

    @Test
    public void locationsReachTheRegisteredListenerUntilItIsGone() {
        LocationListener listener = new LocationListener() {
            public void onLocationChanged(Location location) {
                seen.add(location);
            }

            public void onLocationChanged(List<Location> locations) {
                seen.add(locations);
            }
        };
        LocationListenerForwarder forwarder = new LocationListenerForwarder(new LocationListenerRegistration(listener));
        Location location = new Location("gps");
        List<Location> locations = List.of(location, new Location("network"));
        // Kind 6 forwards a list of locations and kind 7 a single one, each to the matching
        // listener overload.
        run(forwarder, locations, 6);
        run(forwarder, location, 7);
        // With the registration cleared, both kinds become no-ops, so seen keeps only the first
        // two.
        forwarder.registration = null;
        run(forwarder, locations, 6);
        run(forwarder, location, 7);
        assertEquals(List.of(locations, location), seen);
    }

    @Test
    public void deferredProviderIsProvidedOnlyOnce() {
        DeferredProvider deferred = new DeferredProvider();
        deferred.handler = seen::add;
        Provider<String> provider = () -> "value";
        // Kind 8 passes the provider to the pending handler, keeps it as delegate and clears the
        // handler.
        run(deferred, provider, 8);
        assertEquals(List.of(provider), seen);
        assertSame(provider, deferred.delegate);
        assertNull(deferred.handler);
        // A second provide is refused and leaves the first delegate in place.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> run(deferred, (Provider<String>) () -> "again", 8));
        assertEquals("provide() can be called only once.", e.getMessage());
        assertSame(provider, deferred.delegate);
    }

    @Test
    public void lazySetQueuesProvidersUntilItHoldsValues() {
        LazyProviderSet set = new LazyProviderSet();
        Provider<String> first = () -> "first";
        // While values is null, kind 9 queues the provider itself.
        run(set, first, 9);
        assertEquals(Set.of(first), set.providers);
        set.values = new HashSet<>();
        // Once values exists, the provider's value is stored and the queued providers stay as they
        // were.
        run(set, (Provider<String>) () -> "second", 9);
        assertEquals(Set.of("second"), set.values);
        assertEquals(Set.of(first), set.providers);
    }
}
