/*
 * Provider-based factory that builds an Uploader from an injected context, backend registry, event
 * store, work scheduler, executor, synchronization guard and health-metrics store. It also
 * supplies two clocks that it creates itself. Each get call asks every provider again and returns
 * a new Uploader, so nothing is cached here.
 */
package app.core;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class TnFactory implements Factory {
    /**
     * Providers are stored unresolved and only queried when get is called.
     */
    public final Provider<Context> contextProvider;
    public final Provider<BackendRegistry> backendSourceProvider;
    public final Provider<EventStore> eventStorageProvider;
    public final Provider<WorkScheduler> schedulerProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<SynchronizationGuard> storageGuardProvider;
    public final Provider<Clock> timeSourceProvider;
    public final Provider<Clock> secondaryTimeSourceProvider;
    public final Provider<ClientHealthMetricsStore> healthMetricsProvider;

    public TnFactory(Provider<Context> contextProvider, Provider<BackendRegistry> backendSourceProvider,
                     Provider<EventStore> eventStorageProvider, SchedulingModule_WorkSchedulerFactory schedulerFactory,
                     Provider<Executor> executorProvider, Provider<SynchronizationGuard> storageGuardProvider,
                     Provider<ClientHealthMetricsStore> healthMetricsProvider) {
        // The clocks come from the time module factories, not from parameters: the event clock
        // fills the first time-source slot and the uptime clock fills the second.
        TimeModule_EventClockFactory primaryTimeSourceFactory = TimeModule_EventClockFactory.create();
        TimeModule_UptimeClockFactory secondaryTimeSourceFactory = TimeModule_UptimeClockFactory.create();
        this.contextProvider = contextProvider;
        this.backendSourceProvider = backendSourceProvider;
        this.eventStorageProvider = eventStorageProvider;
        // The scheduler factory is stored as a plain Provider, which it implements.
        this.schedulerProvider = schedulerFactory;
        this.executorProvider = executorProvider;
        this.storageGuardProvider = storageGuardProvider;
        this.timeSourceProvider = primaryTimeSourceFactory;
        this.secondaryTimeSourceProvider = secondaryTimeSourceFactory;
        this.healthMetricsProvider = healthMetricsProvider;
    }

    @Override
    public final Object get() {
        // Arguments must follow the Uploader constructor's parameter order; both clocks share the
        // Clock type, so swapping them would still compile without any error.
        return new Uploader(this.contextProvider.get(), this.backendSourceProvider.get(), this.eventStorageProvider.get(),
                this.schedulerProvider.get(), this.executorProvider.get(), this.storageGuardProvider.get(),
                this.timeSourceProvider.get(), this.secondaryTimeSourceProvider.get(), this.healthMetricsProvider.get());
    }
}
