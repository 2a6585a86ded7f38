/*
 * Runs a place search for one location field. Text changes start a lookup, the results or the
 * given suggestions are drawn as tappable rows, and a tap returns a list of places. The
 * constructor's values (url, last name, held locations, label) live in the arguments bundle.
 * maxCount, position and suggestions are plain fields set by the hosting code. A new search
 * cancels the one still running, and every redraw reads the query box to choose between
 * suggestions and results.
 */
package de.rendavia.mticket.fragment.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.RequestExecutor;
import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.common.LocationUtils;
import de.rendavia.mticket.model.location.LocationModel;
import de.rendavia.mticket.request.geo.GeoLocationRequest;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The station picker of a location field: the typed text is looked up at the field's autocomplete URL (with no
 * text, the suggestions near the position show); a tap on a place hands the field's locations back to the target
 * screen (EXTRA_LOCATIONS) and closes the picker. A field that holds several places (maxCount) adds the choice.
 */
public class LocationFragment extends BaseCartFragment {
    public static final String EXTRA_LOCATIONS = "de.rendavia.mticket.EXTRA_LOCATIONS";
    /**
     * The default of 1 means a choice replaces whatever the field held.
     */
    private int maxCount = 1;
    /**
     * Kept so that onViewCreated can apply the flag when the view appears after setLoading was
     * called.
     */
    private boolean loading;
    private Location location;
    private ArrayList<LocationModel> suggestions = new ArrayList<>();
    private List<LocationModel> results = new ArrayList<>();
    /**
     * The lookup in flight, or null; only one is tracked at a time.
     */
    private RequestExecutor<List<LocationModel>> search;

    public LocationFragment() {
    }

    public LocationFragment(String url, String lastName, ArrayList<LocationModel> locations, String label) {
        Bundle args = initArguments();
        args.putString("url", url);
        args.putString("last_name", lastName);
        args.putParcelableArrayList("locations", locations);
        args.putString("label", label);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Without a view, only the flag is stored.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (getView() != null) {
            getView().findViewById(R.id.tickeos_progressbar).setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /** The device's position: results show nearest first. */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Redraws at once if the view exists. Otherwise showPlaces returns early and the list is drawn
     * once the view is built.
     */
    public void setSuggestions(ArrayList<LocationModel> suggestions) {
        this.suggestions = suggestions;
        showPlaces();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        getActivity().setTitle(initArguments().getString("label"));
        getNavigationController().setupBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tickeos_fragment_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoading(loading);
        EditText query = view.findViewById(R.id.tickeos_location_query);
        query.setHint(initArguments().getString("label"));
        // The text is set before the watcher is added, so it starts no search; the explicit search
        // call below covers it.
        query.setText(initArguments().getString("last_name"));
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        // Fills the list for the starting text: suggestions when blank, a lookup otherwise.
        search(query.getText().toString().trim());
    }

    private void search(String text) {
        // Cancelling the previous lookup keeps a quick series of keystrokes from leaving several
        // requests running.
        if (search != null) {
            search.cancel(true);
            search = null;
        }
        String url = initArguments().getString("url");
        // Old results are dropped first, so a blank text or a missing url never shows the previous
        // search's places.
        results = new ArrayList<>();
        // With no text, the suggestions show. With typed text but no url, results stay empty and
        // the list ends up with no rows.
        if (text.isEmpty() || url == null || url.isEmpty()) {
            showPlaces();
            return;
        }
        search = new RequestExecutor<>(result -> {
            // A result without data counts as no matches.
            results = result.data == null ? new ArrayList<>() : result.data;
            showPlaces();
        });
        search.execute(GeoLocationRequest.create(requireContext(), url, text));
    }

    /** The search's results, or the suggestions while nothing is typed; nearest first where the position is known. */
    private void showPlaces() {
        View view = getView();
        // Nothing to draw before the view exists or after it is destroyed.
        if (view == null) {
            return;
        }
        EditText query = view.findViewById(R.id.tickeos_location_query);
        List<LocationModel> places = query.getText().toString().trim().isEmpty() ? suggestions : results;
        if (location != null) {
            places = LocationUtils.sortByDistance(places, location);
        }
        LinearLayout list = view.findViewById(R.id.tickeos_location_results);
        // The rows are rebuilt from scratch on each call.
        list.removeAllViews();
        for (final LocationModel place : places) {
            TextView row = (TextView) LayoutInflater.from(requireContext()).inflate(R.layout.tickeos_location_row, list, false);
            row.setText(place.getName());
            row.setOnClickListener(v -> choose(place));
            list.addView(row);
        }
    }

    /** Closes the picker and hands the field its locations: the choice, added to the ones held where several fit. */
    private void choose(LocationModel place) {
        ArrayList<LocationModel> chosen = new ArrayList<>();
        ArrayList<LocationModel> held = initArguments().getParcelableArrayList("locations");
        // Example with maxCount 3 and held [A, B, C]: the loop removes A, then D is added, giving
        // [B, C, D], so the list never grows past maxCount. With maxCount 1, the result is just
        // [place].
        if (maxCount > 1 && held != null) {
            chosen.addAll(held);
            while (chosen.size() >= maxCount) {
                chosen.remove(0);
            }
        }
        chosen.add(place);
        // Target and request code are read before the picker is popped. popBackStackImmediate
        // removes it synchronously, and only then does the target hear of the choice.
        Fragment target = getTargetFragment();
        int requestCode = getTargetRequestCode();
        Intent data = new Intent().putParcelableArrayListExtra(EXTRA_LOCATIONS, chosen);
        getParentFragmentManager().popBackStackImmediate();
        if (target != null) {
            target.onActivityResult(requestCode, Activity.RESULT_OK, data);
        }
    }
}
