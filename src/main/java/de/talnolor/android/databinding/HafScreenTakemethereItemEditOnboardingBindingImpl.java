package de.talnolor.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** The binding of haf_screen_takemethere_item_edit_onboarding, whose screen this app doesn't have: its root view, no variables. */
public class HafScreenTakemethereItemEditOnboardingBindingImpl extends RootOnlyBinding {
  public HafScreenTakemethereItemEditOnboardingBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
