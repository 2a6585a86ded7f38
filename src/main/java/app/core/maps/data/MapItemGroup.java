package app.core.maps.data;

import java.util.List;

import core.base.maps.settings.MapSettingsGroup;
import core.base.maps.view.MapSettingsPage;

/** A group of the map's settings; its items are its pages. */
public interface MapItemGroup extends MapSettingsGroup {
    default List<MapSettingsPage> getItems() {
        return getPages();
    }
}
