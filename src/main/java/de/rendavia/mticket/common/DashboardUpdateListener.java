package de.rendavia.mticket.common;

/** A screen that redraws when the shop's stored data changed outside it. */
public interface DashboardUpdateListener {
    void onDataChanged();
}
