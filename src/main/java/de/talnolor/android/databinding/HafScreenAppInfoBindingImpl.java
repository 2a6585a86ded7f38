package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_screen_app_info, whose screen this app doesn't have: its root view, no variables. */
public class HafScreenAppInfoBindingImpl extends RootOnlyBinding {
  public HafScreenAppInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
