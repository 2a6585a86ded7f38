package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

/** A row of the shop's options screen: a title, a footer below it, and a checkbox where the item has one. */
public abstract class BaseOptionItem {
    private final Context context;
    private final String title;
    private final String footer;

    protected BaseOptionItem(Context context, String title, String footer) {
        this.context = context;
        this.title = title;
        this.footer = footer;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getFooter() {
        return footer;
    }

    /** Whether the row shows for the backend's kind of sign-in. */
    public boolean isVisible(MobileShopAuthType shopAuthType) {
        return true;
    }

    /** The row was tapped on the options screen. */
    public abstract void onAction(BaseOptionFragment optionFragment);

    /** Reads the item's state again before the screen shows it. */
    public void update() {
    }

    /** 0 = no checkbox, 1 = unchecked, 2 = checked. */
    public int getCheckboxState() {
        return 0;
    }
}
