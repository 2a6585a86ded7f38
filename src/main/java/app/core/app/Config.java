package app.core.app;

import de.talnolor.app.MainConfig;

/** The app's configuration as the map screens read it: its settings are the app's MainConfig. */
public final class Config {
    public static final Config current = new Config();

    public final MainConfig properties = MainConfig.INSTANCE;

    private Config() {
    }
}
