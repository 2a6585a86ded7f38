package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_screen_subscriptions, whose screen this app doesn't have: its root view, no variables. */
public class HafScreenSubscriptionsBindingImpl extends RootOnlyBinding {
  public HafScreenSubscriptionsBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
