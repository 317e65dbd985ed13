/*
 * Reads the listener array and argument pending on the EventSource through its static accessors,
 * then picks the dispatch call from the array's runtime type. The named branch is the only one
 * that clears the pending state itself.
 */
package unnamed;

// Delivers the event that an EventSource left pending, on the dispatch thread.
final class DispatchRunnable implements Runnable {

    private final EventSource source;

    DispatchRunnable(final EventSource source) {
        this.source = source;
    }

    public final void run() {
        final Object[] listeners = EventSource.getPendingListeners(this.source);
        final Object arg = EventSource.getPendingArg(this.source);
        // These checks test the array's runtime component type, so the array must have been
        // created as that listener type. A plain Object[], or null, matches no branch, and run
        // then does nothing.
        if (listeners instanceof StatusListener[]) {
            EventSource.dispatchStatus(this.source, (StatusListener[]) listeners, (StatusEvent) arg);
        } else if (listeners instanceof ModeListener[]) {
            EventSource.dispatchMode(this.source, (ModeListener[]) listeners, (ModeEvent) arg);
        } else if (listeners instanceof PairListener[]) {
            // Both pair kinds carry their two ints packed in one int[], passed on as elements 0
            // and 1 in that order.
            final int[] pair = (int[]) arg;
            EventSource.dispatchPair(this.source, (PairListener[]) listeners, pair[0], pair[1]);
        } else if (listeners instanceof OtherPairListener[]) {
            final int[] pair = (int[]) arg;
            EventSource.dispatchOtherPair(this.source, (OtherPairListener[]) listeners, pair[0], pair[1]);
        } else if (listeners instanceof NamedListener[]) {
            // sent with invokeLater: nobody else clears it; the listeners go last, as they free the slot
            EventSource.clearPendingArg(this.source, arg);
            EventSource.clearPendingListeners(this.source, listeners);
            final Object[] named = (Object[]) arg;
            EventSource.dispatchNamed(this.source, (NamedListener[]) listeners, (String) named[0], (NamedPayload) named[1]);
        }
    }
}
