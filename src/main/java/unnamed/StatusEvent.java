/*
 * Marks one event as handled; once consumed it stays consumed.
 */
package unnamed;

public final class StatusEvent {

    private boolean consumed;

    public final void consume() {
        this.consumed = true;
    }

    public final boolean isConsumed() {
        return this.consumed;
    }
}
