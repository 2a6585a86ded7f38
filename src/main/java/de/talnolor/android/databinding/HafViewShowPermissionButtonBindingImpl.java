/*
 * Fills the permission button's four views from a ShowPermissionButtonModel. Setting the model, or
 * a change the model reports, sets the single dirty bit and asks for a rebind. executeBindings
 * then clears the bit and copies the name, description, on/off text and icon into the views.
 */
package de.talnolor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.talnolor.ui.view.ShowPermissionButtonModel;

/** Binds the permission button's model: name, description, on/off text and icon, again whenever the model changes. */
public class HafViewShowPermissionButtonBindingImpl extends HafViewShowPermissionButtonBinding {
  public HafViewShowPermissionButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
  }

  private HafViewShowPermissionButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable field, the model (slot 0); views: 1 name, 2 description, 3 on/off, 4 icon.
    super(bindingComponent, root, 1, (TextView) bindings[2], (ImageView) bindings[4], (TextView) bindings[1], (TextView) bindings[3]);
    setRootTag(root);
    // Starts with the dirty bit set, so the first rebind fills the views from whatever model has
    // been set by then.
    invalidateAll();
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
    // 20 is the variable id of permissionData.
    if (20 == variableId) {
      setPermissionData((ShowPermissionButtonModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setPermissionData(@Nullable ShowPermissionButtonModel permissionData) {
    // Moves the change listener from the old model to the new one, so later changes of this model
    // reach onFieldChange.
    updateRegistration(0, permissionData);
    this.mPermissionData = permissionData;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(20);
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
    synchronized (this) {
      // Cleared before the model is read, so a change arriving during binding sets the bit again
      // and brings another pass.
      mDirtyFlags = 0;
    }
    ShowPermissionButtonModel model = mPermissionData;
    TextViewBindingAdapter.setText(permissionButtonName, model == null ? null : model.getName());
    TextViewBindingAdapter.setText(permissionButtonDescription, model == null ? null : model.getDescription());
    TextViewBindingAdapter.setText(permissionButtonOnoff, model == null ? null : model.getOnOffText());
    // A null model clears the three texts but keeps whatever icon was shown before.
    if (model != null) {
      permissionButtonIcon.setImageResource(model.getIconResource());
    }
  }

  /**
   * Every bit is set until the constructor's invalidateAll narrows it to the one bit in use.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
