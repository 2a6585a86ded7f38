/*
 * Value key pairing a map hint type with a label. Two keys are equal when both parts are equal,
 * and the hash uses only the label, so equal keys always hash alike.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes.MapHintType;

public class MapHintKey {
    public final MapHintType type;
    public final String label;

    public MapHintKey(MapHintType type, String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MapHintKey)) {
            return false;
        }
        MapHintKey mapHintKey = (MapHintKey) obj;
        return this.type.equals(mapHintKey.type) && this.label.equals(mapHintKey.label);
    }

    @Override
    public final int hashCode() {
        return this.label.hashCode();
    }
}
