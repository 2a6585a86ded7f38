package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_screen_news_item, whose screen this app doesn't have: its root view, no variables. */
public class HafScreenNewsItemBindingImpl extends RootOnlyBinding {
  public HafScreenNewsItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
