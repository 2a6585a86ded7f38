/*
 * Runs a map screen whose map area can be expanded and collapsed through the controller of a
 * RequestScreenMapInputLayout, with extra views slid out of the way by paired animations.
 * Animation pairs added before the layout exists wait in pending lists and are moved onto the
 * controller in onCreateView; the screen listens to controller state and drag events only between
 * onStart and onStop. Camera changes while expanded, and short drags of the center marker, go
 * through scheduleCenterUpdate, which debounces them into a CenterRunnable that asks the
 * MapCenterController for the location at the map center. Location search opens a
 * LocationSearchScreen whose callback navigates back and shows the chosen location with the map
 * expanded.
 */
package de.talnolor.maps.screen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import core.base.app.AppServices;
import app.core.app.ScreenNavigation;
import app.core.base.AppConfig;
import core.base.maps.MapCenterController;
import app.core.maps.component.MapZoomParams;
import de.talnolor.maps.events.CameraEvent;
import core.base.maps.event.CameraMoveEvent;
import app.core.maps.event.MapClickEvent;
import app.core.maps.event.MapTouchEvent;
import core.base.maps.flyout.FlyoutContent;
import core.base.maps.flyout.LocationFlyout;
import core.base.maps.listener.MapListenerAdapter;
import core.base.maps.view.MinimizeTouchListener;
import core.base.screen.Screen;
import core.base.ui.MapExpandController;
import core.base.ui.animation.AnimationProvider;
import app.core.ui.search.LocationSearchScreen;
import core.base.ui.viewmodel.LocationViewModel;
import app.core.util.IconResolver;
import core.base.utils.MainThreadRunner;
import core.base.utils.ResolveLocationTask;
import core.base.utils.TaskExecutors;

import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.proxy.location.LifecycleAwareINeedStationCallback;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.RequestScreenMapInputLayout;
import de.talnolor.utils.LocationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpandingMapScreen extends BasicMapScreen
        implements MapExpandController.StateListener, MapExpandController.DragListener, MapCenterController.Callback {

    /**
     * Main-looper handler, so the delayed center lookup always runs on the UI thread, whatever
     * thread scheduled it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single reused instance, so removeCallbacks in scheduleCenterUpdate can cancel a lookup
     * that is still pending.
     */
    public final CenterRunnable centerRunnable = new CenterRunnable();

    public RequestScreenMapInputLayout mapInputLayout;
    public boolean expandingEnabled = true;
    /**
     * The pending start list and the start-restore list are parallel: entry i of one pairs with
     * entry i of the other, and onCreateView copies them by shared index. The end lists below
     * follow the same rule.
     */
    public final List<AnimationProvider> pendingStartAnimations = new ArrayList<>();
    public final List<AnimationProvider> pendingStartRestoreAnimations = new ArrayList<>();
    public final List<AnimationProvider> pendingEndAnimations = new ArrayList<>();
    public final List<AnimationProvider> pendingEndRestoreAnimations = new ArrayList<>();

    public final Set<GestureDetector> gestureDetectors = new HashSet<>();

    public final MapCenterController mapController;
    public final MapEventListener mapEventListener = new MapEventListener();

    /**
     * Set from the fullscreenMapsDisabled argument; when true, the minimize container is hidden
     * from accessibility while collapsed and exposed while expanded.
     */
    public final boolean minimizeAccessibilityEnabled;
    /**
     * When true, clearing the flyout with null content also collapses the map (see
     * showFlyoutContent).
     */
    public boolean collapseOnClear = false;
    public SimpleMenuAction locationSearchAction;
    public View minimizeView;

    /**
     * Refreshed from AppConfig in updateCrosshairMode; when false, camera changes and marker drags
     * trigger no center lookup.
     */
    public boolean crosshairEnabled = true;

    /**
     * Initializes the map controller and adds the {@link #mapEventListener}
     * to the {@link #mapListeners}.
     *
     * @param title                        the screen title
     * @param mapService                   the map service
     * @param fallbackRequestSearchService screen handed on to the base map screen
     * @param fullscreenMapsDisabled       indicating whether full screen maps are disabled
     * @param locationSearchEnabled        whether to add the location search action when full screen maps are enabled
     */
    public ExpandingMapScreen(@Nullable String title, AppServices mapService, Screen fallbackRequestSearchService,
                              boolean fullscreenMapsDisabled, boolean locationSearchEnabled) {
        // The listener is registered at construction, before any view exists, so its callbacks
        // must null-check mapInputLayout.
        super(title, mapService, fallbackRequestSearchService);
        minimizeAccessibilityEnabled = fullscreenMapsDisabled;
        mapController = new MapCenterController(this);
        mapController.callback = this;
        getMapListeners().add(mapEventListener);
        // The search action is added on tablets always, and on phones only when fullscreen maps
        // are not disabled and location search is requested.
        if (MainThreadRunner.isTablet || (!minimizeAccessibilityEnabled && locationSearchEnabled)) {
            // Location search button
            locationSearchAction = addMenuAction(
                    R.string.haf_action_location_search, de.talnolor.android.R.drawable.haf_action_search, 0,
                    this::openLocationSearch);
        }

        // Touch dragging is always disabled
        getLiveMapController().setDragEnabled(false);
    }

    public static AppServices getMapService(ExpandingMapScreen screen) {
        return screen.mapService;
    }

    public static AppServices getScreenMapService(ExpandingMapScreen screen) {
        return screen.mapService;
    }

    /**
     * Empties both the pending lists and the controller's lists together, so the paired lists stay
     * the same length.
     */
    public void clearPendingAnimations() {
        pendingStartRestoreAnimations.clear();
        pendingStartAnimations.clear();
        pendingEndRestoreAnimations.clear();
        pendingEndAnimations.clear();
        if (mapInputLayout != null) {
            MapExpandController controller = mapInputLayout.controller;
            controller.startAnimations.clear();
            controller.startRestoreAnimations.clear();
            controller.endAnimations.clear();
            controller.endRestoreAnimations.clear();
        }
    }

    public boolean isExpanded() {
        // State 2 is the value treated as expanded; a screen with no layout yet counts as
        // collapsed.
        return mapInputLayout != null && mapInputLayout.controller.state == 2;
    }

    public void updateCrosshairMode() {
        // The flag defaults to true when the config has no entry.
        crosshairEnabled = AppConfig.instance.getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true);
        if (mapInputLayout != null) {
            mapInputLayout.setDisableCenterMarker(!crosshairEnabled);
        }
    }

    public final void openLocationSearch() {
        // The current screen is captured so the search callback can navigate back to it after a
        // location is chosen.
        Screen isearch = mapService.getNavigation().getCurrentScreen(true);
        var searchScreen = new LocationSearchScreen.Builder(requireContext(), isearch,
                new LocationSearchCallback(isearch, getLifecycle())).build();
        mapService.getNavigation().showScreen(searchScreen, null, 7);
    }

    @Override
    public void onStateChanged(int state) {
        // Both states record the same tracking event. State 1 hides the minimize container and its
        // children from accessibility, and state 2 restores automatic handling, which matches the
        // initial value set in onCreateView.
        switch (state) {
            case 1:
                Webbug.trackEvent("expandablemap-used");
                if (minimizeView != null && minimizeAccessibilityEnabled) {
                    minimizeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
                break;
            case 2:
                Webbug.trackEvent("expandablemap-used");
                if (minimizeView != null && minimizeAccessibilityEnabled) {
                    minimizeView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                }
                break;
            default:
        }
    }

    public void setExpanded(boolean expanded) {
        // Expanding sets state 2 and notifies listeners directly. Collapsing goes through the
        // layout's collapse and is skipped when the state is already 1.
        if (expanded && mapInputLayout != null && mapInputLayout.controller.state != 2) {
            if (mapInputLayout.controller.state != 2) {
                mapInputLayout.controller.setState(2);
                mapInputLayout.controller.notifyStateChanged(true);
            }
        } else if (!expanded && mapInputLayout != null && mapInputLayout.controller.state != 1) {
            mapInputLayout.collapse();
        }
    }

    public void updatePaddingTop(int paddingTop) {
        // Center and zoom are read before the padding change, because changing the padding can
        // move the visible camera.
        GeoPoint center = getMapView().getCenter();
        float zoom = getMapView().getZoomLevel();

        super.setMapPaddingTop(paddingTop);

        // Re-apply the previous center and zoom level after the padding change.
        if (center != null && center.getLatitudeE6() != 0 && center.getLongitudeE6() != 0) {
            MapZoomParams update = new MapZoomParams();
            update.points = new GeoPoint[]{center};
            update.setZoomLevel(zoom);
            applyCameraUpdate(update);
        }
    }

    //
    // Android life cycle
    //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The menu is rebuilt on attach only when the search action exists.
        if (locationSearchAction != null) {
            refreshMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            minimizeView = view.findViewById(R.id.container_minimize_map);
            // The container is gone on tablets and visible on phones. Its accessibility state
            // follows the current expansion, as in onStateChanged.
            if (minimizeView != null && minimizeAccessibilityEnabled) {
                minimizeView.setVisibility(MainThreadRunner.isTablet ? View.GONE : View.VISIBLE);
                minimizeView.setImportantForAccessibility(
                        isExpanded() ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }

            View minimizeButton = view.findViewById(R.id.button_minimize_map);
            if (minimizeButton != null) {
                minimizeButton.setVisibility(View.VISIBLE);
                minimizeButton.setOnClickListener(new MinimizeClickListener());
                if (minimizeButton instanceof ImageView) {
                    ((ImageView) minimizeButton).setColorFilter(ContextCompat.getColor(getContext(), R.color.haf_request_map_icon_collapse), PorterDuff.Mode.SRC_IN);
                }
            }
            // The touch listener goes on the button when there is one, and falls back to the whole
            // container otherwise.
            if (minimizeButton != null) {
                minimizeButton.setOnTouchListener(new MinimizeTouchListener(this));
            } else if (minimizeView != null) {
                minimizeView.setOnTouchListener(new MinimizeTouchListener(this));
            }

            View mapFrame = view.findViewById(R.id.frag_map_container);
            // The layout is taken only if the frame view has that type; otherwise mapInputLayout
            // stays null and every expand feature is skipped.
            if (mapFrame instanceof RequestScreenMapInputLayout) {
                mapInputLayout = (RequestScreenMapInputLayout) mapFrame;
            }
            if (mapInputLayout != null) {
                mapInputLayout.setExpandingEnabled(expandingEnabled);
                mapInputLayout.setMapScreen(this);
                mapInputLayout.setVisibility(View.VISIBLE);
                // Iterates by index over the start list and reads the restore list at the same
                // index, relying on both lists having equal length. Clearing afterwards stops the
                // same pairs from being added again on a later view creation.
                for (int i = 0; i < pendingStartAnimations.size(); ++i) {
                    mapInputLayout.controller.startAnimations.add(pendingStartAnimations.get(i));
                    mapInputLayout.controller.startRestoreAnimations.add(pendingStartRestoreAnimations.get(i));
                }
                pendingStartAnimations.clear();
                pendingStartRestoreAnimations.clear();

                for (int i = 0; i < pendingEndAnimations.size(); ++i) {
                    mapInputLayout.controller.endAnimations.add(pendingEndAnimations.get(i));
                    mapInputLayout.controller.endRestoreAnimations.add(pendingEndRestoreAnimations.get(i));
                }
                pendingEndAnimations.clear();
                pendingEndRestoreAnimations.clear();
                // Added after the pending lists are moved, so this pair goes straight onto the
                // controller.
                if (minimizeView != null) {
                    addEndAnimations(new HideTranslationAnimation(minimizeView), new RestoreTranslationAnimation(minimizeView));
                }
            }
            updateCrosshairMode();

            View fastSelector = view.findViewById(R.id.view_map_fastselector);
            // On phones the fast selector also slides away when expanding; tablets skip it.
            if (!MainThreadRunner.isTablet && fastSelector != null) {
                fastSelector.setTag("T|left|top");
                addEndAnimations(new HideTranslationAnimation(fastSelector), new RestoreTranslationAnimation(fastSelector));
            }

            ImageButton searchButton = view.findViewById(R.id.button_search);
            if (searchButton != null) {
                searchButton.setOnClickListener(new SearchClickListener());
                IconResolver.apply(searchButton);
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapInputLayout != null) {
            mapInputLayout.controller.stateListeners.add(this);
            mapInputLayout.controller.dragListeners.add(this);

            int state = mapInputLayout.controller.state;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapInputLayout != null) {
            mapInputLayout.controller.stateListeners.remove(this);
            mapInputLayout.controller.dragListeners.remove(this);
        }
    }

    @Override
    public void showFlyoutContent(FlyoutContent content, boolean animate) {
        super.showFlyoutContent(content, animate);

        if (content == null && collapseOnClear) {
            setExpanded(false);
        }
    }

    public void showCenterLocation(@NonNull Location location, boolean showAsUserLocation) {
        // Nothing is shown without a layout, while the transition state is 1, or while the state
        // is 1.
        if (mapInputLayout == null || mapInputLayout.controller.transitionState == 1 || mapInputLayout.controller.state == 1) {
            return;
        }

        // An ongoing location request takes priority, so no center flyout is shown during it.
        if (getLocationManager().isLocating()) {
            return;
        }

        // As a user location, the center marker is hidden and the location is set on the screen;
        // other locations keep the marker and get the target picker icon below.
        if (showAsUserLocation) {
            mapInputLayout.setHideCenterMarker(true);
            setLocation(location);
        }
        LocationFlyout flyout = new LocationFlyout(mapService, location, this, null);
        if (!showAsUserLocation) {
            // other locations get the target picker icon
            LocationViewModel viewModel = flyout.viewModel;
            if (viewModel != null) {
                viewModel.icon = ContextCompat.getDrawable(flyout.context, de.talnolor.android.R.drawable.haf_ic_target_picker_normal);
                flyout.view.bindViewModel(flyout.viewModel);
            }
        }
        // Calls the base version directly, so this class's collapseOnClear check does not run
        // here.
        super.showFlyoutContent(flyout, false);
    }

    @Override
    public void onDragEnd(int idx, float x_off, float y_off) {
        // Only drag index 2 is handled. The marker is reset first, then a lookup is scheduled only
        // for a short drag. For example, offsets (15, -18) stay within 20 on both axes and
        // schedule a lookup, while (25, 0) does not. A lookup is also scheduled only when no
        // location is set and the crosshair is on.
        if (idx == 2) {
            mapInputLayout.resetCenterMarker();

            if (Math.abs(x_off) <= 20 && Math.abs(y_off) <= 20 && getLocation() == null && crosshairEnabled) {
                if (getMapView().getCenter() != null) {
                    scheduleCenterUpdate(getMapView().getCenter());
                }
            }
        }
    }

    /**
     * If the layout is not created yet, the pair waits in the pending lists until onCreateView
     * moves it onto the controller.
     */
    public void addStartAnimations(@NonNull AnimationProvider start, @NonNull AnimationProvider end) {
        if (mapInputLayout != null) {
            MapExpandController controller = mapInputLayout.controller;
            controller.startAnimations.add(start);
            controller.startRestoreAnimations.add(end);
        } else {
            pendingStartAnimations.add(start);
            pendingStartRestoreAnimations.add(end);
        }
    }

    /**
     * Debounces center lookups. Any pending lookup is removed first, so of several calls within
     * 300 ms only the last point is looked up. While the location manager is locating, the pending
     * lookup is cancelled and nothing new is posted.
     */
    public final synchronized void scheduleCenterUpdate(@NonNull GeoPoint center) {
        mainHandler.removeCallbacks(centerRunnable);
        if (!getLocationManager().isLocating()) {
            centerRunnable.setPoint(center);
            mainHandler.postDelayed(centerRunnable, 300);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);

        if (MainThreadRunner.isTablet && mapInputLayout != null) {
            mapInputLayout.setMarkerOffsetHorizontal((left - right) / 2);
            mapInputLayout.setMarkerOffsetVertical((top - bottom) / 2);
        }
    }

    @Override
    public void showLocation(Location loc, boolean toFront) {
        super.showLocation(loc, toFront);

        // Showing a location always requests the expanded state afterwards.
        setExpanded(true);
    }

    public void addEndAnimations(AnimationProvider start, AnimationProvider end) {
        if (mapInputLayout != null) {
            MapExpandController controller = mapInputLayout.controller;
            controller.endAnimations.add(start);
            controller.endRestoreAnimations.add(end);
        } else {
            pendingEndAnimations.add(start);
            pendingEndRestoreAnimations.add(end);
        }
    }

    /**
     * A null screen raises a NullPointerException from throw null; otherwise the runnable goes to
     * MainThreadRunner and the screen itself is not used.
     */
    public static void postToMainThread(ExpandingMapScreen mapScreen, Runnable runnable) {
        if (mapScreen == null) {
            throw null;
        }
        MainThreadRunner.runOnMainThread(runnable);
    }

    /**
     * Runnable that requests the location at a map point; can be removed from the handler before it runs.
     */
    public class CenterRunnable implements Runnable {

        public GeoPoint pendingPoint;

        /**
         * Synchronized so the point written from scheduleCenterUpdate is the point run() reads on
         * the main thread.
         */
        public final synchronized void setPoint(GeoPoint point) {
            pendingPoint = point;
        }

        @Override
        public void run() {
            mapController.requestLocation(pendingPoint);
        }
    }

    /**
     * Listener registered on the map. Schedules center updates on map changes.
     */
    public class MapEventListener extends MapListenerAdapter {

        public GeoPoint lastCenter;
        public float lastZoom;
        public boolean ignoreNextChange = false;

        @Override
        public void onCameraChanged(@NonNull CameraEvent event) {
            // A lookup is scheduled only when the layout exists, the crosshair and expanding are
            // enabled, this change is not being skipped, the state is 2, no transition in state 1
            // is running, the center or zoom differs from the last scheduled one, and the location
            // manager has no active request. In every other case the center marker is only reset.
            boolean update = mapInputLayout != null && crosshairEnabled && expandingEnabled && !ignoreNextChange && mapInputLayout.controller.state == 2 && mapInputLayout.controller.transitionState != 1 &&
                    (!event.getCenter().equals(lastCenter) || event.getZoom() != lastZoom) && getLocationManager().activeRequest == null;
            if (update) {
                lastCenter = event.getCenter();
                lastZoom = event.getZoom();
                scheduleCenterUpdate(lastCenter);
            } else if (mapInputLayout != null) {
                mapInputLayout.resetCenterMarker();
            }
            // The skip flag is cleared after every camera change, so setting it suppresses exactly
            // one change.
            ignoreNextChange = false;
        }

        @Override
        public void onCameraMove(@NonNull CameraMoveEvent event) {
            if (mapInputLayout != null) {
                mapInputLayout.setHideCenterMarker(true);
            }
        }

        @Override
        public void onMapTouch(@NonNull MapTouchEvent event) {
            // Touching or clicking the map cancels any lookup running in the map controller.
            mapController.cancel();
            if (mapInputLayout != null) {
                mapInputLayout.setHideCenterMarker(true);
            }
        }

        @Override
        public void onMapClick(@NonNull MapClickEvent event) {
            mapController.cancel();
        }

    }

    /**
     * @see #addEndAnimations(AnimationProvider, AnimationProvider)
     */
    public class RestoreTranslationAnimation implements AnimationProvider {

        public final View view;

        public RestoreTranslationAnimation(@NonNull View view) {
            this.view = view;
        }

        @NonNull
        @Override
        public Animator createAnimator() {
            // Animates translationY from wherever the hide animation left it back to 0.
            float oldOffset = view.getTranslationY();
            return ObjectAnimator.ofFloat(view, "translationY", oldOffset, 0).
                    setDuration(getContext().getResources().getInteger(de.talnolor.android.R.integer.haf_duration_request_restore_enter));
        }

    }

    /**
     * @see #addEndAnimations(AnimationProvider, AnimationProvider)
     */
    public class HideTranslationAnimation implements AnimationProvider {

        public final View view;

        public HideTranslationAnimation(@NonNull View view) {
            this.view = view;
        }

        @NonNull
        @Override
        public Animator createAnimator() {
            float oldOffset = view.getTranslationY();
            // Shifts the view up by its bottom coordinate, which pushes it above its parent's top
            // edge. For example, translation 0 and bottom 120 animate from 0 to -120.
            float newOffset = oldOffset - view.getBottom();
            return ObjectAnimator.ofFloat(view, "translationY", oldOffset, newOffset).
                    setDuration(getContext().getResources().getInteger(de.talnolor.android.R.integer.haf_duration_request_restore_exit));
        }

    }

    /**
     * LocationSearchCallback that will apply the request search service, after a location is found.
     */
    public class LocationSearchCallback extends LifecycleAwareINeedStationCallback {

        public final Screen request;

        /**
         * Registers on the given lifecycle right away; the observer is moved to the map screen's
         * lifecycle when a location is selected.
         */
        public LocationSearchCallback(Screen request, Lifecycle lifecycle) {
            this.request = request;
            this.lifecycle = lifecycle;
            lifecycle.addObserver(this);
        }

        @Override
        public void onLocationSelected(final Location location, int callbackId) {
            // Switches the stored lifecycle to this map screen's and registers there, so the later
            // removeObserver in onLocationResolved acts on the map screen's lifecycle.
            Lifecycle mapLifecycle = ExpandingMapScreen.this.getLifecycle();
            lifecycle = mapLifecycle;
            mapLifecycle.addObserver(this);
            super.onLocationSelected(location, callbackId);

            // Navigation back to the captured screen is posted to the main thread.
            postToMainThread(ExpandingMapScreen.this, () -> {
                ScreenNavigation mapScreenService = getMapService(ExpandingMapScreen.this).getNavigation();
                mapScreenService.showScreen(request, request, 9);
            });
        }

        @MainThread
        @Override
        public void onLocationResolved(@Nullable Location location, int callbackId) {
            if (location != null) {
                // A current-position location is handed to a ResolveLocationTask on the background
                // executor with this callback, and returns without showing anything or removing
                // the observer.
                if (location.getType() == LocationUtils.TYPE_CURRENT_POSITION) {
                    // resolve the location first
                    ResolveLocationTask resolveLocationTask = new ResolveLocationTask(
                            getScreenMapService(ExpandingMapScreen.this).getContext(),
                            mapService.getLocationService(), null, this, 0);
                    TaskExecutors.background.execute(resolveLocationTask);
                    return;
                }
                // skip the next camera change
                mapEventListener.ignoreNextChange = true;
                // apply the pending location
                if (mapInputLayout != null) {
                    mapInputLayout.setHideCenterMarker(true);
                }
                // The location is shown after a 350 ms delay posted on the map content view. That
                // call expands the map through showLocation, and the preceding flag stops the
                // camera change it causes from starting a center lookup.
                getMapContent().postDelayed(() -> showLocation(location, true), 350L);
                if (lifecycle != null) {
                    lifecycle.removeObserver(this);
                }
            }
        }
    }

    /**
     * Opens the location search.
     */
    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Follows the same steps as openLocationSearch.
            Screen request = mapService.getNavigation().getCurrentScreen(true);
            var searchScreen = new LocationSearchScreen.Builder(requireContext(),
                    request, new LocationSearchCallback(request, getLifecycle())).build();
            mapService.getNavigation().showScreen(searchScreen, null, 7);
        }

    }

    /**
     * Dismisses the flyout and collapses the map when the minimize button is clicked.
     */
    public class MinimizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The flyout is dismissed before collapsing.
            dismissFlyout();
            if (mapInputLayout != null) {
                mapInputLayout.collapse();
            }
        }
    }
}
