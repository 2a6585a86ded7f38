package de.rendavia.mticket;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/** The title bar of the shop's activity as one screen sets it up: title, menu, back button. */
public class NavigationController {
    private final AppCompatActivity activity;

    public NavigationController(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setTitle(int titleRes) {
        activity.setTitle(titleRes);
    }

    public void setTitle(CharSequence title) {
        activity.setTitle(title);
    }

    /** While a request runs the screen's way back stays closed. */
    public void setNavigationEnabled(boolean enabled) {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    public void setupMenu() {
        activity.invalidateOptionsMenu();
    }

    /** The up button shows while a screen lies below the current one. */
    public void setupBackButton() {
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(activity.getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    /** The shop has no drawer of its own: the app's drawer stays in the main activity. */
    public void setupDrawer() {
    }

    public void refreshNavigation() {
        setupMenu();
        setupBackButton();
    }

    public void reset() {
        activity.setTitle(activity.getApplicationInfo().labelRes);
    }

    public void refresh() {
        refreshNavigation();
    }
}
