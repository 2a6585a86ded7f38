package de.rendavia.mticket.data.debug;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** The shop's debug log: entries are kept until flush writes them to the system log. */
public class DebugLogger {
    private final List<DebugLoggerEntry> pending = new ArrayList<>();

    public synchronized void insert(DebugLoggerEntry entry) {
        pending.add(entry);
    }

    public synchronized void flush() {
        for (DebugLoggerEntry entry : pending) {
            Log.println(entry.getLevel(), "DebugLogger", entry.toString());
        }
        pending.clear();
    }
}
