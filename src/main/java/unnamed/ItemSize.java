/*
 * An immutable width and height, as measuring returns them.
 */
package unnamed;

public final class ItemSize {

    private final int width;
    private final int height;

    public ItemSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
