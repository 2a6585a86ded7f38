package core.base.utils;

import java.util.concurrent.Executor;

import de.talnolor.utils.ConcurrencyUtils;

/** The executors the core.base screens hand their work to. */
public final class TaskExecutors {

    /** Runs work on a thread of the app's shared background pool. */
    public static final Executor background = ConcurrencyUtils::runOnBackgroundThread;

    private TaskExecutors() {
    }
}
