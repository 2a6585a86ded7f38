package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The process's handler of uncaught exceptions that {@link CrashReporter} installs: it keeps the
 * crash's log lines (the thread and the stack trace, one line each) in the reporter's pendingLogs,
 * then hands the crash on to the handler that was installed before it.
 */
public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    private final CrashReporter reporter;
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public UncaughtHandler(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        synchronized (reporter.pendingLogs) {
            reporter.pendingLogs.add("FATAL EXCEPTION: " + thread.getName());
            for (String line : trace.toString().split("\\r?\\n")) {
                reporter.pendingLogs.add(line);
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }
}
