/*
 * Builds a 240x200 screen and paints on it a label left active for half a second, a button with a
 * drawn icon, a password-constrained field with its caret, and a wrapped text area. It then
 * renders a sprite over three frames, measures a list whose values come from the command-line
 * arguments, and sends one StatusEvent through an EventSource. At the end it writes the screen as
 * a PNG to the path in the first argument.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

// The library's one example: java -cp target/classes unnamed.Example OUT.png [ITEM...]
public final class Example {

    private Example() {
    }

    /**
     * The first argument is the output path and any further arguments become list items.
     */
    public static void main(final String[] args) throws IOException, InterruptedException {
        final Bitmap screen = new Bitmap(240, 200);
        final Canvas canvas = new Canvas(screen);
        final TextRenderer renderer = new TextRenderer();

        final TextItem label = new TextItem("A label whose text is too long for it scrolls while it has focus");
        label.setBounds(0, 0, 240, 20);
        label.getStyle().setBackgroundColor(0xffffcc);
        renderer.install(label);
        label.setActive(true);
        // The sleep lets wall-clock time pass, so a time-based scroll offset that has started has
        // moved by the time of painting.
        Thread.sleep(500);
        renderer.paintText(canvas, label);
        label.setActive(false);

        final Bitmap icon = new Bitmap(16, 16);
        final Canvas iconCanvas = new Canvas(icon);
        iconCanvas.setColor(0xcc3300);
        // A byte of 0xff fills at full opacity.
        iconCanvas.fillRect(0, 0, 16, 16, (byte) 0xff);
        final Item button = new Item("Button");
        button.setIcon(icon);
        button.setBounds(0, 24, 120, 24);
        button.getStyle().setBackgroundColor(0xdddddd);
        button.getStyle().setPadding(4, 4, 4, 4);
        renderer.paintItem(canvas, button);

        final EditableItem password = new EditableItem("secret", 1, 12);
        password.setConstraints(0x10000);
        // Offset 6 is the end of the six-character text.
        password.setCaret(6);
        password.setBounds(0, 52, 120, 20);
        password.getStyle().setBackgroundColor(0xeeeeff);
        password.getStyle().setPadding(2, 4, 2, 4);
        renderer.paintEditable(canvas, password);
        renderer.paintCaret(canvas, password);

        // Four rows make this an area; the '\n' forces a break even where the text would fit.
        final EditableItem area = new EditableItem("A text area wraps its lines at spaces\nand at newlines.", 4, 20);
        area.setBounds(0, 76, 150, 64);
        area.getStyle().setBackgroundColor(0xeeffee);
        area.getStyle().setPadding(2, 4, 2, 4);
        renderer.paintEditable(canvas, area);

        final Sprite sprite = Sprite.fromImage(icon, 0, 150);
        sprite.setXMotion(1, 0, 400, 0, 200);
        sprite.setAlphaMotion(2, 0, 400, 255, 64);
        // Three advances of 100, each followed by a render, draw the sprite at three points of its
        // motions.
        for (int i = 0; i < 3; i++) {
            sprite.advance(100);
            sprite.render(canvas, 1, 1);
        }

        final ItemList list = new ItemList(new ItemModel() {
            public int size() {
                // Index 0 holds the output path, so the list shows the arguments after it.
                return args.length - 1;
            }

            public Object get(final int index) {
                return args[index + 1];
            }
        }, new ItemSource() {
            public ModeEvent getCell(final Object value, final int index, final boolean focused) {
                final TextItem cell = new TextItem((String) value);
                // Each cell gets the renderer so it can measure itself; a component without one
                // reports a preferred size of 0.
                renderer.install(cell);
                return cell;
            }
        });
        final ItemSize size = renderer.measureList(list);
        System.out.println("list of " + (args.length - 1) + " items: " + size.getWidth() + "x" + size.getHeight());

        final EventSource source = new EventSource();
        source.addListener(new StatusListener() {
            public void onStatus(final StatusEvent event) {
                // The thread name printed shows which thread EventSource calls its listener on.
                System.out.println("action received on thread " + Thread.currentThread().getName()
                        + ", consumed: " + event.isConsumed());
                event.consume();
            }
        });
        final StatusEvent action = new StatusEvent();
        source.notifyStatus(action);
        System.out.println("action consumed by its listener: " + action.isConsumed());

        ImageIO.write(screen.getImage(), "png", new File(args[0]));
    }
}
