package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_view_home_module_rss_item, whose screen this app doesn't have: its root view, no variables. */
public class HafViewHomeModuleRssItemBindingImpl extends RootOnlyBinding {
  public HafViewHomeModuleRssItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
