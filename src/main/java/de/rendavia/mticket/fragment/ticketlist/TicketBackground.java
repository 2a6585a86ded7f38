/*
 * A FrameLayout subclass with the constructors for creation in code and from an XML layout; it
 * adds no behaviour.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The background behind a ticket row. */
public class TicketBackground extends FrameLayout {
    public TicketBackground(Context context) {
        super(context);
    }

    public TicketBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
