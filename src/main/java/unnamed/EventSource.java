/*
 * Fans events out to listeners kept in one shared Vector. Each notify method copies the listeners
 * into a typed array under the object's lock, then delivers them on the EventQueue dispatch
 * thread. When the caller is already on that thread, the listeners are called directly. Other
 * threads take the dispatchTask monitor, wait for the pending slot to be empty, fill
 * pendingListeners and pendingArg, and post dispatchTask to the queue. The static package methods
 * let other code read the slot, run a delivery and clear the slot, waking any waiting sender.
 */
package unnamed;

import java.util.Vector;

public final class EventSource {

    /**
     * Holds listeners of every kind in one list and is created on the first addListener. Each
     * notify method casts every element to its own listener type, so a listener that lacks that
     * type makes the cast throw ClassCastException.
     */
    private Vector listeners;

    // Pending values for dispatchTask
    private Object[] pendingListeners;
    private Object pendingArg;

    /**
     * Doubles as the monitor that orders senders on other threads; it is built with this source so
     * it can reach the pending slot.
     */
    private final Runnable dispatchTask = new DispatchRunnable(this);

    public EventSource() {
        super();
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per event.
     */
    public final synchronized void addListener(final Object listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        this.listeners.addElement(listener);
    }

    public final synchronized void removeListener(final Object listener) {
        if (this.listeners != null) {
            // Vector.removeElement drops only the first equal entry.
            this.listeners.removeElement(listener);
        }
    }

    public final void notifyPairEvent(final int key, final int value) {
        // Skips all work when no listener was ever added or all were removed.
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }
        final PairListener[] listeners;
        // The snapshot fixes this round's listeners, so adds or removes during delivery only
        // affect later events.
        synchronized (this) {
            listeners = new PairListener[this.listeners.size()];
            for (int i = 0; i < listeners.length; i++) {
                listeners[i] = (PairListener) this.listeners.elementAt(i);
            }
        }
        if (EventQueue.getInstance().isDispatchThread()) {
            this.deliverPairEvent(listeners, value, key);
        } else {
            synchronized (this.dispatchTask) {
                // Blocks while an earlier invokeLater send still holds the slot.
                this.awaitEmptySlot();
                this.pendingListeners = listeners;
                // Stores value first and key second, the same order deliverPairEvent takes.
                this.pendingArg = new int[]{value, key};
                // invokeAndWait returns only after the task has run, so clearing the slot right
                // after is ordered after delivery.
                EventQueue.getInstance().invokeAndWait(this.dispatchTask);
                this.pendingListeners = null;
                this.pendingArg = null;
            }
        }
    }

    public final void notifyNamedEvent(final String key, final NamedPayload value) {
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }
        final NamedListener[] listeners;
        synchronized (this) {
            listeners = new NamedListener[this.listeners.size()];
            for (int i = 0; i < listeners.length; i++) {
                listeners[i] = (NamedListener) this.listeners.elementAt(i);
            }
        }
        if (EventQueue.getInstance().isDispatchThread()) {
            this.deliverNamedEvent(listeners, key, value);
        } else {
            synchronized (this.dispatchTask) {
                this.awaitEmptySlot();
                this.pendingListeners = listeners;
                this.pendingArg = new Object[]{key, value};
                // Unlike the other senders, this one returns without waiting and leaves the slot
                // filled, so the next sender blocks in awaitEmptySlot.
                EventQueue.getInstance().invokeLater(this.dispatchTask);
            }
        }
    }

    private static void deliverPairEvent(
            final PairListener[] listeners,
            final int value, final int key) {
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onPairEvent(value, key);
        }
    }

    private static void deliverNamedEvent(
            final NamedListener[] listeners,
            final String key, final NamedPayload value) {
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onNamedEvent(key, value);
        }
    }

    private static void deliverOtherPair(
            final OtherPairListener[] listeners,
            final int address, final int depth) {
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onOtherPair(address, depth);
        }
    }

    public final void notifyStatus(final StatusEvent statusEvent) {
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }
        final StatusListener[] listeners;
        synchronized (this) {
            listeners = new StatusListener[this.listeners.size()];
            for (int i = 0; i < listeners.length; i++) {
                listeners[i] = (StatusListener) this.listeners.elementAt(i);
            }
        }
        if (EventQueue.getInstance().isDispatchThread()) {
            // Direct call on the dispatch thread, where posting and waiting on the queue would not
            // be needed.
            deliverStatus(listeners, statusEvent);
        } else {
            synchronized (this.dispatchTask) {
                this.awaitEmptySlot();
                this.pendingListeners = listeners;
                this.pendingArg = statusEvent;
                EventQueue.getInstance().invokeAndWait(this.dispatchTask);
                this.pendingListeners = null;
                this.pendingArg = null;
            }
        }
    }

    public final void notifyOtherPair(final int address, final int depth) {
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }
        final OtherPairListener[] listeners;
        synchronized (this) {
            listeners = new OtherPairListener[this.listeners.size()];
            for (int i = 0; i < listeners.length; i++) {
                listeners[i] = (OtherPairListener) this.listeners.elementAt(i);
            }
        }
        if (EventQueue.getInstance().isDispatchThread()) {
            deliverOtherPair(listeners, address, depth);
        } else {
            synchronized (this.dispatchTask) {
                this.awaitEmptySlot();
                this.pendingListeners = listeners;
                this.pendingArg = new int[]{address, depth};
                EventQueue.getInstance().invokeAndWait(this.dispatchTask);
                this.pendingListeners = null;
                this.pendingArg = null;
            }
        }
    }

    private static void deliverStatus(
            final StatusListener[] listeners,
            final StatusEvent event) {
        for (int i = 0; i < listeners.length; i++) {
            // The consumed flag is checked before each call, so once a listener consumes the
            // event, the ones after it are skipped.
            if (!event.isConsumed()) {
                listeners[i].onStatus(event);
            }
        }
    }

    public final void notifyMode(final ModeEvent modeEvent) {
        if (this.listeners == null || this.listeners.size() == 0) {
            return;
        }
        final ModeListener[] listeners;
        synchronized (this) {
            listeners = new ModeListener[this.listeners.size()];
            for (int i = 0; i < listeners.length; i++) {
                listeners[i] = (ModeListener) this.listeners.elementAt(i);
            }
        }
        if (EventQueue.getInstance().isDispatchThread()) {
            deliverMode(listeners, modeEvent);
        } else {
            synchronized (this.dispatchTask) {
                this.awaitEmptySlot();
                this.pendingListeners = listeners;
                this.pendingArg = modeEvent;
                EventQueue.getInstance().invokeAndWait(this.dispatchTask);
                this.pendingListeners = null;
                this.pendingArg = null;
            }
        }
    }

    private static void deliverMode(
            final ModeListener[] listeners,
            final ModeEvent event) {
        // The active flag is read once and picks one callback for every listener, so one event
        // never mixes onActivated and onDeactivated.
        if (event.isActive()) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onActivated(event);
            }
        } else {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onDeactivated(event);
            }
        }
    }

    // a named event sent with invokeLater holds the slot until its dispatch clears it
    private void awaitEmptySlot() {
        // Must run while holding the dispatchTask monitor, which wait() needs and releases while
        // it sleeps. An interrupt does not break the loop; the slot must still empty. The
        // interrupt flag is set again afterwards so callers can still see it.
        boolean interrupted = false;
        while (this.pendingListeners != null) {
            try {
                this.dispatchTask.wait();
            } catch (final InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    // Package-level access used by DispatchRunnable
    static Object[] getPendingListeners(final EventSource source) {
        // Returns the raw array, or null when no delivery is pending.
        return source.pendingListeners;
    }

    static Object getPendingArg(final EventSource source) {
        return source.pendingArg;
    }

    static void dispatchStatus(final EventSource source,
            final StatusListener[] listeners, final StatusEvent event) {
        deliverStatus(listeners, event);
    }

    static void dispatchMode(final EventSource source,
            final ModeListener[] listeners, final ModeEvent event) {
        deliverMode(listeners, event);
    }

    static void dispatchPair(final EventSource source,
            final PairListener[] listeners, final int value, final int key) {
        deliverPairEvent(listeners, value, key);
    }

    static void dispatchOtherPair(final EventSource source,
            final OtherPairListener[] listeners, final int address, final int depth) {
        deliverOtherPair(listeners, address, depth);
    }

    static void dispatchNamed(final EventSource source,
            final NamedListener[] listeners, final String key, final NamedPayload value) {
        deliverNamedEvent(listeners, key, value);
    }

    /**
     * Clears only the argument, without the monitor, and wakes no one; the return value is always
     * null.
     */
    static Object clearPendingArg(final EventSource source, final Object ignored) {
        source.pendingArg = null;
        return null;
    }

    static Object[] clearPendingListeners(final EventSource source, final Object[] ignored) {
        // Taking the monitor lets notifyAll wake every thread parked in awaitEmptySlot. Each woken
        // thread rechecks pendingListeners in its loop, so only one fills the slot at a time.
        synchronized (source.dispatchTask) {
            source.pendingListeners = null;
            source.dispatchTask.notifyAll();
        }
        return null;
    }
}
