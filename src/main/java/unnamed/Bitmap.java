/*
 * Wraps one packed-ARGB BufferedImage and builds new images from it by cropping, nearest-neighbour
 * scaling, fading or tinting. withAlpha and withTint both go through multiply, which visits every
 * pixel and scales each 8-bit channel by a factor out of 255. None of these operations writes to
 * the source image; each returns a freshly allocated TYPE_INT_ARGB image.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

// An ARGB image; each operation returns a new Bitmap.
public final class Bitmap {

    /**
     * The image handed to the constructor is stored as is and getImage returns it, so a Canvas
     * drawing on getImage() changes this Bitmap.
     */
    private final BufferedImage image;

    public Bitmap(final int width, final int height) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public Bitmap(final BufferedImage image) {
        this.image = image;
    }

    public final BufferedImage getImage() {
        return this.image;
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }

    /**
     * The region must lie inside the image, since getRGB throws for coordinates outside it.
     */
    public final Bitmap getRegion(final int x, final int y, final int width, final int height, final boolean keepAlpha) {
        final Bitmap region = new Bitmap(width, height);
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                final int argb = this.image.getRGB(x + i, y + j);
                // Without keepAlpha the alpha byte is forced to 0xff, so 0x00336699 becomes
                // 0xff336699: same colour, fully opaque.
                region.image.setRGB(i, j, keepAlpha ? argb : argb | 0xff000000);
            }
        }
        return region;
    }

    public final Bitmap scale(final int width, final int height) {
        // BufferedImage rejects a zero or negative size, so a 1x1 transparent bitmap is returned
        // instead of throwing.
        if (width <= 0 || height <= 0) {
            // nothing to draw: one blank pixel
            return new Bitmap(1, 1);
        }
        final Bitmap scaled = new Bitmap(width, height);
        final Graphics2D g = scaled.image.createGraphics();
        // Nearest neighbour copies whole source pixels, so edges stay hard and no blended colours
        // appear.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(this.image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    public final Bitmap withAlpha(final byte alpha) {
        // The mask turns the signed byte into 0..255, e.g. (byte) 0x80 is -128 and becomes 128; a
        // tint of 0xffffff leaves every colour channel at 255/255.
        return this.multiply(alpha & 0xff, 0xffffff);
    }

    public final Bitmap withTint(final int rgb) {
        // An alpha factor of 255 keeps each pixel's own alpha.
        return this.multiply(255, rgb);
    }

    // each pixel's alpha multiplied by alpha / 255, each colour channel by the tint's / 255
    private Bitmap multiply(final int alpha, final int tint) {
        final Bitmap result = new Bitmap(this.getWidth(), this.getHeight());
        for (int y = 0; y < this.getHeight(); y++) {
            for (int x = 0; x < this.getWidth(); x++) {
                final int argb = this.image.getRGB(x, y);
                int out = 0;
                // Shifts 0, 8 and 16 take blue, green and red factors from the tint; shift 24 uses
                // the alpha factor instead.
                for (int shift = 0; shift < 32; shift += 8) {
                    final int factor = shift == 24 ? alpha : (tint >> shift) & 0xff;
                    // Integer division rounds down, so a channel of 200 with factor 128 gives
                    // 25600 / 255 = 100; the unsigned shift keeps the alpha byte from going
                    // negative.
                    out |= (((argb >>> shift) & 0xff) * factor / 255) << shift;
                }
                result.image.setRGB(x, y, out);
            }
        }
        return result;
    }
}
