/*
 * Holds the subscription group layout's views as fields set once by the constructor, and the group
 * in mModel for a subclass to bind. setModel is left to the subclass, which also passes how many
 * observed fields it tracks.
 */
package de.talnolor.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import de.talnolor.ui.notification.viewmodel.SubscriptionGroup;

/** Typed view holder for haf_view_subscription_group: title, entries, add button and its divider; variable: the group. */
public abstract class HafViewSubscriptionGroupBinding extends ViewDataBinding {
  public final Button buttonAdd;

  public final View dividerButtonAdd;

  public final TextView textEntries;

  public final TextView textTitle;

  /**
   * Kept here so the subclass's click handler and executeBindings read the group set last.
   */
  @Bindable
  protected SubscriptionGroup mModel;

  protected HafViewSubscriptionGroupBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonAdd,
      View dividerButtonAdd, TextView textEntries, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAdd = buttonAdd;
    this.dividerButtonAdd = dividerButtonAdd;
    this.textEntries = textEntries;
    this.textTitle = textTitle;
  }

  public abstract void setModel(@Nullable SubscriptionGroup model);
}
