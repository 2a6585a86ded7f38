/*
 * Forwards lifecycle events from a LifecycleOwner to a
 * NavigationManagerProvider.ServiceBindingLifecycleObserver. callMethods picks the observer method
 * that matches the event, passing the owner for start and destroy but not for stop, and ignores
 * every other event.
 */
package de.talnolor.navigation;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class NavigationManagerProvider_ServiceBindingLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final NavigationManagerProvider.ServiceBindingLifecycleObserver observer;

    NavigationManagerProvider_ServiceBindingLifecycleObserver_LifecycleAdapter(NavigationManagerProvider.ServiceBindingLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny are dropped, so the observer is reached only through the dispatch
        // for a specific event.
        if (onAny) return;
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the call runs only if the logger approves it, which lets the logger
            // hold back a method it has already seen; with no logger the call always runs.
            if (!hasLogger || logger.approveCall("onStart", 2)) {
                observer.onStart(owner);
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                observer.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                observer.onDestroy(owner);
            }
            return;
        }
    }
}
