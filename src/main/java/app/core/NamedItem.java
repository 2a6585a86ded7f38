/*
 * Type that can report a name. The interface itself does not use T.
 */
package app.core;

public interface NamedItem<T>
{
    String getName();
}
