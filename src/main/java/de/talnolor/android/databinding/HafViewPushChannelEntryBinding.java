/*
 * Gives typed access to the push channel entry layout: a delete button and a channel-name text. It
 * also holds two bindable variables, the channel data shown in the row and the actions object that
 * handles deletion. The concrete subclass implements the abstract setters: it stores the value,
 * marks it dirty and schedules a rebind. The getters here just read the protected fields, so they
 * return null until a setter has run. Instances come from the inflate overloads for
 * R.layout.haf_view_push_channel_entry or from bind on an existing view. These use the default
 * component unless a deprecated overload passes one.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;
import de.talnolor.ui.notification.viewmodel.PushChannelActions;
import de.talnolor.ui.notification.viewmodel.PushChannelViewModel;

public abstract class HafViewPushChannelEntryBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonDeleteRegionChannel;

  @NonNull
  public final TextView textRegionChannelName;

  /**
   * Write this only through setRegionChannelData, which also sets the dirty bit and the change
   * registration. Assigning the field directly changes nothing on screen.
   */
  @Bindable
  protected PushChannelViewModel mRegionChannelData;

  /**
   * Read when the delete button is clicked, not during view updates.
   */
  @Bindable
  protected PushChannelActions mAction;

  protected HafViewPushChannelEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton buttonDeleteRegionChannel, TextView textRegionChannelName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDeleteRegionChannel = buttonDeleteRegionChannel;
    this.textRegionChannelName = textRegionChannelName;
  }

  /**
   * Null is accepted; after the next rebind the name text is set to null.
   */
  public abstract void setRegionChannelData(@Nullable PushChannelViewModel regionChannelData);

  @Nullable
  public PushChannelViewModel getRegionChannelData() {
    return mRegionChannelData;
  }

  /**
   * While no action is set, a tap on the delete button does nothing.
   */
  public abstract void setAction(@Nullable PushChannelActions action);

  @Nullable
  public PushChannelActions getAction() {
    return mAction;
  }

  @NonNull
  public static HafViewPushChannelEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewPushChannelEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which layout is inflated and which binding class inflateInternal
    // creates.
    return ViewDataBinding.<HafViewPushChannelEntryBinding>inflateInternal(inflater, R.layout.haf_view_push_channel_entry, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewPushChannelEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewPushChannelEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent with false, so the caller must attach the root view and give it layout
    // parameters.
    return ViewDataBinding.<HafViewPushChannelEntryBinding>inflateInternal(inflater, R.layout.haf_view_push_channel_entry, null, false, component);
  }

  public static HafViewPushChannelEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewPushChannelEntryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast expects the view to come from haf_view_push_channel_entry, the layout id passed
    // here.
    return (HafViewPushChannelEntryBinding)bind(component, view, R.layout.haf_view_push_channel_entry);
  }
}
