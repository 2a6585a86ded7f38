/*
 * Dialog entry that opens a ticket from a row's action menu. On tap it logs a tracking event under
 * the purchase-dialog label, then follows the same TicketRowBinder.onTicketClicked path as a plain
 * row tap, with the row's list item name and listener.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

import de.rendavia.mticket.IntentExtras;
import de.rendavia.mticket.common.DialogHelper;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.ticket.TicketActionListener;
import de.rendavia.mticket.tracking.Tracker;
import de.tickeos.mobile.android.R;

final class ShowTicketAction extends DialogHelper.DialogItem {
    private final BaseTicketMeta meta;
    private final IntentExtras extras;
    private final String listItemName;
    private final TicketActionListener listener;

    public ShowTicketAction(CharSequence title, IntentExtras extras, BaseTicketMeta meta, String listitemName, TicketActionListener listener) {
        super(title);
        this.extras = extras;
        this.meta = meta;
        this.listItemName = listitemName;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Tracker.getInstance().trackListItemEvent(extras.getString(R.string.tickeos_tracking_ticket_list_listitem_purchase_dialog), null);
        // onTicketClicked records its own event for listItemName as well, so one tap here yields
        // two tracking events.
        TicketRowBinder.onTicketClicked(extras.getContext(), meta, listItemName, listener);
    }
}
