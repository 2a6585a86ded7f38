/*
 * Concrete binding for a push channel row. The channel data is registered as observable slot 0, so
 * its change events set dirty bit 0x1. The actions object is stored without observation and is
 * read only when the delete button is clicked. executeBindings copies and clears the dirty bits
 * under a lock, then updates only the views those bits affect: the name text on data changes, and
 * the click listener on the first full pass. Clicks reach _internalCallbackOnClick through the
 * BindingClickListener built in the constructor, which passes the current channel data to the
 * current action's deleteChannel.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.talnolor.android.generated.callback.BindingClickListener;
import de.talnolor.ui.notification.viewmodel.PushChannelActions;
import de.talnolor.ui.notification.viewmodel.PushChannelViewModel;

public class HafViewPushChannelEntryBindingImpl extends HafViewPushChannelEntryBinding implements BindingClickListener.BindingClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // There is no id table: mapBindings finds all three views and puts them in slots 0 to 2.
    sViewsWithIds = null;
  }
  @NonNull
  private final LinearLayout mboundView0;

  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  public HafViewPushChannelEntryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private HafViewPushChannelEntryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field is declared, for the channel data that setRegionChannelData registers for
    // observation.
    super(bindingComponent, root, 1
        , (ImageButton) bindings[2]
        , (TextView) bindings[1]
        );
    this.buttonDeleteRegionChannel.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textRegionChannelName.setTag(null);
    setRootTag(root);
    // The listener carries source id 1. The callback receives it but never checks it, because the
    // delete button is the only clickable view.
    mCallback1 = new BindingClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting only 0x4 marks a full pass. It attaches the click listener, and since 0x4 is
        // inside mask 0x5 it also sets the name.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids 35 and 19 pick the two variables. Any other id leaves the state unchanged and returns
    // false.
    if (35 == variableId) {
      setRegionChannelData((de.talnolor.ui.notification.viewmodel.PushChannelViewModel) variable);
    }
    else if (19 == variableId) {
      setAction((de.talnolor.ui.notification.viewmodel.PushChannelActions) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRegionChannelData(@Nullable PushChannelViewModel RegionChannelData) {
    // Registers before storing, so change events from the new data object reach onFieldChange
    // under local id 0. Registering null removes the observer on the previous object.
    updateRegistration(0, RegionChannelData);
    this.mRegionChannelData = RegionChannelData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(35);
    super.requestRebind();
  }

  @Override
  public void setAction(@Nullable PushChannelActions Action) {
    // No registration is made here. Bit 0x2 is set, but executeBindings never tests it, because
    // the action is read only when a click happens.
    this.mAction = Action;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModel((de.talnolor.ui.notification.viewmodel.PushChannelViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModel(de.talnolor.ui.notification.viewmodel.PushChannelViewModel Model, int fieldId) {
    // Only field id 0 is handled, and it marks bit 0x1 dirty again. Other field ids return false,
    // so they cause no rebind.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing the bits under the lock means a setter on another thread cannot lose
    // its bit; anything set after this point is handled on the next pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    de.talnolor.ui.notification.viewmodel.PushChannelViewModel regionChannelData = mRegionChannelData;
    java.lang.String modelName = null;

    // Mask 0x5 means a data change (0x1) or the first pass (0x4). For example, after
    // setRegionChannelData only 0x1 is set, so the name is read again but the listener is not
    // reattached.
    if ((dirtyFlags & 0x5L) != 0) {

        if (regionChannelData != null) {
          // read regionChannelData.name
          modelName = regionChannelData.getName();
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {

      this.buttonDeleteRegionChannel.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      // With no channel data, modelName is still null here, so the name text is cleared.
      TextViewBindingAdapter.setText(this.textRegionChannelName, modelName);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    de.talnolor.ui.notification.viewmodel.PushChannelViewModel regionChannelData = mRegionChannelData;
    de.talnolor.ui.notification.viewmodel.PushChannelActions action = mAction;
    boolean actionJavaLangObjectNull = false;

    // Both fields were read once into locals, so a setter running at the same time cannot change
    // them between this check and the call. A null action makes the click do nothing, while null
    // channel data is still passed to deleteChannel.
    actionJavaLangObjectNull = (action) != (null);
    if (actionJavaLangObjectNull) {

      action.deleteChannel(regionChannelData);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): regionChannelData
      flag 1 (0x2L): action
      flag 2 (0x4L): null
    flag mapping end*/
}
