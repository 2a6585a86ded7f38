/*
 * Abstract serializable base whose string form is the runtime class name followed by (NOP).
 */
package app.core;

public abstract class NopException extends SerializableBase {
    private static final long serialVersionUID = 9044267456635152283L;

    @Override
    public final String toString() {
        return getClass().getName() + "(NOP)";
    }
}
