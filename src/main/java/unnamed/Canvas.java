/*
 * Wraps a Graphics2D created on a Bitmap's image and keeps its own copies of clip, colour and font
 * so callers can read them back. The constructor clips to the whole target, picks black and the
 * default font. Each setter updates both the stored field and the Graphics2D, and text is placed
 * by its top edge using the current font's ascent.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

// Draws on a Bitmap.
public final class Canvas {

    private final Graphics2D graphics;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private int color;
    private TextMetrics font;

    public Canvas(final Bitmap target) {
        this.graphics = target.getImage().createGraphics();
        this.setClip(0, 0, target.getWidth(), target.getHeight());
        this.setColor(0);
        this.setFont(TextMetrics.getDefault());
    }

    public final int getClipX() {
        return this.clipX;
    }

    public final int getClipY() {
        return this.clipY;
    }

    public final int getClipWidth() {
        return this.clipWidth;
    }

    public final int getClipHeight() {
        return this.clipHeight;
    }

    public final void setClip(final int x, final int y, final int width, final int height) {
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
        this.graphics.setClip(x, y, width, height);
    }

    public final void setColor(final int rgb) {
        this.color = rgb;
        // Color(int) ignores the top byte, so drawing colour is always opaque: 0x80ff0000 draws
        // solid red.
        this.graphics.setColor(new Color(rgb));
    }

    public final int getColor() {
        return this.color;
    }

    public final void setFont(final TextMetrics font) {
        this.font = font;
        this.graphics.setFont(font.getFont());
    }

    // y is the top of the text
    public final void drawString(final String text, final int x, final int y) {
        // Graphics2D draws from the baseline, so the ascent is added: y = 10 with an ascent of 12
        // puts the baseline at 22.
        this.graphics.drawString(text, x, y + this.font.getAscent());
    }

    public final void drawBitmap(final Bitmap bitmap, final int x, final int y) {
        this.graphics.drawImage(bitmap.getImage(), x, y, null);
    }

    public final void drawLine(final int x1, final int y1, final int x2, final int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public final void fillRect(final int x, final int y, final int width, final int height, final byte alpha) {
        final Composite composite = this.graphics.getComposite();
        // The byte becomes a fraction: (byte) 0xff gives 1.0, (byte) 0x80 gives 128 / 255, about
        // 0.5.
        this.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (alpha & 0xff) / 255f));
        this.graphics.fillRect(x, y, width, height);
        // Restoring the old composite keeps later strings, lines and bitmaps from being faded too.
        this.graphics.setComposite(composite);
    }
}
