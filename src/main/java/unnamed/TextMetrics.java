/*
 * Measures pixel sizes of text for one font through AWT font metrics, with a lazily created shared
 * 12-point plain sans-serif instance for callers without a font of their own.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public final class TextMetrics {

    private static TextMetrics defaultMetrics;

    private final Font font;
    private final FontMetrics metrics;

    public TextMetrics(final Font font) {
        this.font = font;
        // Metrics come from the graphics context of a throwaway 1x1 image, so no visible component
        // or screen is needed.
        this.metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
    }

    /**
     * Synchronization ensures concurrent first calls all receive the same instance.
     */
    public static synchronized TextMetrics getDefault() {
        if (defaultMetrics == null) {
            defaultMetrics = new TextMetrics(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        }
        return defaultMetrics;
    }

    final Font getFont() {
        return this.font;
    }

    final int getAscent() {
        return this.metrics.getAscent();
    }

    public final int getHeight() {
        return this.metrics.getHeight();
    }

    public final int measure(final String text) {
        return this.metrics.stringWidth(text);
    }

    public final int measure(final char c) {
        return this.metrics.charWidth(c);
    }

    /**
     * Measures characters from offset up to offset+length exclusive, e.g. ("hello", 1, 3) measures
     * "ell"; out-of-range values make substring throw.
     */
    public final int measure(final String text, final int offset, final int length) {
        return this.metrics.stringWidth(text.substring(offset, offset + length));
    }
}
