package app.core;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Every get builds a new UploadRunner, fetching each dependency from its provider at that moment.
 */
public final class TnFactory implements InstanceFactory {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<TransportBackendSource> backendSourceProvider;
    public final InstanceProvider<EventStorage> eventStorageProvider;
    public final InstanceProvider<UploadScheduler> schedulerProvider;
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<StorageGuard> storageGuardProvider;
    public final InstanceProvider<TimeSource> timeSourceProvider;
    public final InstanceProvider<TimeSource> secondaryTimeSourceProvider;
    public final InstanceProvider<HealthMetricsStore> healthMetricsProvider;

    public TnFactory(InstanceProvider<Context> contextProvider, InstanceProvider<TransportBackendSource> backendSourceProvider,
                     InstanceProvider<EventStorage> eventStorageProvider, UploadSchedulerFactory schedulerFactory,
                     InstanceProvider<Executor> executorProvider, InstanceProvider<StorageGuard> storageGuardProvider,
                     InstanceProvider<HealthMetricsStore> healthMetricsProvider) {
        // The two time sources are fixed singletons rather than parameters, so callers cannot
        // supply their own.
        PrimaryTimeSourceFactory primaryTimeSourceFactory = PrimaryTimeSourceFactory.InstanceHolder.INSTANCE;
        SecondaryTimeSourceFactory secondaryTimeSourceFactory = SecondaryTimeSourceFactory.InstanceHolder.INSTANCE;
        this.contextProvider = contextProvider;
        this.backendSourceProvider = backendSourceProvider;
        this.eventStorageProvider = eventStorageProvider;
        // UploadSchedulerFactory itself serves as the provider of the scheduler.
        this.schedulerProvider = schedulerFactory;
        this.executorProvider = executorProvider;
        this.storageGuardProvider = storageGuardProvider;
        this.timeSourceProvider = primaryTimeSourceFactory;
        this.secondaryTimeSourceProvider = secondaryTimeSourceFactory;
        this.healthMetricsProvider = healthMetricsProvider;
    }

    @Override
    public final Object get() {
        // Argument order must match the UploadRunner constructor; both time sources share a type,
        // so swapping them would still compile.
        return new UploadRunner(this.contextProvider.get(), this.backendSourceProvider.get(), this.eventStorageProvider.get(),
                this.schedulerProvider.get(), this.executorProvider.get(), this.storageGuardProvider.get(),
                this.timeSourceProvider.get(), this.secondaryTimeSourceProvider.get(), this.healthMetricsProvider.get());
    }
}
