/*
 * List item with type code 3 that holds a text value plus a click listener for it.
 */
package app.core;

import android.view.View;

public final class ClickableTextItem
    extends ListItemBase.Item
{
    public final View.OnClickListener clickListener;

    public ClickableTextItem(String value, OnClickHandler clickListener)
    {
        super(3, value);
        this.clickListener = clickListener;
    }
}
