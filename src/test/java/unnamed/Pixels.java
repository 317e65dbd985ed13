/*
 * Bitmap helpers for the tests. filled makes a solid rectangle of one colour, box finds where a
 * colour lies, and same compares two bitmaps pixel for pixel. Colours are matched as opaque ARGB
 * by OR-ing in a full alpha byte, so any partly transparent pixel never matches.
 */
package unnamed;

import java.util.Arrays;

final class Pixels {

    private Pixels() {
    }

    static Bitmap filled(final int width, final int height, final int rgb) {
        final Bitmap bitmap = new Bitmap(width, height);
        final Canvas canvas = new Canvas(bitmap);
        canvas.setColor(rgb);
        canvas.fillRect(0, 0, width, height, (byte) 0xff);
        return bitmap;
    }

    // {minX, minY, maxX, maxY} of the opaque pixels of that colour, null where there is none
    static int[] box(final Bitmap bitmap, final int rgb) {
        int[] box = null;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getImage().getRGB(x, y) == (0xff000000 | rgb)) {
                    // Each matching pixel widens the box, which is replaced by a new array.
                    box = box == null ? new int[]{x, y, x, y}
                            : new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        return box;
    }

    /**
     * Uses only a's width and height, so only that region of both bitmaps is read and compared.
     */
    static boolean same(final Bitmap a, final Bitmap b) {
        final int w = a.getWidth();
        final int h = a.getHeight();
        return Arrays.equals(a.getImage().getRGB(0, 0, w, h, null, 0, w), b.getImage().getRGB(0, 0, w, h, null, 0, w));
    }
}
