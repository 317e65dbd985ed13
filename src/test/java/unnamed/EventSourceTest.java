/*
 * Checks how EventSource delivers its five event kinds through the EventQueue singleton. Recorder
 * logs every event and tags any that arrive off the dispatch thread. waitForQueue posts an empty
 * task with invokeAndWait, and the tests treat its return as proof that earlier queued work has
 * run. holdQueue parks the dispatch thread on a latch, so events fired meanwhile must wait. fire
 * runs a notify on its own thread and returns once that thread has stopped running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;

public class EventSourceTest {

    // writes down each event it gets, and whether it came on the dispatch thread
    static class Recorder implements PairListener, OtherPairListener, NamedListener, StatusListener, ModeListener {
        /**
         * A Vector of strings whose toString, for example "[pair 2 1, status]", is what the
         * assertions compare.
         */
        final Vector got = new Vector();

        void record(final String event) {
            // The suffix makes any delivery on another thread fail the string comparisons.
            this.got.addElement(event + (EventQueue.getInstance().isDispatchThread() ? "" : " off the dispatch thread"));
        }

        public void onPairEvent(final int value, final int key) {
            record("pair " + value + " " + key);
        }

        public void onOtherPair(final int address, final int depth) {
            record("other " + address + " " + depth);
        }

        public void onNamedEvent(final String key, final NamedPayload value) {
            record("named " + key);
        }

        public void onStatus(final StatusEvent event) {
            record("status");
        }

        public void onActivated(final ModeEvent modeEvent) {
            record("activated");
        }

        public void onDeactivated(final ModeEvent modeEvent) {
            record("deactivated");
        }
    }

    private static void waitForQueue() {
        // Returns only after the empty task has run on the dispatch thread.
        EventQueue.getInstance().invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void eachKindReachesEachListenerOnceOnTheDispatchThread() {
        final EventSource source = new EventSource();
        final Recorder first = new Recorder();
        final Recorder second = new Recorder();
        source.addListener(first);
        source.addListener(second);
        final TextItem label = new TextItem("x");

        source.notifyPairEvent(1, 2);
        source.notifyOtherPair(3, 4);
        source.notifyStatus(new StatusEvent());
        // notifyMode reports activated or deactivated from the label's active state at the time of
        // the call.
        label.setActive(true);
        source.notifyMode(label);
        label.setActive(false);
        source.notifyMode(label);
        source.notifyNamedEvent("style", new NamedPayload());
        waitForQueue();

        // notifyPairEvent(1, 2) is expected to reach onPairEvent with the two values swapped,
        // recorded as "pair 2 1".
        final String expected = "[pair 2 1, other 3 4, status, activated, deactivated, named style]";
        assertEquals(expected, first.got.toString());
        assertEquals(expected, second.got.toString());
    }

    @Test
    public void aConsumedActionReachesNoFurtherListener() {
        final EventSource source = new EventSource();
        source.addListener(new StatusListener() {
            public void onStatus(final StatusEvent event) {
                event.consume();
            }
        });
        final Recorder after = new Recorder();
        source.addListener(after);
        final StatusEvent action = new StatusEvent();
        // The first listener consumes the event, so the Recorder added after it must see nothing.
        source.notifyStatus(action);
        assertTrue(action.isConsumed());
        assertEquals(0, after.got.size());
    }

    @Test
    public void aRemovedListenerOrNoListenerGetsNothing() {
        final EventSource source = new EventSource();
        // Notifying with no listeners at all must not fail.
        source.notifyStatus(new StatusEvent());
        final Recorder removed = new Recorder();
        source.addListener(removed);
        source.removeListener(removed);
        source.notifyPairEvent(1, 2);
        // Named events arrive later through the queue, hence the wait before checking.
        source.notifyNamedEvent("style", new NamedPayload());
        waitForQueue();
        assertEquals(0, removed.got.size());
    }

    @Test
    public void anEventFiredInsideAListenerIsDeliveredBeforeTheCallReturns() {
        final EventSource outer = new EventSource();
        final EventSource inner = new EventSource();
        final Recorder innerListener = new Recorder();
        inner.addListener(innerListener);
        final Vector seen = new Vector();
        outer.addListener(new StatusListener() {
            public void onStatus(final StatusEvent event) {
                // Fired while the outer event is being delivered. The inner listener's record is
                // read right after this call, so the inner event must be delivered before the call
                // returns.
                inner.notifyOtherPair(5, 6);
                seen.addElement(innerListener.got.toString());
            }
        });
        outer.notifyStatus(new StatusEvent());
        assertEquals("[[other 5 6]]", seen.toString());
    }

    // keeps the dispatch thread busy until the latch is counted down
    private static CountDownLatch holdQueue() {
        final CountDownLatch release = new CountDownLatch(1);
        EventQueue.getInstance().invokeLater(new Runnable() {
            public void run() {
                try {
                    release.await();
                } catch (final InterruptedException e) {
                    // Turns an interrupt into an unchecked failure on the dispatch thread, since
                    // run cannot throw checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
        });
        return release;
    }

    // starts a thread that fires a named event, or a pair event where there is no key, and waits until it blocks or ends
    private static Thread fire(final EventSource source, final String key, final int value) throws InterruptedException {
        final Thread thread = new Thread() {
            public void run() {
                if (key != null) {
                    source.notifyNamedEvent(key, new NamedPayload());
                } else {
                    source.notifyPairEvent(value, value + 1);
                }
            }
        };
        thread.start();
        // Polls until the thread is blocked, waiting or finished, so that when fire returns, the
        // thread's notify has gone as far as it can while the queue is held.
        while (thread.getState() == Thread.State.NEW || thread.getState() == Thread.State.RUNNABLE) {
            Thread.sleep(1);
        }
        return thread;
    }

    @Test
    public void eventsFiredFromOtherThreadsWhileTheQueueIsBusyEachArriveOnceInOrder() throws InterruptedException {
        final EventSource source = new EventSource();
        final Recorder listener = new Recorder();
        source.addListener(listener);
        CountDownLatch release = holdQueue();
        // Fired from the test thread while the queue is held, so it stays pending. The second
        // event is then fired from another thread, which must not overwrite the first.
        source.notifyNamedEvent("first", new NamedPayload());
        final Thread second = fire(source, "second", 0);
        release.countDown();
        second.join();
        waitForQueue();
        assertEquals("[named first, named second]", listener.got.toString());

        release = holdQueue();
        // Two pair events from two threads while the queue is held. Each must arrive once and in
        // firing order: 1 becomes "pair 2 1" and 3 becomes "pair 4 3".
        final Thread one = fire(source, null, 1);
        final Thread three = fire(source, null, 3);
        release.countDown();
        one.join();
        three.join();
        // No waitForQueue here: the assertion relies on each pair-firing thread ending only after
        // its event has been delivered.
        assertEquals("[named first, named second, pair 2 1, pair 4 3]", listener.got.toString());
    }

    @Test
    public void aNamedEventArrivesLaterAndLeavesNothingPending() throws InterruptedException {
        final EventSource source = new EventSource();
        final Recorder listener = new Recorder();
        source.addListener(listener);
        final CountDownLatch release = holdQueue();
        source.notifyNamedEvent("style", new NamedPayload());
        // The queue is still held, so the named event must not have arrived yet.
        assertEquals(0, listener.got.size());
        release.countDown();
        waitForQueue();
        assertEquals("[named style]", listener.got.toString());
        // After delivery, both the pending listeners and the pending argument must be null again.
        assertNull(EventSource.getPendingListeners(source));
        assertNull(EventSource.getPendingArg(source));
    }

    @Test
    public void aTaskThatThrowsNeitherStopsTheQueueNorKeepsItsCallerWaiting() {
        final boolean[] ran = new boolean[1];
        // This task throws on the dispatch thread. invokeAndWait must still return, and the next
        // task must still run.
        EventQueue.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                throw new IllegalStateException("thrown on purpose by the test");
            }
        });
        EventQueue.getInstance().invokeAndWait(new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        assertTrue(ran[0]);
    }
}
