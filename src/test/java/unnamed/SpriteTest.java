/*
 * Drives Sprite through its motions, frame grids, named images and alpha, tint and size, then
 * draws it on a 300x100 bitmap at a given scale and checks colour boxes. The asserts show motion
 * arguments as curve, start time, duration, from and to, with advance adding time. With
 * setYMotion(1, 100, 100, 0, 50), y is 0 at 50 ms and 25 at 150 ms, halfway through its span.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SpriteTest {

    private static final int ORANGE = 0xff8040;

    private static Bitmap draw(final Sprite sprite, final float scale) {
        final Bitmap screen = new Bitmap(300, 100);
        sprite.render(new Canvas(screen), scale, scale);
        return screen;
    }

    private static Sprite square(final int rgb) {
        return Sprite.fromImage(Pixels.filled(10, 10, rgb), 0, 0);
    }

    // three 10x10 frames side by side: red, green, blue
    private static Bitmap strip() {
        final Bitmap strip = new Bitmap(30, 10);
        final Canvas canvas = new Canvas(strip);
        canvas.drawBitmap(Pixels.filled(10, 10, 0xff0000), 0, 0);
        canvas.drawBitmap(Pixels.filled(10, 10, 0x00ff00), 10, 0);
        canvas.drawBitmap(Pixels.filled(10, 10, 0x0000ff), 20, 0);
        return strip;
    }

    @Test
    public void aSpriteMovedLinearlyIsDrawnWhereItsMotionIs() {
        final Sprite sprite = square(ORANGE);
        sprite.setXMotion(1, 0, 100, 0, 100);
        sprite.advance(50);
        // At 50 of 100 ms on curve 1, x is 50. After 100 more, the time is past the end, so x
        // holds at 100.
        assertArrayEquals(new int[]{50, 0, 59, 9}, Pixels.box(draw(sprite, 1), ORANGE));
        sprite.advance(100);
        assertArrayEquals(new int[]{100, 0, 109, 9}, Pixels.box(draw(sprite, 1), ORANGE));
        // Scale 2 doubles both the position and the size: x runs from 200 to 219 and y from 0 to
        // 19.
        assertArrayEquals(new int[]{200, 0, 219, 19}, Pixels.box(draw(sprite, 2), ORANGE));
    }

    @Test
    public void motionsFollowTheirCurveFromTheirStartTime() {
        final Sprite sprite = square(ORANGE);
        sprite.setXMotion(2, 0, 100, 0, 100);
        sprite.setYMotion(1, 100, 100, 0, 50);
        sprite.advance(50);
        // Curve 2 gives 25 at the halfway point of 0 to 100, where curve 1 gives 50. The y motion
        // has not started yet, so y is still 0.
        assertArrayEquals(new int[]{25, 0}, java.util.Arrays.copyOf(Pixels.box(draw(sprite, 1), ORANGE), 2));
        sprite.advance(100);
        assertEquals(25, Pixels.box(draw(sprite, 1), ORANGE)[1]);
    }

    @Test
    public void aFrameStripShowsTheFrameForTheElapsedTime() {
        final Sprite sprite = Sprite.fromImage(strip(), 0, 0);
        // Frames 10x10, each shown for 100 ms. At 150 ms the second (green) frame is drawn at the
        // origin, and the red first frame is gone.
        sprite.setFrameGrid(10, 10, 100);
        sprite.advance(150);
        final Bitmap screen = draw(sprite, 1);
        assertArrayEquals(new int[]{0, 0, 9, 9}, Pixels.box(screen, 0x00ff00));
        assertNull(Pixels.box(screen, 0xff0000));
    }

    @Test
    public void onAHandheldTheFrameGridCanBeSetAgainOnceFramesWereCut() {
        final Bitmap strip = strip();
        final int[] asked = new int[1];
        final Sprite named = Sprite.fromName("strip", new ImageSource() {
            public Bitmap loadImage(final String name) {
                asked[0]++;
                return strip;
            }
        }, 0, 0);
        // Switches on the handheld behaviour through this property, which is cleared in finally.
        System.setProperty("microedition.platform", "handheld");
        try {
            final Sprite[] sprites = {named, Sprite.fromImage(strip, 0, 0)};
            for (int i = 0; i < sprites.length; i++) {
                sprites[i].setFrameGrid(10, 10, 100);
                draw(sprites[i], 1);
                draw(sprites[i], 1);
                // After two draws with 10-wide frames, the grid is reset to 20-wide frames. At
                // time 0, the first frame covers the red and green parts, so green appears at x 10
                // to 19.
                sprites[i].setFrameGrid(20, 10, 100);
                final Bitmap screen = draw(sprites[i], 1);
                assertArrayEquals(new int[]{10, 0, 19, 9}, Pixels.box(screen, 0x00ff00));
            }
            // Across the whole loop, the source is asked for the named image exactly twice.
            assertEquals(2, asked[0]);
        } finally {
            System.clearProperty("microedition.platform");
        }
    }

    @Test
    public void alphaTintAndSizeMotionsChangeWhatIsDrawn() {
        final Sprite hidden = square(ORANGE);
        hidden.setAlphaMotion(1, 0, 1, 0, 0);
        hidden.advance(1);
        // With alpha moved to 0, nothing is drawn, and the empty bitmap's pixel stays 0.
        assertEquals(0, draw(hidden, 1).getImage().getRGB(5, 5));

        final Sprite faded = square(ORANGE);
        faded.setAlphaMotion(1, 0, 1, 128, 128);
        faded.advance(1);
        // With alpha held at 128, the pixel's alpha is 128, within one.
        assertEquals(128, draw(faded, 1).getImage().getRGB(5, 5) >>> 24, 1);

        final Sprite tinted = square(0xffffff);
        tinted.setTintMotion(1, 0, 1, 0xff0000, 0xff0000);
        tinted.setWidthMotion(1, 0, 1, 30, 30);
        tinted.setHeightMotion(1, 0, 1, 20, 20);
        tinted.advance(1);
        // A white square tinted red and sized to 30x20 must cover exactly that box in red.
        assertArrayEquals(new int[]{0, 0, 29, 19}, Pixels.box(draw(tinted, 1), 0xff0000));
    }

    @Test
    public void aNamedImageIsDrawnOnceItsSourceHasIt() {
        final Bitmap[] available = new Bitmap[1];
        final int[] asked = new int[1];
        final Sprite sprite = Sprite.fromName("orange", new ImageSource() {
            public Bitmap loadImage(final String name) {
                asked[0]++;
                return "orange".equals(name) ? available[0] : null;
            }
        }, 5, 5);
        // The source returns null on this first draw, so nothing is drawn. The next draw asks
        // again and shows the image at (5, 5).
        assertNull(Pixels.box(draw(sprite, 1), ORANGE));
        available[0] = Pixels.filled(10, 10, ORANGE);
        assertArrayEquals(new int[]{5, 5, 14, 14}, Pixels.box(draw(sprite, 1), ORANGE));
        assertEquals(2, asked[0]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownCurveIsRefused() {
        // Curves 1 and 2 are accepted; 3 must be refused.
        square(ORANGE).setXMotion(3, 0, 100, 0, 100);
    }
}
