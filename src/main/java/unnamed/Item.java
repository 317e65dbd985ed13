/*
 * A label with selected and disabled states, each with an optional icon; getCurrentIcon picks the
 * icon to draw, with the disabled state taking precedence over selection.
 */
package unnamed;

// A button.
public final class Item extends TextItem {

    private Bitmap selectedIcon;
    private Bitmap disabledIcon;
    private boolean selected;
    private boolean enabled = true;

    public Item(final String text) {
        super(text);
    }

    /**
     * Hands itself to the renderer overload for Item.
     */
    ItemSize measure(final TextRenderer renderer) {
        return renderer.getPreferredSize(this);
    }

    public final Bitmap getSelectedIcon() {
        return this.selectedIcon;
    }

    public final void setSelectedIcon(final Bitmap selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public final Bitmap getDisabledIcon() {
        return this.disabledIcon;
    }

    public final void setDisabledIcon(final Bitmap disabledIcon) {
        this.disabledIcon = disabledIcon;
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    // the icon for the button's state, or the plain one where that state has none
    public final Bitmap getCurrentIcon() {
        // A disabled button with no disabled icon falls back to the plain icon, even when selected
        // and a selected icon is set.
        final Bitmap stateIcon = !this.enabled ? this.disabledIcon : this.selected ? this.selectedIcon : null;
        return stateIcon != null ? stateIcon : this.getIcon();
    }
}
