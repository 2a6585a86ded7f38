/*
 * Bundles three untyped values and reuses them for two unrelated callbacks, casting them
 * differently in each. As a synchronization critical section it stores an event and schedules work
 * for it. As a navigation result callback it pushes map data to a connection details screen. Which
 * callback may run depends on what the constructor received; a mismatch fails with
 * ClassCastException at the casts.
 */
package app.core;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import de.talnolor.maps.data.MapData;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class DetailsLoadTask implements SynchronizationGuard.CriticalSection<Object>, NavigationManagerProvider.Callback {
    public final Object data;
    public final Object owner;
    public final Object request;

    /**
     * Arguments are stored as owner, request, data in that order, which differs from the field
     * declaration order.
     */
    public DetailsLoadTask(Object obj, Object obj2, Object obj3) {
        this.owner = obj;
        this.request = obj2;
        this.data = obj3;
    }

    @Override
    public final Object execute() {
        EventScheduler host = (EventScheduler) this.owner;
        TransportContext request = (TransportContext) this.request;
        EventInternal data = (EventInternal) this.data;
        host.eventStore.persist(request, data);
        // Scheduling is requested only after persist has returned, and the attempt value passed is
        // 1.
        host.workScheduler.schedule(request, 1);
        return null;
    }

    @Override
    public final void onResult(NavigationState navigationSectionManager) {
        ConnectionDetailsScreen screen = (ConnectionDetailsScreen) this.owner;
        Connection connection = (Connection) this.request;
        MapData mapData = (MapData) this.data;
        int i = ConnectionDetailsScreen.DEFAULT_INDEX;
        // getClass throws NullPointerException when owner is null, before the static check runs.
        screen.getClass();
        // Map data is applied only when the connection is not stored and navigable; otherwise this
        // callback changes nothing.
        if (!ConnectionDetailsScreen.isStoredAndNavigable(connection, navigationSectionManager)) {
            screen.mapViewModel.setMapData(mapData, true);
        }
    }
}
