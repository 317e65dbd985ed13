/*
 * Callback receiving a key together with a style object.
 */
package unnamed;

public interface NamedListener {

    void onNamedEvent(String key, NamedPayload value);
}
