package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_screen_global_messages: its root; the history screen finds its views by id. */
public class HafScreenGlobalMessagesBindingImpl extends RootOnlyBinding {
  public HafScreenGlobalMessagesBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
