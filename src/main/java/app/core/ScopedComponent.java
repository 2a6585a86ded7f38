package app.core;

/** A part that lives as long as the scope that holds it (StateEventSource is one). */
public interface ScopedComponent {
}
