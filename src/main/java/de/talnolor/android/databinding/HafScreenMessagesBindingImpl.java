package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_screen_messages, whose screen this app doesn't have: its root view, no variables. */
public class HafScreenMessagesBindingImpl extends RootOnlyBinding {
  public HafScreenMessagesBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
