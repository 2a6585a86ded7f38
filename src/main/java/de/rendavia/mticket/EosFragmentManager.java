package de.rendavia.mticket;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Shows the shop's screens in the activity's container, each above the one before; back returns to it. */
public class EosFragmentManager {
    private final FragmentActivity activity;
    private final int containerId;

    public EosFragmentManager(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void showFragment(Fragment fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void showFragment(IntentExtras fragment, String tag) {
        showFragment((Fragment) fragment, tag);
    }

    public void showFragment(BaseCartFragment fragment, String tag) {
        showFragment((Fragment) fragment, tag);
    }

    public void addFragment(Fragment fragment, String tag) {
        showFragment(fragment, tag);
    }

    /** Leaves the screen on top, back to the one below it. */
    public void popFragment() {
        activity.getSupportFragmentManager().popBackStack();
    }

    public Fragment getCurrentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    public Fragment findFragmentByTag(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void popBackStack() {
        popFragment();
    }

    /** Leaves every screen above the dashboard. */
    public void clearBackStack() {
        activity.getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
