package app.core;

/** Events of a StateEventSource as they happen, with no current value (getEvents). */
public interface EventStream<T> {
}
