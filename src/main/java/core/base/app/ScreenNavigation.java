package core.base.app;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.TariffArgs;
import core.base.screen.Screen;

/** The app's screen navigation as the screens of this package see it. */
public class ScreenNavigation {

    public final TariffArgs navigation;

    public ScreenNavigation(TariffArgs navigation) {
        this.navigation = navigation;
    }

    /** The screen shown now when it is such a screen, else null; [root] is kept for the callers. */
    @Nullable
    public Screen getCurrentScreen(boolean root) {
        Fragment current = navigation.getCurrentScreen();
        return current instanceof Screen ? (Screen) current : null;
    }
}
