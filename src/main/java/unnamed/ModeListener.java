/*
 * Callbacks for a component becoming active or inactive.
 */
package unnamed;

public interface ModeListener {

    void onActivated(ModeEvent modeEvent);

    void onDeactivated(ModeEvent modeEvent);
}
