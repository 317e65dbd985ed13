/*
 * Paints TextItem labels and Item buttons through TextRenderer onto a 200x40 bitmap. Pixels.box
 * then finds the background, text and icon by their distinct colours. label places a label at (10,
 * 10), 20 high, with 2 pixels of horizontal padding on each side and none vertically. The tests
 * cover icon position, alignment and right-to-left mirroring, ellipsis and clipping, button icon
 * states, and the focus ticker, which runs only for installed labels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LabelTest {

    private static final int BACKGROUND = 0x336699;
    private static final int TEXT = 0xffff00;
    private static final int ICON = 0xff0000;

    private final TextRenderer renderer = new TextRenderer();

    private static TextItem label(final String text, final int width) {
        final TextItem label = new TextItem(text);
        label.setBounds(10, 10, width, 20);
        label.getStyle().setBackgroundColor(BACKGROUND);
        label.getStyle().setColor(TEXT);
        label.getStyle().setPadding(0, 2, 0, 2);
        return label;
    }

    private Bitmap paint(final TextItem label) {
        final Bitmap screen = new Bitmap(200, 40);
        // Items go through paintItem, plain labels through paintText.
        if (label instanceof Item) {
            this.renderer.paintItem(new Canvas(screen), (Item) label);
        } else {
            this.renderer.paintText(new Canvas(screen), label);
        }
        return screen;
    }

    @Test
    public void aLabelIsPaintedInItsStyleWithinItsBounds() {
        final Bitmap screen = paint(label("Hello", 100));
        // The background fills the bounds exactly: 100 wide from x 10 to 109, and 20 high from y
        // 10 to 29.
        assertArrayEquals(new int[]{10, 10, 109, 29}, Pixels.box(screen, BACKGROUND));
        final int[] text = Pixels.box(screen, TEXT);
        // With default alignment, the text starts after the 2-pixel padding at x 12 and stays left
        // of the middle (x 60).
        assertTrue(text[0] >= 12 && text[2] < 60 && text[1] > 10 && text[3] < 29);
    }

    @Test
    public void theIconStandsWhereTheIconPositionSays() {
        final int gap = 2;
        final int[][] byPosition = new int[4][];
        for (int position = 0; position < 4; position++) {
            final TextItem label = label("Hi", 100);
            // Made 40 high so the icon and text can stack vertically.
            label.setBounds(10, 0, 100, 40);
            label.setIcon(Pixels.filled(8, 8, ICON));
            label.setIconPosition(position);
            final Bitmap screen = paint(label);
            final int[] icon = Pixels.box(screen, ICON);
            final int[] text = Pixels.box(screen, TEXT);
            // These are the gaps on four sides: text top minus icon bottom, icon left minus text
            // right, icon top minus text bottom, and text left minus icon right. Each position
            // must put the text on its named side of the icon with more than 2 pixels between
            // them.
            byPosition[position] = new int[]{text[1] - icon[3], icon[0] - text[2], icon[1] - text[3], text[0] - icon[2]};
        }
        assertTrue("text above", byPosition[0][2] > gap);
        assertTrue("text left", byPosition[1][1] > gap);
        assertTrue("text below", byPosition[2][0] > gap);
        assertTrue("text right", byPosition[3][3] > gap);
    }

    @Test
    public void alignmentMovesTheTextAndRightToLeftMirrorsIt() {
        final int[][] byAlignment = new int[5][];
        // Index 0 is unused. Only alignments 1, 3 and 4 are checked: 1 keeps the text left, 3 ends
        // it near the right padding (107), and 4 centres it on x 60, within 3 pixels.
        for (int alignment = 1; alignment <= 4; alignment++) {
            final TextItem label = label("Hello", 100);
            label.setAlignment(alignment);
            byAlignment[alignment] = Pixels.box(paint(label), TEXT);
        }
        assertTrue(byAlignment[1][0] <= 14);
        assertTrue(byAlignment[3][2] >= 104);
        assertEquals(60, (byAlignment[4][0] + byAlignment[4][2]) / 2, 3);

        final TextItem rightAligned = label("Hello", 100);
        rightAligned.getStyle().setPadding(0, 2, 0, 12);
        rightAligned.setAlignment(3);
        final TextItem mirrored = label("Hello", 100);
        mirrored.getStyle().setPadding(0, 12, 0, 2);
        mirrored.setRightToLeft(true);
        // Right-to-left swaps the horizontal padding and the side the text goes to, so it must
        // paint where right alignment with mirrored padding does.
        assertArrayEquals(Pixels.box(paint(rightAligned), TEXT), Pixels.box(paint(mirrored), TEXT));
    }

    @Test
    public void tooWideTextEndsInAnEllipsisOrIsClipped() {
        final String text = "A text far too wide for its label";
        final Bitmap ellipsis = paint(label(text, 60));
        // The background stops at x 69 (10 + 60 - 1), so nothing is painted past the bounds. The
        // text ends before the 2-pixel right padding.
        assertEquals(69, Pixels.box(ellipsis, BACKGROUND)[2]);
        assertTrue(Pixels.box(ellipsis, TEXT)[2] < 68);
        boolean matched = false;
        // Tries each prefix followed by "..." until one paints identically, so the ellipsis must
        // be some prefix of the text plus the dots.
        for (int count = 0; count < text.length() && !matched; count++) {
            matched = Pixels.same(ellipsis, paint(label(text.substring(0, count) + "...", 60)));
        }
        assertTrue("drawn as a prefix of the text and \"...\"", matched);

        final TextItem clipped = label(text, 60);
        clipped.setEllipsis(false);
        final Bitmap cut = paint(clipped);
        final Bitmap wide = paint(label(text, 180));
        assertTrue(Pixels.box(cut, TEXT)[2] < 68);
        // Within the inner columns 12 to 67, the clipped label has text pixels exactly where a
        // wide label does, so the text is drawn the same way and only cut off.
        for (int x = 12; x < 68; x++) {
            for (int y = 10; y < 30; y++) {
                assertEquals(wide.getImage().getRGB(x, y) == (0xff000000 | TEXT), cut.getImage().getRGB(x, y) == (0xff000000 | TEXT));
            }
        }
    }

    @Test
    public void aButtonShowsTheIconForItsState() {
        final Item button = new Item("OK");
        button.setBounds(0, 0, 100, 20);
        button.setIcon(Pixels.filled(8, 8, ICON));
        button.setDisabledIcon(Pixels.filled(8, 8, 0x0000ff));
        button.setSelected(true);
        // A selected button with no selected icon falls back to its plain icon.
        assertNotNull("no selected icon: the plain one", Pixels.box(paint(button), ICON));
        button.setSelectedIcon(Pixels.filled(8, 8, 0x00ff00));
        assertNotNull(Pixels.box(paint(button), 0x00ff00));
        button.setEnabled(false);
        final Bitmap disabled = paint(button);
        // Once disabled, the disabled icon shows even though the button is still selected and has
        // a selected icon.
        assertNotNull(Pixels.box(disabled, 0x0000ff));
        assertNull(Pixels.box(disabled, 0x00ff00));
    }

    @Test
    public void aLabelWithNoTextPaintsItsBackgroundAndIcon() {
        // Null text is allowed and paints no text pixels.
        final TextItem label = label(null, 100);
        label.setIcon(Pixels.filled(8, 8, ICON));
        final Bitmap screen = paint(label);
        assertNotNull(Pixels.box(screen, BACKGROUND));
        assertNotNull(Pixels.box(screen, ICON));
        assertNull(Pixels.box(screen, TEXT));
    }

    @Test
    public void aFocusedLabelScrollsItsTextLeftAndStopsWhenItLosesFocus() throws InterruptedException {
        // the leading spaces leave room to see the first glyph move left
        final TextItem label = label("          WWWWWWWWWW", 60);
        // Only installed labels scroll when focused, as the last test shows.
        this.renderer.install(label);
        final Bitmap before = paint(label);
        label.setActive(true);
        final int first = Pixels.box(paint(label), TEXT)[0];
        // Leaves time for the ticker to move the text left at least one pixel.
        Thread.sleep(200);
        final int second = Pixels.box(paint(label), TEXT)[0];
        assertTrue(first + " then " + second, second < first);
        label.setActive(false);
        // Losing focus must put the text back exactly where it was before the label was focused.
        assertTrue(Pixels.same(before, paint(label)));
    }

    @Test
    public void textThatHasScrolledOutComesBackFromTheRight() {
        final TextItem label = label("A text far too wide for its label", 60);
        this.renderer.install(label);
        label.setActive(true);
        // An offset far past the text's width. After one paint, it must wrap to about 56 (the
        // 60-pixel width less 4 of padding), so the text comes back in from the right.
        label.setScrollOffset(-1000);
        paint(label);
        assertEquals(56, label.getScrollOffset(), 1);
        // Unfocuses the label so its ticker does not outlive the test.
        label.setActive(false);
    }

    @Test
    public void onlyAnInstalledOverflowingLabelWithScrollingOnScrolls() {
        final TextItem fits = label("Hi", 60);
        final TextItem disabled = label("A text far too wide for its label", 60);
        disabled.setScrollEnabled(false);
        this.renderer.install(fits);
        this.renderer.install(disabled);
        final TextItem notInstalled = label("A text far too wide for its label", 60);
        final TextItem[] labels = {fits, disabled, notInstalled};
        // Covers three cases: text that fits, scrolling turned off, and a label never installed.
        // None of them may start scrolling when focused.
        for (int i = 0; i < labels.length; i++) {
            labels[i].setActive(true);
            assertFalse(labels[i].isScrolling());
        }
    }
}
