/*
 * Builds a scrolling list of ticket rows from the local database when its view is created. The tab
 * argument chooses between valid and expired tickets. Each row goes to TicketRowBinder with this
 * fragment as both host and event listener.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.store.ticket.TicketDataSource;
import de.rendavia.mticket.ticket.TicketEventListener;
import de.tickeos.mobile.android.R;

import java.util.List;

/** The customer's valid or expired tickets (the tab in the arguments), in rows as on the dashboard. */
public class TicketListFragment extends BaseCartFragment implements TicketEventListener {
    /**
     * The tab goes into the arguments bundle so that tab() can read it back in later callbacks.
     */
    public static TicketListFragment newInstance(TicketListTabId tab) {
        TicketListFragment fragment = new TicketListFragment();
        fragment.initArguments().putSerializable("tab", tab);
        return fragment;
    }

    private TicketListTabId tab() {
        TicketListTabId tab = (TicketListTabId) initArguments().getSerializable("tab");
        // A missing argument falls back to VALID, so a fragment created without newInstance lists
        // valid tickets.
        return tab == null ? TicketListTabId.VALID : tab;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        getNavigationController().setTitle(tab() == TicketListTabId.VALID ? R.string.tickeos_dashboard_headline_valid_tickets
                : R.string.tickoes_dashboard_show_expired_tickets);
        getNavigationController().setupBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Tickets are read synchronously while the view is built. The list shows the database as
        // it was at that moment and is not refreshed here.
        TicketDataSource source = new TicketDataSource(requireContext(), DatabaseProvider.getInstance(requireContext()));
        List<BaseTicketMeta> tickets = tab() == TicketListTabId.VALID ? source.getTickets() : source.getExpiredTickets();
        for (BaseTicketMeta meta : tickets) {
            // Inflated with the list as parent for its layout parameters but not attached; it is
            // added explicitly before binding.
            View row = inflater.inflate(R.layout.fragment_ticketlist_row, list, false);
            list.addView(row);
            TicketRowBinder.bindTicketRow(this, TicketRowBinder.createRowHolder(row), meta, "ticket_list", this);
        }
        return scroll;
    }

    @Override
    public void onTransferStarted() {
    }

    @Override
    public void showResultMessage(String resultMessage, String errorMessage) {
    }
}
