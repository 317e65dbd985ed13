package unnamed;

public abstract class BaseRenderer {

    // milliseconds between two one-pixel steps of a focused label's ticker
    private static final long TICKER_DELAY = 50;

    // fills the component's bounds, then sets the canvas up for its text
    final void paintBackground(final Canvas canvas, final ModeEvent modeEvent) {
        final NamedPayload style = modeEvent.getStyle();
        canvas.setColor(style.getBackgroundColor());
        // The whole bounds take the background colour, padding included, so a label of width 100
        // at x 10 fills 10 to 109.
        canvas.fillRect(modeEvent.getX(), modeEvent.getY(), modeEvent.getWidth(), modeEvent.getHeight(), (byte) 0xff);
        // Font and text colour are set last, so text drawn after this call uses them and not the
        // background colour.
        canvas.setFont(style.getFont());
        canvas.setColor(style.getColor());
    }

    final long tickerDelay() {
        return TICKER_DELAY;
    }
}
