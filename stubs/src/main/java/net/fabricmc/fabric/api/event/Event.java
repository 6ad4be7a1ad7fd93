// Stand-in for Fabric API's Event.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        invoker = invokerFactory.apply(listeners);
        ALL.add(this);
    }

    public T invoker() { return invoker; }

    public void register(T listener) { listeners.add(listener); }

    /**
     * Not in Fabric's Event: empties every Event's listeners.
     */
    public static void reset() { ALL.forEach(event -> event.listeners.clear()); }
}
