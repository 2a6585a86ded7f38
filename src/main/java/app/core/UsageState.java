/*
 * Enumerates usage states, from unknown and unused through ended, canceled or not assignable.
 */
package app.core;

public enum UsageState {
    UNKNOWN,
    NOT_USED,
    IN_USE,
    USAGE_ENDED,
    USAGE_ENDED_AND_PRICE_AVAILABLE,
    USAGE_CANCELED,
    USAGE_NOT_ASSIGNABLE
}
