package app.core;

/** A place shown as the start or end of a trip summary. */
public interface LocationItem {
}
