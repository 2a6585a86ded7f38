/*
 * Dialog entry for bringing a ticket to this device. TicketRowBinder adds it only for tickets not
 * bound to this device; a tap calls transferTicket, which asks for confirmation before
 * TicketTransfer starts with the stored listener.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

import de.rendavia.mticket.IntentExtras;
import de.rendavia.mticket.common.DialogHelper;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.ticket.TicketActionListener;

final class TransferTicketAction extends DialogHelper.DialogItem {
    private final BaseTicketMeta meta;
    private final IntentExtras extras;
    private final TicketActionListener listener;

    public TransferTicketAction(CharSequence title, BaseTicketMeta meta, IntentExtras extras, TicketActionListener listener) {
        super(title);
        this.meta = meta;
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TicketRowBinder.transferTicket(extras.getContext(), meta, listener);
    }
}
