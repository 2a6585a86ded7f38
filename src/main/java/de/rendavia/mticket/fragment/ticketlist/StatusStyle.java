package de.rendavia.mticket.fragment.ticketlist;

/** A ticket row's status: its colour attribute and text. */
final class StatusStyle {
    int color;
    CharSequence text;
}
