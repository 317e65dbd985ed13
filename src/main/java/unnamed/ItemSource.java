/*
 * Turns a list value at an index into the component that draws it, told whether that entry has
 * focus.
 */
package unnamed;

public interface ItemSource {

    ModeEvent getCell(Object value, int index, boolean focused);
}
