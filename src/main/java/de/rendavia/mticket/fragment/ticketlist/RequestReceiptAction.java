/*
 * Dialog entry that, when tapped, opens a receipt screen built from the ticket's purchase id and
 * starts it through the stored extras. TicketRowBinder adds it only when the backend supports
 * receipts and the purchase id is non-null.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

import de.rendavia.mticket.IntentExtras;
import de.rendavia.mticket.common.DialogHelper;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

final class RequestReceiptAction extends DialogHelper.DialogItem {
    private final BaseTicketMeta meta;
    private final IntentExtras extras;

    public RequestReceiptAction(CharSequence title, BaseTicketMeta meta, IntentExtras extras) {
        super(title);
        this.meta = meta;
        this.extras = extras;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReceiptFragment receiptFragment = new ReceiptFragment(meta.getPurchaseId());
        extras.startFragment(receiptFragment, "ReceiptFragment");
    }
}
