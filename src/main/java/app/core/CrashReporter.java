/*
 * Holds the application and the log lines waiting to be reported. Creating the shared INSTANCE
 * installs the process-wide uncaught-exception handler.
 */
package app.core;

import android.app.Application;

import java.util.ArrayList;

public final class CrashReporter {
    public static final CrashReporter INSTANCE = new CrashReporter();
    public Application application = null;
    public ArrayList<String> pendingLogs = new ArrayList<>();

    public CrashReporter() {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this));
    }
}
