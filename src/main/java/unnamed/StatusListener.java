/*
 * Callback for a StatusEvent, which the listener may consume.
 */
package unnamed;

public interface StatusListener {

    void onStatus(StatusEvent event);
}
