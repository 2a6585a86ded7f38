/*
 * Listener that receives one of three lifecycle State values through onStateChanged.
 */
package app.core;

public interface LifecycleListener {

    void onStateChanged(State state);

    enum State {
        NOT_STARTED,
        NOT_PAUSED,
        NOT_RESUMED
    }
}
