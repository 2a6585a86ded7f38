/*
 * Contract for a scoped component that exposes state and event streams, a last-update timestamp,
 * and suspending refresh and update operations.
 */
package app.core;

public interface StateEventSource extends ScopedComponent {
    void setLastUpdate(long timestamp);

    long getLastUpdate();

    StateStream<StateEvent> getStates();

    EventStream<StateEvent> getEvents();

    Object refresh(ResultContinuation continuation);

    Object apply(StateEvent.Update update, ResultContinuation continuation);
}
