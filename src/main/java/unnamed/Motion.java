/*
 * Moves an int from a start value to an end value between a start time and an end time, either
 * linearly or eased by squaring the progress. Its clock starts at 0 and moves only through
 * advance, never with wall-clock time.
 */
package unnamed;

// A value that moves from one number to another over time, on its own clock.
public final class Motion {

    private final int from;
    private final int to;
    private final long endTime;
    private final boolean square;
    private long startTime;
    private long time;

    private Motion(final int from, final int to, final long endTime, final boolean square) {
        this.from = from;
        this.to = to;
        this.endTime = endTime;
        this.square = square;
    }

    public static Motion linear(final int from, final int to, final long endTime) {
        return new Motion(from, to, endTime, false);
    }

    // progress squared
    public static Motion square(final int from, final int to, final long endTime) {
        return new Motion(from, to, endTime, true);
    }

    public final void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public final void advance(final int dt) {
        this.time += dt;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getValue() {
        // Before the start time the value is the start value; at or after the end time it is the
        // end value, which also avoids dividing by zero when both times are equal.
        if (this.time < this.startTime) {
            return this.from;
        }
        if (this.time >= this.endTime) {
            return this.to;
        }
        // With start 0, end 400 and time 100 the progress is 0.25, or 0.0625 when squared.
        double progress = (double) (this.time - this.startTime) / (this.endTime - this.startTime);
        if (this.square) {
            progress *= progress;
        }
        // Working in double keeps to - from from overflowing, and the cast truncates toward zero:
        // 255 to 64 at 0.25 gives 255 + (int) -47.75 = 208.
        return this.from + (int) (((double) this.to - this.from) * progress);
    }
}
