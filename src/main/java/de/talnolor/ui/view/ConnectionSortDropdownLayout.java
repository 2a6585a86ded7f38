/*
 * Keeps the spinner and the view model's sort mode in step in both directions. When the user picks
 * an item, setSortMode is called; when the observed sort mode changes, the spinner selects the
 * matching item. Both directions use one list of modes, which maps positions to mode names and
 * back.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import app.core.ConnectionOverviewViewModel;

/** The bar above the connection overview that offers the sort modes as a drop-down of the sort modes. */
public class ConnectionSortDropdownLayout extends LinearLayout {

    public ConnectionSortDropdownLayout(Context context) {
        super(context);
    }

    public ConnectionSortDropdownLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** A drop-down of the sort modes of [viewModel] showing the selected one; choosing one sorts by it. */
    public void setViewModel(ConnectionOverviewViewModel viewModel, LifecycleOwner owner) {
        // Calling setViewModel again replaces the spinner instead of adding a second one.
        removeAllViews();
        // Read once; the same list backs the adapter and turns positions back into mode names.
        List<String> modes = viewModel.getSortConfiguration().getSortModes();
        Spinner spinner = new Spinner(getContext());
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, modes));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes modes directly because the adapter was built from this
                // list.
                viewModel.setSortMode(modes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewModel.getSortMode().observe(owner, selected -> {
            // A selected mode that is not in the list, or null, gives -1 and leaves the spinner as
            // it is.
            int index = modes.indexOf(selected);
            // Skips modes the spinner already shows, which ends the round trip from a user's pick,
            // through setSortMode, back to this observer.
            if (index >= 0 && spinner.getSelectedItemPosition() != index) {
                spinner.setSelection(index);
            }
        });
    }
}
