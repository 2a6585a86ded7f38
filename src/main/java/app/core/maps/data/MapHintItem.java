package app.core.maps.data;

/** A hint to show over the map for a while: its text. */
public class MapHintItem {
    public final CharSequence text;
    public final long durationMillis;

    public MapHintItem(CharSequence text, long durationMillis) {
        this.text = text;
        this.durationMillis = durationMillis;
    }
}
