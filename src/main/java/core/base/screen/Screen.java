package core.base.screen;

import androidx.annotation.Nullable;

import app.core.TalnolorDialogFragment;
import core.base.app.ScreenNavigation;

/**
 * A screen of the app shown through its screen navigation: it runs its setup once it is attached,
 * hears {@link #onShow()} each time it comes to the front and goes back to its parent screen.
 */
public class Screen extends TalnolorDialogFragment {

    /** The screen back leads to, or null for the navigation's previous one. */
    @Nullable
    public Screen parentScreen;

    /** Whether the toolbar shows the back arrow for this screen. */
    public boolean backButtonShown;

    /** Runs [task] once the screen is attached, at once when it is. */
    public final void runWhenReady(Runnable task) {
        runWhenAttached(task);
    }

    public void showBackButton() {
        backButtonShown = true;
    }

    public ScreenNavigation getNavigation() {
        return new ScreenNavigation(app.core.LiveDataUtils.getNavigator(this));
    }

    public void setParentScreen(@Nullable Screen parentScreen) {
        this.parentScreen = parentScreen;
    }

    /** Called each time the screen comes to the front. */
    public void onShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    /** Whether the screen shows the app's toolbar. */
    public boolean showsToolbar() {
        return false;
    }
}
