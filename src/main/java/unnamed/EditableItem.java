/*
 * Holds the text and editing state of a field or area; most members are plain settings stored for
 * the renderer. Line layout is never cached: lines() rebuilds a list of start and end offsets from
 * the text, width, padding and font on each call, and line count, line text, caret line and caret
 * position are all derived from it. So setText or setBounds needs no invalidation. The caret is an
 * absolute offset, and its place within a line is computed from the line start.
 */
package unnamed;

import java.util.Vector;

// A text field, or a text area when it has more than one row.
public final class EditableItem extends ModeEvent {

    private String text;
    private final int rows;
    private final int columns;
    // 0x10000: password
    private int constraints;
    private int alignment = 1;
    private int lineSpacing;
    // 1: as wide as the text
    private int widthMode;
    private int labelPosition;
    private int scrollY;
    private boolean scrollable = true;
    private boolean revealLastChar;
    private String[] inputModes;
    private int inputMode;
    private boolean inputModeLabelHidden;
    /**
     * Not checked against the text length; an offset past the end counts as being on the last
     * line.
     */
    private int caret;

    public EditableItem(final String text, final int rows, final int columns) {
        this.text = text;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * Hands itself to the renderer overload for EditableItem.
     */
    ItemSize measure(final TextRenderer renderer) {
        return renderer.getPreferredSize(this);
    }

    // the glyph that sizes a column
    public static char getSampleGlyph() {
        return 'W';
    }

    public final boolean isSingleLine() {
        return this.rows == 1;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final int getRows() {
        return this.rows;
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getConstraints() {
        return this.constraints;
    }

    public final void setConstraints(final int constraints) {
        this.constraints = constraints;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(final int alignment) {
        this.alignment = alignment;
    }

    public final int getLineSpacing() {
        return this.lineSpacing;
    }

    public final void setLineSpacing(final int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final int getWidthMode() {
        return this.widthMode;
    }

    public final void setWidthMode(final int widthMode) {
        this.widthMode = widthMode;
    }

    public final int getLabelPosition() {
        return this.labelPosition;
    }

    public final void setLabelPosition(final int labelPosition) {
        this.labelPosition = labelPosition;
    }

    public final int getScrollY() {
        return this.scrollY;
    }

    public final void setScrollY(final int scrollY) {
        this.scrollY = scrollY;
    }

    public final boolean isScrollable() {
        return this.scrollable;
    }

    public final void setScrollable(final boolean scrollable) {
        this.scrollable = scrollable;
    }

    public final boolean revealLastChar() {
        return this.revealLastChar;
    }

    public final void setRevealLastChar(final boolean revealLastChar) {
        this.revealLastChar = revealLastChar;
    }

    public final String[] getInputModes() {
        return this.inputModes;
    }

    public final void setInputModes(final String[] inputModes) {
        this.inputModes = inputModes;
    }

    public final void setInputMode(final int inputMode) {
        this.inputMode = inputMode;
    }

    // the current input mode's name, "" with none
    public final String getInputModeLabel() {
        // When modes are set, inputMode must be a valid index into them; setInputMode does not
        // check it.
        return this.inputModes == null || this.inputModes.length == 0 ? "" : this.inputModes[this.inputMode];
    }

    public final boolean isInputModeLabelHidden() {
        return this.inputModeLabelHidden;
    }

    public final void setInputModeLabelHidden(final boolean inputModeLabelHidden) {
        this.inputModeLabelHidden = inputModeLabelHidden;
    }

    public final int getLineCount() {
        // lines() holds a start and an end per line, so "ab\ncd" in an area gives [0, 2, 3, 5],
        // which is 2 lines.
        return this.lines().size() / 2;
    }

    public final String getLine(final int line) {
        final Vector lines = this.lines();
        // The end offset excludes the break character, the '\n' or space, which the next line's
        // start skips.
        return this.text.substring(offset(lines, 2 * line), offset(lines, 2 * line + 1));
    }

    // an offset in the text
    public final void setCaret(final int caret) {
        this.caret = caret;
    }

    public final int getCaretLine() {
        return this.caretLine(this.lines());
    }

    public final int getLineStart() {
        final Vector lines = this.lines();
        return offset(lines, 2 * this.caretLine(lines));
    }

    // the caret's place in its line
    public final int getCaretPosition() {
        // E.g. caret 4 on a line starting at 3 gives 1.
        return this.caret - this.getLineStart();
    }

    private int caretLine(final Vector lines) {
        int line = 0;
        while (2 * line + 2 < lines.size() && offset(lines, 2 * line + 2) <= this.caret) {
            line++;
        }
        return line;
    }

    private static int offset(final Vector lines, final int index) {
        // The raw Vector holds Integer objects, unboxed here.
        return ((Integer) lines.elementAt(index)).intValue();
    }

    // start and end of each line: a text area breaks at '\n' and, given a width, at the last space that fits
    private Vector lines() {
        final Vector lines = new Vector();
        final TextMetrics font = this.getStyle().getFont();
        // The room for text is the width less the left (1) and right (3) padding, which are
        // swapped in right-to-left.
        final int room = this.getWidth() - this.getStyle().getPadding(this.isRightToLeft(), 1)
                - this.getStyle().getPadding(this.isRightToLeft(), 3);
        int start = 0;
        int end;
        do {
            // A single-line field ignores '\n', so its whole text is one line.
            int paragraphEnd = this.isSingleLine() ? -1 : this.text.indexOf('\n', start);
            if (paragraphEnd < 0) {
                paragraphEnd = this.text.length();
            }
            end = paragraphEnd;
            // Before bounds are set the width is 0, and an area then breaks only at newlines.
            if (this.getWidth() > 0 && !this.isSingleLine()) {
                int space = end;
                // Steps the end back to each earlier space until the prefix fits; lastIndexOf
                // gives -1 when there is none, which ends the loop with space not past start.
                while (space > start && font.measure(this.text, start, space - start) > room) {
                    space = this.text.lastIndexOf(' ', space - 1);
                }
                if (space > start) {
                    end = space;
                } else {
                    // a word wider than the line stays whole
                    space = this.text.indexOf(' ', start + 1);
                    // Breaks after the first word if its space lies inside the paragraph;
                    // otherwise the whole paragraph stays on one line.
                    if (space > start && space < paragraphEnd) {
                        end = space;
                    }
                }
            }
            lines.addElement(Integer.valueOf(start));
            lines.addElement(Integer.valueOf(end));
            // Adding 1 skips the '\n' or space that ended the line.
            start = end + 1;
        } while (end < this.text.length());
        return lines;
    }
}
