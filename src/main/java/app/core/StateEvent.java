package app.core;

/** A state of a StateEventSource or an event about it; an Update is applied to the source. */
public interface StateEvent {
    interface Update extends StateEvent {
    }
}
