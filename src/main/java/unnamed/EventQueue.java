/*
 * Lazily creates one instance that runs a single daemon thread, which takes queued Runnables in
 * FIFO order and runs them one at a time. invokeLater appends a task and wakes the thread;
 * invokeAndWait queues a wrapper and blocks until it has run, even if the task throws. It also
 * holds two plain, unsynchronized flags, and bidi helpers that map text between logical and visual
 * order with java.text.Bidi.
 */
package unnamed;

import java.text.Bidi;
import java.util.Vector;

// The dispatch thread, and the text settings that TextRenderer reads.
public final class EventQueue {

    /**
     * Created and started only inside the synchronized getInstance.
     */
    private static EventQueue instance;

    private final Vector tasks = new Vector();
    private final Thread thread;
    private boolean labelHidden;
    private boolean bidiEnabled;

    private EventQueue() {
        this.thread = new Thread(new Runnable() {
            public void run() {
                EventQueue.this.dispatchLoop();
            }
        }, "EventQueue");
        // As a daemon, the waiting thread does not keep the JVM running.
        this.thread.setDaemon(true);
    }

    public static synchronized EventQueue getInstance() {
        if (instance == null) {
            instance = new EventQueue();
            // The thread starts only after construction has finished, once, while the class lock
            // is held.
            instance.thread.start();
        }
        return instance;
    }

    public final boolean isDispatchThread() {
        return Thread.currentThread() == this.thread;
    }

    public final void invokeLater(final Runnable task) {
        synchronized (this.tasks) {
            this.tasks.addElement(task);
            this.tasks.notifyAll();
        }
    }

    /**
     * Must not be called on the dispatch thread: the wrapper would be queued behind the running
     * task and never run, and the wait would not end.
     */
    public final void invokeAndWait(final Runnable task) {
        // A one-element array gives the inner class a mutable flag and a lock object it can share
        // with the waiter.
        final boolean[] done = new boolean[1];
        this.invokeLater(new Runnable() {
            public void run() {
                // finally sets done even when the task throws, so the waiter is released; the
                // exception itself reaches dispatchLoop.
                try {
                    task.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        boolean interrupted = false;
        synchronized (done) {
            // The loop waits again after spurious wakeups and interrupts until the flag is set.
            while (!done[0]) {
                try {
                    done.wait();
                } catch (final InterruptedException e) {
                    // An interrupt does not stop the wait; it is recorded and restored on the
                    // thread after the task has finished.
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void dispatchLoop() {
        while (true) {
            final Runnable task;
            synchronized (this.tasks) {
                while (this.tasks.isEmpty()) {
                    try {
                        this.tasks.wait();
                    } catch (final InterruptedException e) {
                        // nothing interrupts the dispatch thread on purpose: keep waiting
                    }
                }
                // Taking from the head keeps tasks in the order they were queued.
                task = (Runnable) this.tasks.elementAt(0);
                this.tasks.removeElementAt(0);
            }
            try {
                task.run();
            } catch (final Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // a virtual keyboard hides the input-mode label
    public final boolean isLabelHidden() {
        return this.labelHidden;
    }

    public final void setLabelHidden(final boolean labelHidden) {
        this.labelHidden = labelHidden;
    }

    public final boolean isBidiEnabled() {
        return this.bidiEnabled;
    }

    public final void setBidiEnabled(final boolean bidiEnabled) {
        this.bidiEnabled = bidiEnabled;
    }

    public final boolean isRightToLeft(final char c) {
        // Only the R and AL classes count; digits, spaces, punctuation and left-to-right letters
        // give false.
        final byte direction = Character.getDirectionality(c);
        return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public final String reorder(final String text) {
        // Text with only left-to-right runs comes back unchanged.
        final int[] order = visualOrder(text);
        final StringBuffer visual = new StringBuffer(text.length());
        for (int i = 0; i < order.length; i++) {
            visual.append(text.charAt(order[i]));
        }
        return visual.toString();
    }

    // where the character at a logical index stands once shown, -1 outside the text
    public final int getVisualIndex(final String text, final int logicalIndex) {
        // Each call runs a full bidi analysis and a linear search, and returns -1 for any index
        // outside 0..length-1.
        final int[] order = visualOrder(text);
        for (int i = 0; i < order.length; i++) {
            if (order[i] == logicalIndex) {
                return i;
            }
        }
        return -1;
    }

    // the logical index of the character at each visual place
    private static int[] visualOrder(final String text) {
        // The base direction comes from the first strong character and is left to right when there
        // is none.
        final Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        final int runCount = bidi.getRunCount();
        final byte[] levels = new byte[runCount];
        final Integer[] runs = new Integer[runCount];
        for (int run = 0; run < runCount; run++) {
            // An odd run level marks a right-to-left run.
            levels[run] = (byte) bidi.getRunLevel(run);
            runs[run] = Integer.valueOf(run);
        }
        // Permutes the run indices into display order according to their levels.
        Bidi.reorderVisually(levels, 0, runs, 0, runCount);
        final int[] order = new int[text.length()];
        int visual = 0;
        for (int i = 0; i < runCount; i++) {
            final int run = runs[i].intValue();
            final int start = bidi.getRunStart(run);
            final int limit = bidi.getRunLimit(run);
            final boolean reversed = (bidi.getRunLevel(run) & 1) != 0;
            for (int logical = start; logical < limit; logical++) {
                // A reversed run is read backwards: a run from 3 to limit 6 at an odd level gives
                // 5, 4, 3.
                order[visual++] = reversed ? limit - 1 - (logical - start) : logical;
            }
        }
        return order;
    }
}
