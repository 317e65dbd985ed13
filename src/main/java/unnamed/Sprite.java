/*
 * Describes one drawable image whose position, size, tint and alpha can each follow a timed
 * Motion. The image comes either as a Bitmap or by name from an ImageSource, which loads it the
 * first time a frame is needed. With a frame grid set, the image is cut into equal cells once, and
 * the cell shown is picked from the x motion's clock. advance moves every motion forward, and
 * render reads their current values to scale, fade, tint and place the frame on a Canvas.
 */
package unnamed;

public final class Sprite {

    private Bitmap image;
    private String imageName;
    private ImageSource source;
    private Bitmap[] frames;

    private Motion xMotion;
    private Motion yMotion;
    private Motion tintMotion;
    private Motion widthMotion;
    private Motion heightMotion;
    private Motion alphaMotion;

    private int frameWidth;
    private int frameHeight;
    /**
     * A negative duration means no animation: currentFrame returns the whole image.
     */
    private int frameDuration = -1;
    // false while a frame grid is set but the frames have not been cut yet
    private boolean framesCut = true;

    /**
     * Both stay -1 until set; this class only stores them.
     */
    private int layer = -1;
    private int depth = -1;

    private Sprite() {
    }

    public static Sprite fromImage(
            final Bitmap bitmap,
            final int x, final int y) {
        final Sprite sprite = new Sprite();
        sprite.image = bitmap;
        // Both ends of the motion are x, so the value stays fixed until a setter replaces the
        // motion.
        sprite.xMotion = Motion.linear(x, x, 1);
        sprite.xMotion.setStartTime(Long.MAX_VALUE);
        sprite.yMotion = Motion.linear(y, y, 1);
        sprite.yMotion.setStartTime(Long.MAX_VALUE);
        return sprite;
    }

    public final void setFrameGrid(
            final int width, final int height, final int duration) {
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameDuration = duration;
        // Defers cutting to the next currentFrame, which may also reload a dropped image.
        this.framesCut = false;
    }

    public static Sprite fromName(
            final String name, final ImageSource source,
            final int x, final int y) {
        final Sprite sprite = new Sprite();
        sprite.imageName = name;
        sprite.source = source;
        sprite.xMotion = Motion.linear(x, x, 1);
        sprite.xMotion.setStartTime(Long.MAX_VALUE);
        sprite.yMotion = Motion.linear(y, y, 1);
        sprite.yMotion.setStartTime(Long.MAX_VALUE);
        return sprite;
    }

    private Bitmap currentFrame() {
        // a handheld drops the image once it is cut: its source loads it again for a new grid
        if (this.image == null && this.source != null && (this.frames == null || !this.framesCut)) {
            this.image = this.source.loadImage(this.imageName);
            if (this.image == null) {
                return null;
            }
        }
        if (this.frameDuration < 0) {
            return this.image;
        }

        if (!this.framesCut) {
            // Integer division drops partial cells, for example a 100x40 image with 32x20 cells
            // gives 3*2 = 6 frames. A zero cell width or height throws ArithmeticException here.
            this.frames = new Bitmap[(this.image.getWidth() / this.frameWidth) * (this.image.getHeight() / this.frameHeight)];
            int x = 0;
            int y = 0;
            for (int i = 0; i < frames.length; i++) {
                this.frames[i] = this.image.getRegion(x, y, this.frameWidth, this.frameHeight, true);

                // Walks the image row by row. With a width of 100 and cells of 32, x goes 0, 32,
                // 64; then 96 + 32 > 100, so x returns to 0 and y moves down one cell.
                x += this.frameWidth;
                if (x + this.frameWidth > this.image.getWidth()) {
                    x = 0;
                    y += this.frameHeight;
                }
            }
            this.framesCut = true;

            if (System.getProperty("microedition.platform") != null && this.source != null) {
                this.image = null;
            }
        }

        // The animation time comes from xMotion, so replacing the x motion also resets or shifts
        // the frame timing.
        final long now = this.xMotion.getTime();
        final int len = Math.max(1, this.frames.length);
        // The elapsed time over the frame duration gives the step, taken modulo the frame count.
        // For example, 750 ms at 100 ms per frame with 6 frames gives 7 % 6 = frame 1. The clamp
        // keeps a negative time, whose Java remainder is negative, inside the array.
        final int index = Math.min(Math.max(0, (int) ((now / Math.max(1, this.frameDuration)) % len)), len - 1);
        return this.frames[index];
    }

    private static void advanceMotion(final Motion motion, final int dt) {
        if (motion != null) {
            motion.advance(dt);
        }
    }

    final void advance(final int dt) {
        // The x and y motions are set in both factories, so they need no null check, unlike the
        // optional ones below.
        this.xMotion.advance(dt);
        this.yMotion.advance(dt);
        advanceMotion(this.tintMotion, dt);
        advanceMotion(this.widthMotion, dt);
        advanceMotion(this.heightMotion, dt);
        advanceMotion(this.alphaMotion, dt);
    }

    public final void setXMotion(
            final int curve,
            final int startTime,
            final int duration,
            final int from, final int to) {
        // Replacing the x motion also changes the clock that currentFrame uses to pick frames.
        this.xMotion = createMotion(curve, startTime, duration, from, to);
    }

    public final void setYMotion(
            final int curve,
            final int startTime,
            final int duration,
            final int from, final int to) {
        this.yMotion = createMotion(curve, startTime, duration, from, to);
    }

    public final void setTintMotion(
            final int curve,
            final int startTime,
            final int duration,
            final int from, final int to) {
        this.tintMotion = createMotion(curve, startTime, duration, from, to);
    }

    public final void setAlphaMotion(
            final int curve,
            final int startTime,
            final int duration,
            final int from, final int to) {
        this.alphaMotion = createMotion(curve, startTime, duration, from, to);
    }

    public final void setWidthMotion(
            final int curve,
            final int startTime,
            final int duration,
            final int from, final int to) {
        this.widthMotion = createMotion(curve, startTime, duration, from, to);
    }

    public final void setHeightMotion(
            final int curve,
            final int startTime,
            final int duration,
            final int from, final int to) {
        this.heightMotion = createMotion(curve, startTime, duration, from, to);
    }

    private static Motion createMotion(
            final int curve, final int startTime, final int duration,
            final int from, final int to) {
        final Motion motion;
        switch (curve) {
            case 1:
                // The motion gets the end time, not the duration; startTime 200 with duration 300
                // passes 500.
                motion = Motion.linear(from, to, startTime + duration);
                break;
            case 2:
                motion = Motion.square(from, to, startTime + duration);
                break;
            default:
                // Only curve codes 1 and 2 are accepted.
                throw new IllegalArgumentException("Motion type: " + curve);
        }
        motion.setStartTime(startTime);
        return motion;
    }

    final void render(final Canvas canvas, final float scaleX, final float scaleY) {
        // With no alpha motion the sprite is fully opaque, and an alpha of 0 skips loading,
        // scaling and drawing.
        final int alpha = this.alphaMotion == null
                ? 255 : this.alphaMotion.getValue();
        if (alpha == 0) {
            return;
        }
        // The first call may load or cut the image, so a failed load ends rendering here; later
        // calls reuse the result.
        if (this.currentFrame() == null) {
            return;
        }
        Bitmap scaledFrame = this.currentFrame();

        final int scaledWidth;
        {
            // A width motion overrides the frame's own width. Either value is multiplied by the
            // scale, so 32 at scaleX 1.5 draws 48 wide.
            final int frameWidth = this.widthMotion == null
                    ? this.currentFrame() != null ? this.currentFrame().getWidth() : 20
                    : this.widthMotion.getValue();
            scaledWidth = (int) (frameWidth * scaleX);
        }

        final int scaledHeight;
        {
            final int frameHeight = this.heightMotion == null
                    ? this.currentFrame() != null ? this.currentFrame().getHeight() : 20
                    : this.heightMotion.getValue();
            scaledHeight = (int) (frameHeight * scaleY);
        }

        scaledFrame = scaledFrame.scale(scaledWidth, scaledHeight);

        if (alpha != 255) {
            // Only partial alpha creates a faded copy, and the value is narrowed to a byte for
            // withAlpha.
            scaledFrame = scaledFrame.withAlpha((byte) alpha);
        }
        final int tint = this.tintMotion == null
                ? 0 : this.tintMotion.getValue();
        // A tint of 0 means no tint, which is also the value used when no tint motion is set.
        if (tint != 0) {
            scaledFrame = scaledFrame.withTint(tint);
        }

        // The position is scaled like the size, so the sprite keeps its place relative to the
        // scaled scene.
        canvas.drawBitmap(
                scaledFrame,
                (int) (this.xMotion.getValue() * scaleX),
                (int) (this.yMotion.getValue() * scaleY));
    }

    public final int getLayer() {
        return this.layer;
    }

    public final void setLayer(final int layer) {
        this.layer = layer;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(final int depth) {
        this.depth = depth;
    }
}
