/*
 * Lets the user choose one or more locations for a form field, either in a LocationFragment picker
 * or from the nearest result of a lookup by device position. Each position given to
 * onLocationChanged is stored and sent to the configured "geo_url" as a GeoLocationRequest. The
 * results are sorted by distance, the nearest is selected automatically, and the whole list
 * becomes the picker's suggestions. Picker results come back through onActivityResult under
 * request code 10, and a location product under code 11. The selection is kept in `locations`,
 * shown as newline-joined names, written to JSON in fillJson and checked against config
 * "min"/"max" by LocationCountValidator; loadingState drives the progress bar while a lookup runs.
 */
package de.rendavia.mticket.view.field;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.EosFragmentManager;
import de.rendavia.mticket.IntentExtras;
import de.rendavia.mticket.MobileShopLocation;
import de.rendavia.mticket.TickeosLibraryBaseProduct;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.common.LocationUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UrlUtils;
import de.rendavia.mticket.data.debug.DebugLogger;
import de.rendavia.mticket.data.debug.DebugLoggerEntry;
import de.rendavia.mticket.fragment.debug.invocation.InvocationGson;
import de.rendavia.mticket.fragment.location.LocationFragment;
import de.rendavia.mticket.logging.DebugLoggerProvider;
import de.rendavia.mticket.model.form.FieldDescription;
import de.rendavia.mticket.model.location.LocationModel;
import de.rendavia.mticket.request.RequestBase;
import de.rendavia.mticket.request.geo.GeoLocationRequest;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.view.FieldView;
import de.rendavia.mticket.view.holder.DefaultViewHolder;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.rendavia.mticket.view.validator.FieldValidator;
import de.rendavia.mticket.view.validator.RegexValidator;
import de.tickeos.mobile.android.R;

import app.core.RequestExecutor;
import app.core.RequestResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Location Field class
 */
public class LocationField extends FieldBase implements LocationListener {
    /**
     * Suffix of the instance-state key for the permission flag; stateKey scopes it to
     * LocationField.
     */
    private static final String REQ_PERMISSION = "REQ_PERMISSION";
    private static final int LOADING_STATE_OFF = 0; // loading is off
    /**
     * Set while a position lookup is running: it shows the progress bar and tells an opened picker
     * to show loading.
     */
    private static final int LOADING_STATE_INITIAL = 1;
    private static final String TAG = "ViewTypeLocation";
    /**
     * Current selection; null or empty means no location. Only a field named "via" serializes the
     * whole list, other fields only the first entry.
     */
    private List<LocationModel> locations;
    /**
     * Results of the last position lookup, nearest first, copied into the picker when it opens or
     * when a new lookup finishes.
     */
    private List<LocationModel> suggestions = null;
    private boolean permissionRequested = false;
    private int loadingState = LOADING_STATE_OFF;
    /**
     * Found in createView; while it is null, setLoadingState only records the state.
     */
    private View progressBar;
    /**
     * At most one lookup is kept: a new position or stopLocationUpdates cancels the previous task
     * first.
     */
    private AsyncTask<?, ?, ?> locationTask;
    /**
     * Last device position, passed to the picker so it can work relative to it.
     */
    private Location lastLocation = null;
    private Runnable stopRunnable = new Runnable() {
        @Override
        public final void run() {
            stopLocationUpdates();
        }
    };

    public LocationField(FieldView view) {
        super(view);

        // If a RegexValidator is present, its message is replaced with the location-specific text.
        final int listIndex = getValidators().indexOfType(RegexValidator.class);
        if (listIndex >= 0) {
            getValidators().get(listIndex).setMessage(getContext().getString(R.string.validator_location));
        }

        // The count validator reads "min" and "max" from the config each time it runs.
        getValidators().add(new LocationCountValidator(this));
    }

    @Override
    public final void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        outState.putBoolean(stateKey(LocationField.class, REQ_PERMISSION), this.permissionRequested);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Updates are requested only if the station-geolocation preference is on; when the
        // preference is unset it counts as on.
        if (MobileShopPrefs.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true)) {
            BackendManager.requestLocationUpdates();
        }
        stopLocationUpdates();
    }

    @Override
    public final void onStop() {
        // Updates are removed and the pending lookup is cancelled before the base class stops.
        stopLocationUpdates();
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
        updateLocation(location);
        // The progress bar stays visible until the result callback or one of the failure branches
        // below resets the state.
        setLoadingState(LOADING_STATE_INITIAL); // set initial state and wait for response

        // Without "geo_url" in the config there is nothing to query, so only the stored position
        // changes.
        if (!getModel().getConfig().has("geo_url")) {
            LogCat.e(TAG, "handleMyLocationUpdate: geo_url == null");
            setLoadingState(LOADING_STATE_OFF);
            return;
        }

        String geoUrl;
        GeoLocationRequest request;
        // Any exception while resolving the URL or building the request ends loading and drops
        // this position update.
        try {
            geoUrl = hasConfigKey("geo_url") ? UrlUtils.resolveUrl(getModel().getConfig().get("geo_url").getAsString()) : "";
            request = GeoLocationRequest.create(getContext(), geoUrl, location);
        } catch (Exception e) {
            LogCat.stackTrace(TAG, "handleMyLocationUpdate", e);
            setLoadingState(LOADING_STATE_OFF);
            return;
        }

        final boolean autoSet = true;

        // Cancelling the older task keeps an older position's result from competing with this one.
        if (locationTask != null) {
            locationTask.cancel(true);
            locationTask = null;
        }
        locationTask = new RequestExecutor<List<LocationModel>>(
                new RequestExecutor.RequestCallback<List<LocationModel>>() {
                    @Override
                    public void onCancelled() {
                        // do nothing
                    }

                    @Override
                    public void onResult(RequestResult<List<LocationModel>> result) {
                        // autoSet is a constant true here, so loading ends on every result,
                        // successful or not, before the data is checked.
                        if (autoSet) {
                            setLoadingState(LOADING_STATE_OFF);
                        }
                        // Only HTTP 200 with a non-empty list changes anything; other outcomes
                        // leave the selection and suggestions as they were.
                        if (result.response != null && result.response.getHttpResponse().getStatusCode() == 200) {
                            List<LocationModel> otherLocations = result.data;
                            if (otherLocations != null && !otherLocations.isEmpty()) {
                                // res.get(0) is the nearest result: for stations 800 m and 200 m
                                // from the position, the one 200 m away is selected.
                                final List<LocationModel> res = LocationUtils.sortByDistance(otherLocations, location);

                                // A disabled field keeps its selection, but its suggestions are
                                // still updated below.
                                if (autoSet && !isDisabled()) {
                                    setLocations(Collections.singletonList((res.get(0))));
                                    // Two spaces are added before the text: an ImageSpan over
                                    // [0,1) turns the first space into the place icon, and the
                                    // whole text gets opposite alignment.
                                    SpannableStringBuilder sb = new SpannableStringBuilder();
                                    sb.append("  ");
                                    sb.append(getContext().getString(R.string.tickeos_location_auto_set));
                                    sb.setSpan(new ImageSpan(getContext(), R.drawable.tickeos_ic_action_place), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    sb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, sb.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    setInfoText(sb);
                                }

                                // The static setter also pushes the list into an opened picker.
                                setSuggestions(LocationField.this, res);
                            }
                        }
                    }
                }).execute(new RequestBase[]{request});
    }

    @Override
    public final FieldViewHolder createView(LayoutInflater inflater, FieldDescription field) {
        // The layout is inflated against the field view for its layout params but is not attached;
        // the caller adds it.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_default, getFieldView(), false);
        FieldViewHolder holder = new DefaultViewHolder(layout);
        holder.setLabel(field.getLabel());

        progressBar = holder.getView().findViewById(R.id.tickeos_progressbar);
        // Reapplies the current state, so a lookup that started before the view existed still
        // shows its bar.
        setLoadingState(loadingState);

        return holder;
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        this.permissionRequested = savedInstanceState.getBoolean(stateKey(LocationField.class, REQ_PERMISSION));
    }

    @Override
    public final void onFieldClick(FieldViewHolder holder) {
        BackendManager.requestLocationUpdates();

        // The picker gets the name of the last selected location, for a "via" list its last stop,
        // or null when nothing is selected.
        String lastLocation = null;
        if (locations != null && locations.size() > 0) {
            lastLocation = locations.get(locations.size() - 1).getName();
        }

        // A copy is handed over, so the picker cannot change this field's list directly.
        ArrayList<LocationModel> tmp = null;
        if (locations != null) {
            tmp = new ArrayList<>(locations);
        }

        // An empty string is passed when no "autocomplete_url" is configured.
        String geoUrl = hasConfigKey("autocomplete_url") ? UrlUtils.resolveUrl(getModel().getConfig().get(
                "autocomplete_url").getAsString()) : "";
        LocationFragment picker = new LocationFragment(geoUrl, lastLocation, tmp,
                getModel().getLabel());
        // The picker count is limited only for a field named "via" whose "max" is a JSON
        // primitive, which getAsInt then reads.
        JsonElement variant = getModel().getConfig().get("max");
        if ("via".equals(getModel().getName()) && (variant instanceof JsonPrimitive)) {
            picker.setMaxCount(variant.getAsInt());
        }

        picker.setLoading(loadingState == LOADING_STATE_INITIAL);
        picker.setLocation(this.lastLocation);
        // Request code 10 is the one onActivityResult matches to read the picked locations.
        picker.setTargetFragment(getFieldView().getHost().getFragment(), 10);

        if (suggestions != null) {
            picker.setSuggestions(new ArrayList<>(this.suggestions));
        }

        // The tag matches findFragment("LOCATION"), so later positions and suggestions reach this
        // picker instance.
        showFragment(picker, fragmentTag("LOCATION"));
    }

    /**
     * Returns null when there is no host fragment, no fragment manager or no fragment under the
     * tag; the unchecked cast makes the caller responsible for the requested type.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T findFragment(String name) {
        IntentExtras ext = getFieldView().getHost().getFragment();
        if (ext == null) {
            return null;
        }
        EosFragmentManager fragmentManager = ext.getEosFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        return (T) fragmentManager.findFragmentByTag(fragmentTag(name));
    }

    /** The tag that a screen this field opens is shown and found under. */
    private String fragmentTag(String name) {
        //  compose full tag name
        String fieldId = getFieldId();

        String groupTag = getModel().getGroupName();
        String productTag = getModel().getName();

        // For field id "3", group "trip", name "from" and name argument "LOCATION", the result is
        // "field:3/trip/from/LOCATION".
        String tag = new StringBuilder().append("field:").append(fieldId)
                .append("/").append(groupTag)
                .append("/").append(productTag)
                .append("/").append(name)
                .toString();
        return tag;
    }

    @Override
    public final void fillJson(JsonObject outValues, boolean feedback, boolean ignoreInvisible) {
        // Nothing is written when no location is selected; a "via" field writes a JSON array of
        // all locations, any other field the first location as an object.
        if (locations != null && locations.size() > 0) {
            if (getFieldName().equals("via")) {
                final JsonElement value = JsonHelper.getGson().toJsonTree(locations);
                putValue(outValues, value);
            } else {
                final JsonElement value = JsonHelper.getGson().toJsonTree(locations.get(0));
                putValue(outValues, value);
            }
        }
    }

    @Override
    public final void setValue(String stringValue) {
        // null and "{}" leave the selection untouched; only the progress bar is refreshed.
        if (stringValue != null && !stringValue.equals("{}")) {
            try {
                locations = parseLocations(new JsonParser().parse(stringValue));
            } catch (JsonParseException e) {
                LogCat.stackTrace(TAG, e);
                locations = null;
            }

            super.setValue(joinLocationNames(locations));
        }

        setLoadingState(loadingState);
    }

    @Override
    public final void setLocationsFromJson(JsonElement locationsJson) {
        // Same outcome as setLocations, but without refreshing the progress bar.
        List<LocationModel> locations = parseLocations(locationsJson);
        setDefaultValue(joinLocationNames(locations));
        this.locations = locations;
    }

    /**
     * Names joined by newlines, for example "A" and "B" give "A\nB"; null for a null or empty
     * list.
     */
    private static String joinLocationNames(List<LocationModel> locations) {
        if (locations != null && locations.size() > 0) {
            int pos = 0;
            StringBuilder sb = new StringBuilder();
            for (LocationModel location : locations) {
                if (pos > 0) {
                    sb.append("\n");
                }
                sb.append(location.getName());
                pos++;
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) { // request from LocationFragment
            // Besides RESULT_OK, the value 1 (Activity.RESULT_FIRST_USER) also counts as a picker
            // result; either one replaces the whole selection with the returned list.
            if (resultCode == Activity.RESULT_OK || resultCode == 1) {
                ArrayList<LocationModel> locations = data.getParcelableArrayListExtra(LocationFragment.EXTRA_LOCATIONS);
                setLocations(locations);
            }
        } else if (requestCode == 11) {
            Throwable ex = null;
            MobileShopLocation product = null;
            try {
                if (resultCode == Activity.RESULT_OK) {
                    product = data.getParcelableExtra("de.rendavia.mticket.TickeosLibrary.LOCATION");
                    if (product != null) {
                        this.setLocations(Collections.singletonList(
                                TickeosLibraryBaseProduct.convertMobileShopLocationToBaseLocation(product)));
                    } else {
                        this.setLocations(null);
                    }
                }
            } catch (Throwable e) {
                // The throwable is recorded before it is rethrown, so the finally block can log
                // it.
                ex = e;
                throw e;
            } finally {
                // The debug entry is written whether or not the conversion failed. It holds the
                // product, whether the result was OK and any throwable, and is flushed right away.
                DebugLogger dbg = DebugLoggerProvider.getLogger();
                if (dbg != null) {
                    JsonObject arg1 = new JsonObject();
                    arg1.add("productData", InvocationGson.getGson().toJsonTree(product));

                    dbg.insert(new DebugLoggerEntry(4,
                            "locationPicker",
                            arg1,
                            new JsonPrimitive(resultCode == Activity.RESULT_OK),
                            ex));
                    dbg.flush();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean hasConfigKey(String key) {
        return getModel().getConfig().has(key);
    }

    public final FieldDescription getDefinition() {
        return getModel();
    }

    /**
     * Same list as getStations returns; the caller shares it with this field.
     */
    public final List<LocationModel> getStations() {
        return locations;
    }

    public final void setStations(List<LocationModel> stations) {
        setLocations(stations);
    }

    /**
     * The shown text is derived from the list, and the progress bar is refreshed, so the view
     * matches the new selection.
     */
    public final void setLocations(List<LocationModel> locations) {
        this.locations = locations;
        setDefaultValue(joinLocationNames(locations));

        setLoadingState(loadingState);
    }

    private void updateLocation(Location location) {
        this.lastLocation = location;

        final LocationFragment locationFragment = findFragment("LOCATION");
        if (locationFragment != null) {
            locationFragment.setLocation(location);
        }
    }

    public final void setLoadingState(int state) {
        this.loadingState = state;
        if (progressBar != null) {
            // The bar shows only while a lookup is running and the field is enabled; in every
            // other case it is hidden.
            final int visibility = state == LOADING_STATE_INITIAL && !isDisabled() ? View.VISIBLE :
                    View.GONE;
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    /**
     * removeUpdates is called only when fine or coarse location permission is granted. The task is
     * cancelled and loading reset either way.
     */
    private void stopLocationUpdates() {
        final PackageManager pm = getContext().getPackageManager();
        final String packageName = getContext().getPackageName();
        boolean hasPermissionFine = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                packageName) == PackageManager.PERMISSION_GRANTED;
        boolean hasPermissionCoarse = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                packageName) == PackageManager.PERMISSION_GRANTED;

        if (hasPermissionFine || hasPermissionCoarse) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(
                    Context.LOCATION_SERVICE);
            locationManager.removeUpdates(this);
        }

        if (locationTask != null) {
            locationTask.cancel(true);
            locationTask = null;
        }
        setLoadingState(LOADING_STATE_OFF);
    }

    @Override
    public final boolean validate(boolean showErrors) {
        boolean idValid = super.validate(showErrors);
        // A null or empty list counts as no location; an optional field then passes on idValid
        // alone.
        boolean nameValid = locations != null && locations.size() > 0;

        // A required field must hold a location as well.
        return idValid && (nameValid || !isRequired());
    }

    /**
     * First tries to read one object and wraps it in a singleton list; if Gson rejects that, for
     * example for an array, it reads the input as a list. JSON null or a second failure gives
     * null.
     */
    @Nullable
    private static List<LocationModel> parseLocations(JsonElement jsonArrayOrObj) {
        try {
            final LocationModel location = JsonHelper.getGson().fromJson(jsonArrayOrObj, LocationModel.class);
            return location == null ? null : Collections.singletonList(location);
        } catch (JsonParseException jsonObjectParseFailed) {
            try {
                return JsonHelper.getGson().fromJson(jsonArrayOrObj, LocationModel.LIST_TYPE);
            } catch (JsonParseException e) {
                LogCat.stackTrace(TAG, e);
                return null;
            }
        }
    }

    /**
     * The list is stored in any case, but it goes to an opened picker only when "autocomplete_url"
     * is configured; the picker also stops showing loading then.
     */
    public static void setSuggestions(LocationField self, List<LocationModel> locations) {
        self.suggestions = locations;

        if (self.hasConfigKey("autocomplete_url")) {
            final LocationFragment locationFragment = self.findFragment("LOCATION");
            if (locationFragment != null) {
                locationFragment.setSuggestions(new ArrayList<>(locations));
                locationFragment.setLoading(false);
            }
        }
    }

    /**
     * An inner class, so it checks the enclosing field's current locations rather than the field
     * passed in.
     */
    public final class LocationCountValidator extends FieldValidator {
        public LocationCountValidator(FieldBase field) {
            super(field, null);
        }

        @Override
        public final boolean validate(FieldBase field, boolean ignoreEmpty) {
            final int len = locations == null ? 0 : locations.size();

            JsonElement entry;

            entry = LocationField.this.getModel().getConfig().get("min");
            // For example, with "min" 2 and one location selected, validation fails and the
            // message shows "1"; a missing or non-primitive entry skips the check.
            if (entry instanceof JsonPrimitive && len < entry.getAsInt()) {
                setMessage(LocationField.this.getContext().getString(R.string.tickeos_validator_locationcount_min,
                        String.valueOf(len)));
                return false;
            }

            entry = LocationField.this.getModel().getConfig().get("max");
            // The upper bound works the same way, for example "max" 3 fails with four locations
            // and shows "4".
            if (entry instanceof JsonPrimitive && len > entry.getAsInt()) {
                setMessage(LocationField.this.getContext().getString(R.string.tickeos_validator_locationcount_max,
                        String.valueOf(len)));
                return false;
            }

            return true;
        }
    }
}
