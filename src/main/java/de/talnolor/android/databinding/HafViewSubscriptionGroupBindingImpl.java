/*
 * Builds the binding from several root views, collecting the four tagged views across them. It
 * then wires the add button and binds the group's entries text. setModel, and changes the group
 * reports, set one dirty bit and ask for a rebind. executeBindings then clears the bit and writes
 * the text.
 */
package de.talnolor.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.talnolor.ui.notification.viewmodel.SubscriptionGroup;

/**
 * Binds a subscription group, built from the views the layout added to its parent (a merge layout): the entries'
 * text, and the add button runs the group's add action.
 */
public class HafViewSubscriptionGroupBindingImpl extends HafViewSubscriptionGroupBinding {
  public HafViewSubscriptionGroupBindingImpl(@Nullable DataBindingComponent bindingComponent, View[] root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4));
  }

  private HafViewSubscriptionGroupBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
    // Slots: 0 title, 1 entries, 2 divider, 3 add button; one observable field, the group.
    super(bindingComponent, root[0], 1, (Button) bindings[3], (View) bindings[2], (TextView) bindings[1], (TextView) bindings[0]);
    // The listener reads mModel at click time, so it runs the add action of the group set last.
    // Without a group or an action, the click does nothing.
    buttonAdd.setOnClickListener(v -> {
      SubscriptionGroup model = mModel;
      if (model != null && model.getOnAdd() != null) {
        model.getOnAdd().run();
      }
    });
    // Each root gets the tag, as this layout has several roots rather than one.
    for (View view : root) {
      setRootTag(view);
    }
    invalidateAll();
  }

  /** The views of the merged layout, by their binding tags ("binding_N"). */
  private static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int count) {
    Object[] bindings = new Object[count];
    for (View view : roots) {
      Object[] found = mapBindings(bindingComponent, view, count, null, null);
      // Slots are merged across roots: the first root whose tree fills a slot keeps it, and later
      // roots only fill slots still empty.
      for (int i = 0; i < count; i++) {
        if (bindings[i] == null) {
          bindings[i] = found[i];
        }
      }
      Object tag = view.getTag();
      // If no tree filled slot 0, the first root whose tag starts with "layout/" becomes the title
      // view.
      if (tag instanceof String && ((String) tag).startsWith("layout/") && bindings[0] == null) {
        bindings[0] = view;
      }
    }
    return bindings;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 22 is the variable id of model.
    if (22 == variableId) {
      setModel((SubscriptionGroup) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setModel(@Nullable SubscriptionGroup model) {
    updateRegistration(0, model);
    this.mModel = model;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Cleared before mModel is read, so a group change during binding sets it again and leads to
    // another pass.
    synchronized (this) {
      mDirtyFlags = 0;
    }
    SubscriptionGroup model = mModel;
    // A null group clears the entries text.
    TextViewBindingAdapter.setText(textEntries, model == null ? null : model.getEntriesText());
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
