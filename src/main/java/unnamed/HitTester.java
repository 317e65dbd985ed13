/*
 * Tells whether two rectangles given as x, y, width, height overlap; an empty one never does, and
 * edges that only touch do not count, e.g. (0, 0, 10, 10) and (10, 0, 5, 5) give false.
 */
package unnamed;

public final class HitTester {

    private HitTester() {
    }

    public static boolean intersects(
            final int x, final int y, final int width, final int height,
            final int x2, final int y2, final int width2, final int height2) {
        return width > 0 && height > 0 && width2 > 0 && height2 > 0
                && x < x2 + width2 && x2 < x + width
                && y < y2 + height2 && y2 < y + height;
    }
}
