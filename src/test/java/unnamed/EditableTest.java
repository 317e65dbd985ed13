/*
 * Paints EditableItem fields through TextRenderer onto a fresh 300x80 bitmap and checks the result
 * by colour: text in TEXT, caret in CARET. The tests cover scrolling a long one-line field,
 * password masking, the input-mode label, wrapping, alignment and caret placement. Bidi and label
 * hiding are flags on the shared EventQueue singleton, so each test that turns one on resets it in
 * a finally block, keeping later tests unaffected.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EditableTest {

    private static final int TEXT = 0x112233;
    /**
     * The tests never set this colour, so paintCaret is expected to draw the caret in it.
     */
    private static final int CARET = 0x0000ff;
    private static final TextMetrics FONT = TextMetrics.getDefault();

    private final TextRenderer renderer = new TextRenderer();

    private static EditableItem field(final String text, final int rows, final int width) {
        final EditableItem field = new EditableItem(text, rows, 10);
        // The height is the rows of the default font plus 4, which leaves room for the 2-pixel top
        // and bottom padding set two lines down.
        field.setBounds(0, 0, width, rows * FONT.getHeight() + 4);
        field.getStyle().setColor(TEXT);
        field.getStyle().setPadding(2, 2, 2, 2);
        return field;
    }

    /**
     * Uses a new bitmap on every call, so Pixels.same compares only this paint; the caret is drawn
     * over the painted field.
     */
    private Bitmap paint(final EditableItem field, final boolean caret) {
        final Bitmap screen = new Bitmap(300, 80);
        final Canvas canvas = new Canvas(screen);
        this.renderer.paintEditable(canvas, field);
        if (caret) {
            this.renderer.paintCaret(canvas, field);
        }
        return screen;
    }

    @Test
    public void aLongFieldShowsTheEndOfItsTextWithTheCaretJustAfterIt() {
        final String text = "The quick brown fox jumps over the lazy dog";
        final EditableItem field = field(text, 1, 100);
        field.setCaret(text.length());
        // Runs twice: the first pass has no input modes, and the second has a one-entry mode list.
        // That list gets no label, so the text must still end at the caret.
        for (int modes = 0; modes < 2; modes++) {
            final Bitmap screen = paint(field, true);
            final int[] caret = Pixels.box(screen, CARET);
            final int[] ink = Pixels.box(screen, TEXT);
            assertTrue(caret[0] < 100);
            // ink[2] is the rightmost text pixel, so it must lie left of the caret and at most 3
            // pixels before it.
            assertTrue("input modes " + modes, ink[2] < caret[0] && ink[2] >= caret[0] - 3);
            field.setInputModes(new String[]{"Abc"});
        }
    }

    @Test
    public void aPasswordIsMaskedButItsLastCharacterWhileRevealing() {
        final EditableItem password = field("abc", 1, 100);
        password.setConstraints(0x10000);
        // With this constraint, the field must paint pixel for pixel like a plain field holding
        // three asterisks.
        assertTrue(Pixels.same(paint(field("***", 1, 100), false), paint(password, false)));
        password.setRevealLastChar(true);
        assertTrue(Pixels.same(paint(field("**c", 1, 100), false), paint(password, false)));
    }

    @Test
    public void theInputModeLabelShowsOnlyWhenFocusedWithTwoModesAndNotHidden() {
        final EditableItem field = field("abc", 1, 150);
        final Bitmap plain = paint(field, false);
        field.setInputModes(new String[]{"Abc", "123"});
        field.setActive(true);
        assertFalse(Pixels.same(plain, paint(field, false)));
        field.setInputModeLabelHidden(true);
        assertTrue(Pixels.same(plain, paint(field, false)));
        field.setInputModeLabelHidden(false);
        // A global switch that hides the label for every field. It is restored in finally so other
        // tests see the label again.
        EventQueue.getInstance().setLabelHidden(true);
        try {
            assertTrue(Pixels.same(plain, paint(field, false)));
        } finally {
            EventQueue.getInstance().setLabelHidden(false);
        }
        field.setInputModes(new String[]{"Abc"});
        assertTrue(Pixels.same(plain, paint(field, false)));
        field.setInputModes(new String[]{"Abc", "123"});
        field.setActive(false);
        assertTrue(Pixels.same(plain, paint(field, false)));
    }

    @Test
    public void aTextAreaWrapsAtSpacesAndNewlinesWithinItsWidth() {
        // The width is the width of "one two" plus 6 (4 of padding and 2 spare). So "one two" fits
        // on a line but "one two three" does not, and a word wider than the field stays whole on
        // its own line.
        final EditableItem area = field("one two three\nfour averyveryverylongword x", 4, FONT.measure("one two") + 6);
        final String[] lines = new String[area.getLineCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = area.getLine(i);
        }
        assertArrayEquals(new String[]{"one two", "three", "four", "averyveryverylongword", "x"}, lines);
    }

    @Test
    public void aTextAreaDrawsItsLinesWhereTheAlignmentSays() {
        final int width = FONT.measure("one two") + 30;
        // Only alignments 3 and 4 are checked. The expected image puts each line at room (right)
        // or room/2 (centre) past the left padding. For "one two", room = width - 4 - its width =
        // 26, so x is 28 for alignment 3 and 15 for alignment 4.
        for (int alignment = 3; alignment <= 4; alignment++) {
            final EditableItem area = field("one two\nthree", 2, width);
            area.setAlignment(alignment);
            final Bitmap expected = new Bitmap(300, 80);
            final Canvas canvas = new Canvas(expected);
            // The style sets no background, so the expected image assumes the field's default
            // background is white.
            canvas.setColor(0xffffff);
            canvas.fillRect(0, 0, width, area.getHeight(), (byte) 0xff);
            canvas.setColor(TEXT);
            final String[] lines = {"one two", "three"};
            for (int i = 0; i < 2; i++) {
                final int room = width - 4 - FONT.measure(lines[i]);
                canvas.drawString(lines[i], 2 + (alignment == 3 ? room : room / 2), 2 + i * FONT.getHeight());
            }
            assertTrue("alignment " + area.getAlignment(), Pixels.same(expected, paint(area, false)));
        }
    }

    @Test
    public void theCaretOfATextAreaStandsOnItsLineAfterTheRightCharacter() {
        final EditableItem area = field("one two\nthree", 2, 100);
        // The caret index is 10, which lies after "th" on the second line. Its box is one pixel
        // wide and runs from the top of that line to the top of the next.
        area.setCaret("one two\nth".length());
        final int[] caret = Pixels.box(paint(area, true), CARET);
        final int x = 2 + FONT.measure("th");
        assertArrayEquals(new int[]{x, 2 + FONT.getHeight(), x, 2 + 2 * FONT.getHeight()}, caret);
    }

    @Test
    public void aRightAlignedFieldPlacesTheCaretAfterItsCharacterAndWithBidiOnByTheVisualOrder() {
        // The right text edge is 98: the width of 100 less the 2-pixel right padding.
        final int right = 100 - 2;
        final EditableItem plain = field("abc", 1, 100);
        plain.setAlignment(3);
        plain.setCaret(2);
        // Right-aligned "abc" starts at 98 minus its width, so caret 2 stands that far plus the
        // width of "ab".
        assertEquals(right - FONT.measure("abc") + FONT.measure("ab"), Pixels.box(paint(plain, true), CARET)[0]);
        final String hebrew = "\u05e9\u05dc\u05d5\u05dd abc";
        final EditableItem field = field(hebrew, 1, 100);
        field.setAlignment(3);
        field.setCaret(1);
        EventQueue.getInstance().setBidiEnabled(true);
        try {
            // With bidi on, the first character is drawn at the right edge, so the caret after it
            // in visual order stands left of it by that character's width, within one pixel.
            assertEquals(right - FONT.measure(hebrew.charAt(0)), Pixels.box(paint(field, true), CARET)[0], 1);
        } finally {
            EventQueue.getInstance().setBidiEnabled(false);
        }
    }
}
