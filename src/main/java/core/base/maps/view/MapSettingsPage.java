package core.base.maps.view;

import androidx.fragment.app.Fragment;

import core.base.maps.settings.MapSettingsProvider;

/** A page of the map's settings: a fragment under its title that reads and sets its settings through its provider. */
public abstract class MapSettingsPage extends Fragment {

    protected MapSettingsProvider settingsProvider;

    public void setSettingsProvider(MapSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public abstract String getPageTitle();
}
