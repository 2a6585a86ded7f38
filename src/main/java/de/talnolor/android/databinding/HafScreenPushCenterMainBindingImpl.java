package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_screen_push_center_main, whose screen this app doesn't have: its root view, no variables. */
public class HafScreenPushCenterMainBindingImpl extends RootOnlyBinding {
  public HafScreenPushCenterMainBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
