package app.core;

import java.io.Serializable;

/** Base of the app's serializable value types. */
public abstract class SerializableBase implements Serializable {
}
