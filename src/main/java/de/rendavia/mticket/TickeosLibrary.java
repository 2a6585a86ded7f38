package de.rendavia.mticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.tickeos.mobile.android.R;

/** The shop's entry points for the rest of the app: which screen to open, under which intent keys. */
public final class TickeosLibrary {
    public static final String EXTRA_ACTION = "de.rendavia.mticket.TickeosLibrary.ACTION";
    public static final String EXTRA_PRODUCT_CATEGORY = "de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY";
    public static final String EXTRA_BACKEND = "de.rendavia.mticket.TickeosLibrary.BACKEND";
    public static final String EXTRA_TAB = "de.rendavia.mticket.TickeosLibrary.TAB";
    public static final String EXTRA_PRODUCT = "de.rendavia.mticket.TickeosLibrary.PRODUCT";
    public static final String EXTRA_ORIGIN = "de.rendavia.mticket.TickeosLibrary.ORIGIN";

    public enum LibraryAction { SHOW_DASHBOARD, SHOW_PRODCUT_LIST_SCREEN, SHOW_TICKET_LIST_SCREEN, SHOW_PRODUCT_SCREEN }

    private TickeosLibrary() {
    }

    /** Opens the shop's dashboard. */
    public static void showDashboard(Context context) {
        context.startActivity(new Intent(context, TickeosActivity.class));
    }

    public static void showTicketListScreen(Activity activity, TicketListTabId tab) {
        Intent intent = new Intent(activity, TickeosActivity.class);
        intent.putExtra(EXTRA_ACTION, LibraryAction.SHOW_TICKET_LIST_SCREEN);
        intent.putExtra(EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static AlertDialog.Builder buildDownloadFailedTicketDialog(Context context, BaseTicketMeta meta) {
        return new AlertDialog.Builder(context)
                .setTitle(meta.getTitle())
                .setMessage(R.string.error_ticket_downlaod_failed)
                .setPositiveButton(R.string.dialog_set, null);
    }
}
