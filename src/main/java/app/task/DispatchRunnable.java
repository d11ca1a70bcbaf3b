/*
 * Packs many unrelated deferred callbacks into one Runnable type. The constructor records target,
 * argument and kind, and run casts both objects to the types that kind expects before making the
 * matching call. Objects that do not fit the kind fail only when run executes, with a
 * ClassCastException.
 */
package app.task;

import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.common.base.Preconditions;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.ImmutableCollection;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.util.concurrent.AggregateFuture;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import components.DeferredProvider;
import components.LazyProviderSet;
import location.LocationListenerForwarder;
import location.LocationListenerRegistration;
import subscribers.EventSubscriber;

/**
 * Runs one of several deferred callbacks, chosen by {@code kind}, on its target with its argument.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; it must agree with the runtime types of target and argument.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Passing false to jobFinished tells the job scheduler not to reschedule the finished
            // job.
            case 0: {
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.argument, false);
                break;
            }
            // Removes the pool's entry for the Uri held in argument.
            case 1: {
                ((TrustedWebActivityServiceConnectionPool) this.target).mConnections.remove((Uri) this.argument);
                break;
            }
            // Forwards the cache's removal notification to the listener.
            case 2: {
                ((RemovalListener) this.target).onRemoval((RemovalNotification) this.argument);
                break;
            }
            case 3: {
                Object event = this.argument;
                EventSubscriber subscriber = (EventSubscriber) this.target;
                Objects.requireNonNull(subscriber);
                // Only InvocationTargetException is caught. Its cause, the exception the
                // subscriber method threw, goes to the bus's exception handler with a context
                // naming the bus, the event, the subscriber object and the method.
                try {
                    subscriber.dispatchEvent(event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    EventBus eventBus = subscriber.bus;
                    SubscriberExceptionContext context = new SubscriberExceptionContext(eventBus, event, subscriber.target, subscriber.method);
                    Objects.requireNonNull(eventBus);
                    Preconditions.checkNotNull(cause);
                    Preconditions.checkNotNull(context);
                    // If the exception handler itself throws, that failure is logged at SEVERE
                    // with both throwables and does not escape run.
                    try {
                        eventBus.exceptionHandler.handleException(cause, context);
                    } catch (Throwable t) {
                        EventBus.logger.log(Level.SEVERE, String.format(Locale.ROOT, "Exception %s thrown while handling exception: %s", t, cause), t);
                    }
                }
                break;
            }
            // Hands the retrieved Typeface to the font callback.
            case 4: {
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                break;
            }
            // Passes the collection in argument to the aggregate future's
            // decrementCountAndMaybeComplete.
            case 5: {
                ((AggregateFuture) this.target).decrementCountAndMaybeComplete((ImmutableCollection) this.argument);
                break;
            }
            // Delivers a batch of locations to the listener. While the forwarder's registration is
            // null, the batch is dropped without error.
            case 6: {
                LocationListenerForwarder forwarder = (LocationListenerForwarder) this.target;
                List<Location> locations = (List) this.argument;
                LocationListenerRegistration registration = forwarder.registration;
                if (registration != null) {
                    registration.listener.onLocationChanged(locations);
                }
                break;
            }
            // Same as case 6, but for a single Location.
            case 7: {
                LocationListenerForwarder forwarder = (LocationListenerForwarder) this.target;
                Location location = (Location) this.argument;
                LocationListenerRegistration registration = forwarder.registration;
                if (registration != null) {
                    registration.listener.onLocationChanged(location);
                }
                break;
            }
            case 8: {
                DeferredProvider deferredProvider = (DeferredProvider) this.target;
                Provider provider = (Provider) this.argument;
                // The provider can be supplied only once. Once delegate is no longer
                // EMPTY_DELEGATE, a second call throws before it touches the handler.
                if (deferredProvider.delegate != DeferredProvider.EMPTY_DELEGATE) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred.DeferredHandler handler;
                // The handler is taken and cleared in the same locked step that installs the
                // provider as delegate.
                synchronized (deferredProvider) {
                    handler = deferredProvider.handler;
                    deferredProvider.handler = null;
                    deferredProvider.delegate = provider;
                }
                // The handler runs after the lock is released, so its work does not hold
                // deferredProvider's monitor.
                handler.handle(provider);
                break;
            }
            case 9: {
                LazyProviderSet providerSet = (LazyProviderSet) this.target;
                Object element = (Provider) this.argument;
                // Under the set's lock: while values is null the provider itself is queued in
                // providers. Once values exists, the provider is resolved with get and its value
                // is added instead.
                synchronized (providerSet) {
                    Set set = providerSet.values;
                    if (set == null) {
                        set = providerSet.providers;
                    } else {
                        element = ((Provider) element).get();
                    }
                    set.add(element);
                }
                break;
            }
            // Any kind outside 0 to 9 lands here: target must be a Map.Entry keyed by an
            // EventHandler, and argument must be the Event to handle.
            default: {
                ((EventHandler) ((Map.Entry) this.target).getKey()).handle((Event) this.argument);
                break;
            }
        }
    }
}
