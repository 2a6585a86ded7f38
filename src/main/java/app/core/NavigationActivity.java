package app.core;

import androidx.annotation.NonNull;

/** An activity that holds the app's screen navigation; its screens reach it through their activity. */
public interface NavigationActivity {
    @NonNull
    TariffArgs getNavigation();
}
