package core.base.app;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;

import app.core.NavigationActivity;
import app.core.app.ScreenHost;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;

/**
 * The app's services as the core.base screens reach them: a screen host whose context is an
 * activity with the app's screen navigation, and the device's location service.
 */
public class AppServices extends ScreenHost {

    public AppServices(@NonNull Context context) {
        super(context);
    }

    /** The screen navigation of the activity the services were made with. */
    @NonNull
    public app.core.app.ScreenNavigation getNavigation() {
        Context context = getContext();
        while (!(context instanceof NavigationActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof NavigationActivity)) {
            throw new UnsupportedOperationException("the services' context has no screen navigation");
        }
        return new app.core.app.ScreenNavigation(((NavigationActivity) context).getNavigation());
    }

    @NonNull
    public LocationService getLocationService() {
        return LocationServiceFactory.getLocationService(getContext());
    }
}
