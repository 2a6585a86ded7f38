/*
 * Declares no members, so implementing it adds only the type tag.
 */
package app.core;

public interface EmptyMarker {
}
