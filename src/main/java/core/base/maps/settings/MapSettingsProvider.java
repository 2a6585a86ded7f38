package core.base.maps.settings;

/** Where the map's settings are kept: switches by key. */
public interface MapSettingsProvider {

    /** The switch [key] as it was last set, or [defaultValue] when it never was. */
    boolean isEnabled(String key, boolean defaultValue);

    void setEnabled(String key, boolean enabled);
}
