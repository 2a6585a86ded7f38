package de.rendavia.mticket.sharedprefs;

/** How customers sign in to the shop backend: its own login, or a T-Connect account. */
public enum MobileShopAuthType {
    LOGIN, TCONNECT
}
