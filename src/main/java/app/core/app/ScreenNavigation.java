package app.core.app;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.core.NavigationEntry;
import app.core.TariffArgs;
import app.core.screen.BaseScreen;

/** The app's screen navigation as the map screens see it. */
public class ScreenNavigation extends core.base.app.ScreenNavigation {

    public ScreenNavigation(@NonNull TariffArgs navigation) {
        super(navigation);
    }

    /** The screen shown now when it is a map framework screen, else null; [root] is kept for the callers. */
    @NonNull
    @Override
    public BaseScreen getCurrentScreen(boolean root) {
        Fragment current = navigation.getCurrentScreen();
        return current instanceof BaseScreen ? (BaseScreen) current : null;
    }

    /**
     * Shows [screen]: the one shown already stays, one further down the stack (a parent) or none
     * goes back, any other is put on top.
     */
    public void showScreen(Fragment screen, Object action, int flags) {
        Fragment current = navigation.getCurrentScreen();
        if (screen != null && screen == current) {
            return;
        }
        if (screen == null || screen.isAdded()) {
            navigation.goBack();
        } else {
            navigation.showScreen(screen, action instanceof NavigationEntry ? (NavigationEntry) action : null, flags);
        }
    }

    /** The id of the menu entry whose section is shown, or "" when none is. */
    @NonNull
    public String getActiveModule() {
        NavigationEntry entry = navigation.currentAction();
        return entry != null ? entry.getId() : "";
    }
}
