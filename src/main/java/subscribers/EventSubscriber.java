package subscribers;

import com.google.common.eventbus.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One subscriber method of a target object registered on a bus.
 */
public final class EventSubscriber {
    public final EventBus bus;
    public final Object target;
    public final Method method;

    public EventSubscriber(EventBus bus, Object target, Method method) {
        this.bus = bus;
        this.target = target;
        this.method = method;
    }

    /**
     * Calls the method on the target with the event; the method's own throw comes out as
     * InvocationTargetException.
     */
    public void dispatchEvent(Object event) throws InvocationTargetException {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
