package app.core;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Stores a transport event and asks for the upload work, both inside the guard's critical section
 * (the store step is a {@link DetailsLoadTask}).
 */
public final class EventScheduler {
    public final EventStore eventStore;
    public final WorkScheduler workScheduler;
    private final SynchronizationGuard guard;

    public EventScheduler(EventStore eventStore, WorkScheduler workScheduler, SynchronizationGuard guard) {
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.guard = guard;
    }

    /** Persists {@code event} for {@code context} and schedules its upload with the first attempt. */
    public void schedule(TransportContext context, EventInternal event) {
        guard.runCriticalSection(new DetailsLoadTask(this, context, event));
    }
}
