/*
 * Thread-safe registry of listeners. Callers get a snapshot array to deliver an event, so delivery
 * runs without the lock held.
 */
package mojo;

import java.util.ArrayList;

/**
 * Keeps the listeners of an event source.
 */
public class EventSource {
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public synchronized void addListener(Listener listener) {
        // Null and repeated listeners are ignored, so each registered listener appears once per
        // snapshot.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        // Removing a listener that is not registered changes nothing.
        listeners.remove(listener);
    }

    public synchronized boolean hasObservers() {
        return !listeners.isEmpty();
    }

    /** A copy, so a listener may detach itself while it is called. */
    public synchronized Listener[] listeners() {
        return listeners.toArray(new Listener[listeners.size()]);
    }
}
