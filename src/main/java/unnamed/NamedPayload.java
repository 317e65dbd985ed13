/*
 * A component's font, text, background and highlight colours, with padding and margin for four
 * sides. Sides are read by index, and the right-to-left flag swaps left and right, so layout can
 * ask for the leading side of either direction. By default it has the default font, black text, a
 * white background, a blue highlight and no padding or margin.
 */
package unnamed;

// A component's style.
public final class NamedPayload {

    private TextMetrics font = TextMetrics.getDefault();
    private int color;
    private int backgroundColor = 0xffffff;
    private int highlightColor = 0x0000ff;
    // top, left, bottom, right
    private final int[] padding = new int[4];
    /**
     * Kept in the same side order as padding.
     */
    private final int[] margin = new int[4];

    public final TextMetrics getFont() {
        return this.font;
    }

    public final void setFont(final TextMetrics font) {
        this.font = font;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(final int color) {
        this.color = color;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final int getHighlightColor() {
        return this.highlightColor;
    }

    public final void setHighlightColor(final int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public final void setPadding(final int top, final int left, final int bottom, final int right) {
        setSides(this.padding, top, left, bottom, right);
    }

    public final int getPadding(final boolean rightToLeft, final int side) {
        // side must be 0 to 3, or the array index throws.
        return this.padding[side(rightToLeft, side)];
    }

    public final void setMargin(final int top, final int left, final int bottom, final int right) {
        setSides(this.margin, top, left, bottom, right);
    }

    public final int getMargin(final boolean rightToLeft, final int side) {
        return this.margin[side(rightToLeft, side)];
    }

    private static void setSides(final int[] sides, final int top, final int left, final int bottom, final int right) {
        sides[0] = top;
        sides[1] = left;
        sides[2] = bottom;
        sides[3] = right;
    }

    // right to left swaps left (1) and right (3)
    private static int side(final boolean rightToLeft, final int side) {
        // Only odd indices swap: 1 becomes 3 and 3 becomes 1, while 0 and 2 stay.
        return rightToLeft && (side & 1) != 0 ? 4 - side : side;
    }
}
