/*
 * Checks the preferred sizes TextRenderer works out for labels, buttons, fields and lists, with
 * expected values built from the default TextMetrics. installed gives a label padding (1, 2, 3,
 * 4), which adds 6 horizontally and 4 vertically, and an 8x8 icon, then installs it. The last test
 * checks that a style without a font is measured with the default and that this is reported on
 * standard output.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.Test;

public class MeasureTest {

    private static final TextMetrics FONT = TextMetrics.getDefault();

    private final TextRenderer renderer = new TextRenderer();

    private static void assertSize(final int width, final int height, final ItemSize size) {
        // Compares the sizes as "WxH" strings so a failure shows both dimensions at once.
        assertEquals(width + "x" + height, size.getWidth() + "x" + size.getHeight());
    }

    private static void assertPreferred(final int width, final int height, final ModeEvent component) {
        assertEquals(width + "x" + height, component.getPreferredWidth() + "x" + component.getPreferredHeight());
    }

    private TextItem installed(final TextItem label) {
        label.getStyle().setPadding(1, 2, 3, 4);
        label.setIcon(Pixels.filled(8, 8, 0));
        this.renderer.install(label);
        return label;
    }

    @Test
    public void aLabelIsItsTextBesideOrAboveItsIconWithGapAndPadding() {
        final TextItem beside = installed(new TextItem("Hello"));
        // With the icon beside the text, width = icon 8 + gap 2 + text + 6 and height = max(icon,
        // font height) + 4. Stacked, the widths take a max and the heights add up with the gap.
        assertPreferred(8 + 2 + FONT.measure("Hello") + 6, Math.max(8, FONT.getHeight()) + 4, beside);
        final TextItem above = installed(new TextItem("Hello"));
        above.setIconPosition(0);
        assertPreferred(Math.max(8, FONT.measure("Hello")) + 6, 8 + 2 + FONT.getHeight() + 4, above);
    }

    @Test
    public void aButtonIsAsLargeAsItsLargestIcon() {
        final Item button = (Item) installed(new Item("OK"));
        button.setSelectedIcon(Pixels.filled(20, 30, 0));
        // The 20x30 selected icon, not the 8x8 plain one, sets the size.
        assertPreferred(20 + 2 + FONT.measure("OK") + 6, 30 + 4, button);
    }

    @Test
    public void aFieldIsItsColumnsWideAndItsRowsHigh() {
        final EditableItem field = new EditableItem("hi", 2, 5);
        field.getStyle().setPadding(1, 2, 3, 4);
        // The width is 5 columns of 'W' plus 6 of padding, and the height is 2 rows plus 4.
        assertSize(5 * FONT.measure('W') + 6, 2 * FONT.getHeight() + 4, this.renderer.getPreferredSize(field));
        final EditableItem asWideAsItsText = new EditableItem("hello there", 1, 0);
        asWideAsItsText.setWidthMode(1);
        // Width mode 1 with 0 columns takes the text's own width and one line, with no padding
        // since none is set.
        assertSize(FONT.measure("hello there"), FONT.getHeight(), this.renderer.getPreferredSize(asWideAsItsText));
    }

    /**
     * Each cell has a 1-pixel margin on every side, rows are 3 apart, and the list has 2 of
     * padding. asked records every index fetched.
     */
    private ItemList list(final int count, final Vector asked) {
        final ItemList list = new ItemList(new ItemModel() {
            public int size() {
                return count;
            }

            public Object get(final int index) {
                return index == 1 ? "a wider value" : "v" + index;
            }
        }, new ItemSource() {
            public ModeEvent getCell(final Object value, final int index, final boolean focused) {
                asked.addElement(Integer.valueOf(index));
                final TextItem cell = new TextItem((String) value);
                cell.getStyle().setMargin(1, 1, 1, 1);
                MeasureTest.this.renderer.install(cell);
                return cell;
            }
        });
        list.setSpacing(3);
        list.getStyle().setPadding(2, 2, 2, 2);
        return list;
    }

    @Test
    public void aListIsItsWidestCellAndItsRowsWithMarginsSpacingAndPadding() {
        // row is a cell's height plus its top and bottom margins. The width is the widest value,
        // index 1, plus 2 of margin and 4 of padding.
        final int row = FONT.getHeight() + 2;
        final int width = FONT.measure("a wider value") + 2 + 4;
        // For 3 items: the first row, then 2 more rows each with 3 of spacing, plus 4 of padding.
        assertSize(width, row + 2 * (row + 3) + 4, this.renderer.measureList(list(3, new Vector())));

        final Vector asked = new Vector();
        assertSize(width, row + 7 * (row + 3) + 4, this.renderer.measureList(list(8, asked)));
        // Only cells 0 to 4 are fetched, then 0 again, yet the height counts all eight rows.
        assertEquals("[0, 1, 2, 3, 4, 0]", asked.toString());

        // An empty list measures as its padding alone.
        assertSize(4, 4, this.renderer.measureList(list(0, new Vector())));
    }

    @Test
    public void aStyleWithNoFontIsReportedAndMeasuredWithTheDefault() {
        final TextItem label = installed(new TextItem("Hello"));
        label.getStyle().setFont(null);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream console = System.out;
        // Captures System.out to read the warning, and restores it in finally.
        System.setOut(new PrintStream(out, true));
        try {
            assertPreferred(8 + 2 + FONT.measure("Hello") + 6, Math.max(8, FONT.getHeight()) + 4, label);
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().startsWith("Missing font for "));
    }
}
