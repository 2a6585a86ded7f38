/*
 * Builds the map flyout for one location. The constructor makes a location view and binds it to a
 * view model of the location and icon. createContentView returns that view, wrapped in a column
 * with start and destination buttons when a result callback is set. The one view is reused by
 * every createContentView call.
 */
package core.base.maps.flyout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.search.result.LocationResultCallback;
import core.base.app.AppServices;
import core.base.ui.viewmodel.LocationViewModel;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.view.LocationView;

/** The flyout of a location on the map of [screen]: a location view of its view model, with [icon] when given. */
public class LocationFlyout extends FlyoutContent {

    public final Context context;
    @Nullable
    public final Location location;
    public final BasicMapScreen screen;
    @Nullable
    public final LocationViewModel viewModel;
    public final LocationView view;

    public LocationFlyout(@NonNull AppServices services, @Nullable Location location, @NonNull BasicMapScreen screen, @Nullable Drawable icon) {
        this.context = services.getContext();
        this.location = location;
        this.screen = screen;
        // Without a location there is no view model, and the view stays unbound.
        this.viewModel = location != null ? new LocationViewModel(location, icon) : null;
        this.view = new LocationView(context);
        if (viewModel != null) {
            view.bindViewModel(viewModel);
        }
    }

    @NonNull
    @Override
    public String getTrackingName() {
        // The tracking name is the same for every location.
        return "LOCATION";
    }

    /** The location view; where the map hands picked places on (its result callback), with buttons taking it as start or destination. */
    @NonNull
    @Override
    public View createContentView(@NonNull Context context) {
        // The same view is handed out on each call, so it is first removed from any earlier
        // parent; addView would throw for a view that still has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LocationResultCallback callback = getResultCallback();
        // Without a callback or a location, the plain view is returned with no buttons.
        if (callback == null || location == null) {
            return view;
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        column.addView(view);
        // Each text's index is what the callback receives: 0 for take as start, 1 for take as
        // destination.
        int[] texts = {de.talnolor.android.R.string.haf_menu_take_location_as_start, de.talnolor.android.R.string.haf_menu_take_location_as_target};
        for (int field = 0; field < texts.length; field++) {
            Button button = new Button(context);
            button.setText(texts[field]);
            // The lambda needs an effectively final copy of the loop index, so a click on the
            // second button passes 1.
            int chosen = field;
            button.setOnClickListener(v -> callback.onLocationResult(location, chosen));
            column.addView(button);
        }
        return column;
    }
}
