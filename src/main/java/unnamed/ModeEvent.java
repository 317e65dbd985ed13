/*
 * Base of the drawable components, holding bounds, a style, a direction flag, an active flag and
 * an EventSource of its own. setActive reports each call through that source. setRenderer keeps
 * one renderer registered as listener, replacing any previous one. Preferred sizes come from the
 * subclass's measure, which hands the component to the matching renderer method; without a
 * renderer both sizes are 0.
 */
package unnamed;

// A component: bounds, style, direction and focus.
public abstract class ModeEvent {

    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Each component starts with its own style; setStyle can share one instance, and a change to
     * it then shows on every component using it.
     */
    private NamedPayload style = new NamedPayload();
    private boolean rightToLeft;
    private boolean active;
    private TextRenderer renderer;
    private final EventSource events = new EventSource();

    public final void setBounds(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final NamedPayload getStyle() {
        return this.style;
    }

    public final void setStyle(final NamedPayload style) {
        this.style = style;
    }

    public final boolean isRightToLeft() {
        return this.rightToLeft;
    }

    public final void setRightToLeft(final boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(final boolean active) {
        this.active = active;
        // Notifies on every call, whether or not the flag changed.
        this.events.notifyMode(this);
    }

    public final void setRenderer(final TextRenderer renderer) {
        if (this.renderer != null) {
            // Removing the old renderer first keeps a swap from leaving two registered.
            this.events.removeListener(this.renderer);
        }
        this.renderer = renderer;
        this.events.addListener(renderer);
    }

    public final int getPreferredWidth() {
        // Nothing is cached: each call measures again through the renderer.
        return this.renderer == null ? 0 : this.measure(this.renderer).getWidth();
    }

    public final int getPreferredHeight() {
        return this.renderer == null ? 0 : this.measure(this.renderer).getHeight();
    }

    // this component's size as its renderer measures it
    abstract ItemSize measure(TextRenderer renderer);
}
