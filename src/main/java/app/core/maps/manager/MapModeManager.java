package app.core.maps.manager;

import android.content.Context;

import androidx.annotation.Nullable;

import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.screen.BasicMapScreen;

/** Switches a map screen between its modes: the list mode shows the list, the others the map. */
public class MapModeManager {
    @Nullable public final Context context;
    public final BasicMapScreen screen;
    public final MapComponent component;
    public final BasicMapScreen.ViewModeSwitcher switcher;
    @Nullable public OnModeChangedListener modeChangeListener;
    private boolean active;

    public MapModeManager(@Nullable Context context, BasicMapScreen screen, MapComponent component, BasicMapScreen.ViewModeSwitcher switcher) {
        this.context = context;
        this.screen = screen;
        this.component = component;
        this.switcher = switcher;
    }

    public MapMode getCurrentMode() {
        return screen.mapViewState.mapMode;
    }

    /** Shows [mode]; while the screen's view is there, the list or the map is shown at once. */
    public void setMode(MapMode mode) {
        MapMode previous = screen.mapViewState.mapMode;
        screen.mapViewState.mapMode = mode;
        if (active) {
            if (Boolean.TRUE.equals(mode.getSystemModeList())) {
                switcher.showList();
            } else {
                switcher.showMap();
            }
        }
        if (previous != mode && modeChangeListener != null) {
            modeChangeListener.onModeChanged(mode);
        }
    }

    /** Whether the screen has its view, so modes are shown. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public interface OnModeChangedListener {
        void onModeChanged(MapMode mode);
    }
}
