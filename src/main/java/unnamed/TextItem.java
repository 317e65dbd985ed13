/*
 * Holds a label's text, optional icon and layout settings, plus the state of horizontal scrolling
 * for text too wide to fit. Scrolling runs on wall-clock time: startScrolling stores a delay and
 * direction, and getScrollOffset derives the offset from the milliseconds since the last
 * setScrollOffset, so no timer has to move the text. isOverflowing compares the text's measured
 * width with the room inside the left and right padding.
 */
package unnamed;

// A label.
public class TextItem extends ModeEvent {

    private String text;
    private Bitmap icon;
    private int iconGap = 2;
    // where the text stands beside the icon
    private int iconPosition = 3;
    private int alignment = 1;
    private int verticalAlignment = 4;
    private boolean ellipsis = true;
    private boolean scrollEnabled = true;

    private boolean scrolling;
    private long scrollDelay;
    private boolean scrollRightToLeft;
    private int scrollOffset;
    private long scrollOffsetTime;

    public TextItem(final String text) {
        this.text = text;
    }

    /**
     * Hands itself to the renderer overload for TextItem.
     */
    ItemSize measure(final TextRenderer renderer) {
        return renderer.getPreferredSize(this);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final void setIcon(final Bitmap icon) {
        this.icon = icon;
    }

    public final int getIconGap() {
        return this.iconGap;
    }

    public final void setIconGap(final int iconGap) {
        this.iconGap = iconGap;
    }

    public final int getIconPosition() {
        return this.iconPosition;
    }

    public final void setIconPosition(final int iconPosition) {
        this.iconPosition = iconPosition;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(final int alignment) {
        this.alignment = alignment;
    }

    public final int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public final void setVerticalAlignment(final int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public final boolean usesEllipsis() {
        return this.ellipsis;
    }

    public final void setEllipsis(final boolean ellipsis) {
        this.ellipsis = ellipsis;
    }

    public final boolean isScrollEnabled() {
        return this.scrollEnabled;
    }

    public final void setScrollEnabled(final boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    // the text is wider than the room inside the padding
    public final boolean isOverflowing() {
        final NamedPayload style = this.getStyle();
        // Null text never overflows; padding is read left to right, which is enough because a
        // direction swap keeps the sum of left and right the same.
        return this.text != null && style.getFont().measure(this.text)
                > this.getWidth() - style.getPadding(false, 1) - style.getPadding(false, 3);
    }

    public final void startScrolling(final long delay, final boolean rightToLeft) {
        // The delay must be positive: with 0, getScrollOffset divides by zero.
        this.scrollDelay = delay;
        this.scrollRightToLeft = rightToLeft;
        this.scrolling = true;
        // Restarting resets both the offset and its timestamp.
        this.setScrollOffset(0);
    }

    public final void stopScrolling() {
        this.scrolling = false;
        this.setScrollOffset(0);
    }

    public final boolean isScrolling() {
        return this.scrolling;
    }

    // while scrolling, one pixel further per delay since the last setScrollOffset
    public final int getScrollOffset() {
        if (!this.scrolling) {
            // When not scrolling, the stored offset is returned; stopScrolling sets it to 0.
            return this.scrollOffset;
        }
        // With a delay of 50 and 175 ms elapsed there are 3 steps, giving 3 from offset 0, or -3
        // when scrolling right to left.
        final int steps = (int) ((System.currentTimeMillis() - this.scrollOffsetTime) / this.scrollDelay);
        return this.scrollRightToLeft ? this.scrollOffset - steps : this.scrollOffset + steps;
    }

    public final void setScrollOffset(final int scrollOffset) {
        this.scrollOffset = scrollOffset;
        // The new timestamp restarts the step count, so the stored offset becomes the base for
        // further steps.
        this.scrollOffsetTime = System.currentTimeMillis();
    }
}
