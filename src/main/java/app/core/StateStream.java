package app.core;

/** The current state of a StateEventSource and its changes (getStates). */
public interface StateStream<T> {
}
