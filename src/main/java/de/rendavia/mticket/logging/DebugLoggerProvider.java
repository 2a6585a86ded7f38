/*
 * Hands every caller the same DebugLogger, created once when this class is first loaded; the
 * private constructor blocks instances.
 */
package de.rendavia.mticket.logging;

import de.rendavia.mticket.data.debug.DebugLogger;

public final class DebugLoggerProvider {
    private static final DebugLogger LOGGER = new DebugLogger();

    private DebugLoggerProvider() {
    }

    public static DebugLogger getLogger() {
        return LOGGER;
    }
}
