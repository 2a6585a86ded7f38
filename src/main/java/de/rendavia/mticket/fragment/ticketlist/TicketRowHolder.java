/*
 * Holds one ticket row's views so bindTicketRow can refill them without new lookups;
 * TicketRowBinder.createRowHolder sets each field from the row's view ids.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TicketRowHolder {
        public View rootView;
        public TextView nameText;
        public TextView validityText;
        public TextView numberText;
        public TextView descriptionText;
        public TextView statusText;
        public ViewGroup statusBackground;
        public ViewGroup statusIconArea;
        public View arrowView;
        public View progressBar;
        public View imageButton;
        public View listRow;
        public TicketBackground background;
    }
