/*
 * Callback told when something becomes visible (true) or hidden (false).
 */
package app.core;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
