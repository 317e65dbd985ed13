/*
 * A component made of a value model, a cell factory and the spacing between cells.
 */
package unnamed;

// A list: its values become cells through its ItemSource.
public final class ItemList extends ModeEvent {

    private final ItemModel model;
    private final ItemSource itemSource;
    private int spacing;

    public ItemList(final ItemModel model, final ItemSource itemSource) {
        this.model = model;
        this.itemSource = itemSource;
    }

    /**
     * Measured as a whole list by measureList, not by getPreferredSize.
     */
    ItemSize measure(final TextRenderer renderer) {
        return renderer.measureList(this);
    }

    public final ItemModel getModel() {
        return this.model;
    }

    public final ItemSource getItemSource() {
        return this.itemSource;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(final int spacing) {
        this.spacing = spacing;
    }
}
