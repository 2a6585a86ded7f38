package app.core;

import javax.inject.Provider;

/**
 * Holds the provider of the profile data source. Stored profile data holds no connections, so its source
 * rebuilds none.
 */
public final class ProfileSourceHolder {
    private ProfileSourceHolder() {
    }

    public static final class Holder {
        public static final Provider<DataSource> INSTANCE = () -> new StoredDataSource("profile");

        private Holder() {
        }
    }
}
