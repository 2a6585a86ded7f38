package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_screen_takemethere_item_edit, whose screen this app doesn't have: its root view, no variables. */
public class HafScreenTakemethereItemEditBindingImpl extends RootOnlyBinding {
  public HafScreenTakemethereItemEditBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
