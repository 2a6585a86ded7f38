package core.base.maps.settings;

import java.util.List;

import core.base.maps.view.MapSettingsPage;

/** A group of the map's settings, shown as its pages while it is enabled. */
public interface MapSettingsGroup {

    boolean isEnabled();

    List<MapSettingsPage> getPages();
}
