/*
 * Adapts one Location and an optional icon to LocationView.ViewModel: the name and icon come from
 * the fields, and every other query gets a fixed answer. The result is a view that shows no
 * description, buttons, notes or lists.
 */
package core.base.ui.viewmodel;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.adapter.CustomListAdapter;

/** What a location view shows of [location]: its name and [icon]; no lists, buttons or notes. */
public class LocationViewModel implements LocationView.ViewModel {

    @NonNull
    public final Location location;
    /**
     * Not final, so a caller can replace the icon after construction, and getIcon then returns the
     * new one; null means no icon.
     */
    @Nullable
    public Drawable icon;

    public LocationViewModel(@NonNull Location location, @Nullable Drawable icon) {
        this.location = location;
        this.icon = icon;
    }

    /**
     * True without a check, because the constructor takes a location marked non-null and the field
     * is final.
     */
    @Override public boolean hasLocation() { return true; }
    @NonNull @Override public Location getLocation() { return location; }
    /**
     * Read from the location on each call, so a renamed location shows its current name.
     */
    @Override public CharSequence getName() { return location.getName(); }
    @Nullable @Override public CharSequence getDescription() { return null; }
    @Nullable @Override public Drawable getIcon() { return icon; }
    @Override public boolean showActionButton() { return false; }
    @Override public boolean showNotification() { return false; }
    @Override public int getNotificationBackground() { return 0; }
    @Override public boolean showAlert() { return false; }
    /**
     * The view can take focus but ignores clicks.
     */
    @Override public boolean shouldBeFocusable() { return true; }
    @Override public boolean shouldBeClickable() { return false; }
    /**
     * All three adapters are null, so the view has no info, redirect or realtime lists to fill.
     */
    @Nullable @Override public CustomListAdapter getInfoAdapter() { return null; }
    @Nullable @Override public CustomListAdapter getRedirectAdapter() { return null; }
    @Nullable @Override public CustomListAdapter getRealtimeAdapter() { return null; }
}
