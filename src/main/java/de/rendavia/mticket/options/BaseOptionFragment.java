/*
 * Shows the options screen as a list built in code. onViewCreated fills the item list and then
 * calls refreshList, which rebuilds every row from scratch. For each item, the row first refreshes
 * its state and is skipped if the item is hidden for the backend's current auth type. Otherwise
 * the row binds the item's title, footer and checkbox. Tapping a row hands this fragment to the
 * item, which gives the item access to the public refreshList.
 */
package de.rendavia.mticket.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.options.items.BaseOptionItem;
import de.rendavia.mticket.options.items.CheckBoxItemSavePersonalData;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/** The shop's options screen: its option items, each shown where visible; a tap hands the item its action. */
public class BaseOptionFragment extends BaseCartFragment {
    /**
     * Filled again on each onViewCreated. refreshList reads from this list every time it redraws.
     */
    private final List<BaseOptionItem> items = new ArrayList<>();

    @Override
    public boolean isAuthenticationRequired() {
        // The options screen opens without a signed-in customer.
        return false;
    }

    @Override
    public void setupNavigation() {
        getActivity().setTitle(R.string.tickeos_options_title);
        getNavigationController().setupBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tickeos_fragment_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first so that a recreated view does not add the personal-data item a second
        // time.
        items.clear();
        items.add(new CheckBoxItemSavePersonalData(requireContext()));
        // Must run after the view exists, because refreshList finds the list container through
        // requireView.
        refreshList();
    }

    /** Reads every item's state again and shows the visible ones. */
    public void refreshList() {
        LinearLayout list = requireView().findViewById(R.id.tickeos_options_list);
        // Drops the old rows so that repeated calls do not stack duplicate rows.
        list.removeAllViews();
        for (final BaseOptionItem item : items) {
            // Runs before the visibility check and the checkbox reads, so both see the item's
            // current state.
            item.update();
            if (!item.isVisible(BackendManager.getInstance().getAuthType())) {
                continue;
            }
            View row = LayoutInflater.from(requireContext()).inflate(R.layout.tickeos_option_item, list, false);
            ((TextView) row.findViewById(R.id.tickeos_option_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.tickeos_option_footer)).setText(item.getFooter());
            CheckBox checkBox = row.findViewById(R.id.tickeos_option_checkbox);
            // State 0 hides the checkbox and any other value shows it. Only state 2 checks it, so
            // state 1 gives an empty box.
            checkBox.setVisibility(item.getCheckboxState() == 0 ? View.GONE : View.VISIBLE);
            checkBox.setChecked(item.getCheckboxState() == 2);
            // Each listener captures its own loop item, so a tap always acts on the item of that
            // row.
            row.setOnClickListener(v -> item.onAction(this));
            list.addView(row);
        }
    }
}
