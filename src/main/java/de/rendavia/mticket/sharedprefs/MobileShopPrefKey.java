package de.rendavia.mticket.sharedprefs;

public enum MobileShopPrefKey {
    SHOW_VALIDITY_HINT, CATEGORIES_TREE, SAVE_PERSONAL_DATA
}
