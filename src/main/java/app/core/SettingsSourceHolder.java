package app.core;

import javax.inject.Provider;

/**
 * Holds the provider of the settings data source. Stored settings data holds no connections, so its source
 * rebuilds none.
 */
public final class SettingsSourceHolder {
    private SettingsSourceHolder() {
    }

    public static final class Holder {
        public static final Provider<DataSource> INSTANCE = () -> new StoredDataSource("settings");

        private Holder() {
        }
    }
}
