/*
 * Gives typed access to the permission button layout: an icon, a name, a description and an on/off
 * text. It also holds one bindable variable, the permission model shown. The setter is abstract,
 * so storing the model, registering it and rebinding are left to the concrete subclass.
 * getPermissionData returns the field as last stored, or null before any set. The static inflate
 * and bind overloads build or wrap the view tree for R.layout.haf_view_show_permission_button.
 * Each uses DataBindingUtil.getDefaultComponent() unless a deprecated overload passes a component.
 */
package de.talnolor.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;
import de.talnolor.ui.view.ShowPermissionButtonModel;

public abstract class HafViewShowPermissionButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView permissionButtonDescription;

  @NonNull
  public final ImageView permissionButtonIcon;

  @NonNull
  public final TextView permissionButtonName;

  @NonNull
  public final TextView permissionButtonOnoff;

  /**
   * Visible to subclasses. getPermissionData returns whatever a subclass last assigned here.
   */
  @Bindable
  protected ShowPermissionButtonModel mPermissionData;

  /**
   * Each of the four view references is fixed at construction, and the parameter order decides
   * which view goes into which field.
   */
  protected HafViewShowPermissionButtonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView permissionButtonDescription, ImageView permissionButtonIcon,
      TextView permissionButtonName, TextView permissionButtonOnoff) {
    super(_bindingComponent, _root, _localFieldCount);
    this.permissionButtonDescription = permissionButtonDescription;
    this.permissionButtonIcon = permissionButtonIcon;
    this.permissionButtonName = permissionButtonName;
    this.permissionButtonOnoff = permissionButtonOnoff;
  }

  public abstract void setPermissionData(@Nullable ShowPermissionButtonModel permissionData);

  @Nullable
  public ShowPermissionButtonModel getPermissionData() {
    return mPermissionData;
  }

  @NonNull
  public static HafViewShowPermissionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller adds the
    // returned view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewShowPermissionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides both the inflated layout and the binding class that inflateInternal
    // creates.
    return ViewDataBinding.<HafViewShowPermissionButtonBinding>inflateInternal(inflater, R.layout.haf_view_show_permission_button, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewShowPermissionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewShowPermissionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent with false, so the caller must attach the root view and give it layout
    // parameters.
    return ViewDataBinding.<HafViewShowPermissionButtonBinding>inflateInternal(inflater, R.layout.haf_view_show_permission_button, null, false, component);
  }

  public static HafViewShowPermissionButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewShowPermissionButtonBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast expects a view from haf_view_show_permission_button, whose layout id is passed
    // here.
    return (HafViewShowPermissionButtonBinding)bind(component, view, R.layout.haf_view_show_permission_button);
  }
}
