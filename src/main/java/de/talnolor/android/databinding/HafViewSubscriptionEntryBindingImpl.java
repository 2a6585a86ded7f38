package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_view_subscription_entry, whose screen this app doesn't have: its root view, no variables. */
public class HafViewSubscriptionEntryBindingImpl extends RootOnlyBinding {
  public HafViewSubscriptionEntryBindingImpl(DataBindingComponent bindingComponent, View[] root) {
    super(bindingComponent, root[0]);
  }
}
