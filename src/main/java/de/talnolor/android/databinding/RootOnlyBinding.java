/*
 * Base of the layouts bound by their root only. It registers no observed fields, takes no
 * variable, reports nothing pending and binds nothing, so subclasses only tag the root.
 */
package de.talnolor.android.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** A binding with a root view only: no variables, nothing to bind. */
public abstract class RootOnlyBinding extends ViewDataBinding {
  protected RootOnlyBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Tags the root so the view can be matched back to this binding.
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
