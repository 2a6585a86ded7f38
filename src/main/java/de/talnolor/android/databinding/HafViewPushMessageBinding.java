/*
 * Gives typed access to the push message layout: a type icon, an unread badge, a date line and the
 * main text. It also holds one bindable variable, the message being shown. The concrete subclass
 * implements setPushMessage, while getPushMessage returns the stored field, which is null until
 * the setter has run. The static inflate and bind overloads build or wrap the view tree for
 * R.layout.haf_view_push_message. Each uses DataBindingUtil.getDefaultComponent() unless a
 * deprecated overload passes a component.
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
import de.talnolor.ui.notification.viewmodel.Message;

public abstract class HafViewPushMessageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgType;

  @NonNull
  public final TextView pushBadge;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textMain;

  /**
   * Change this only through setPushMessage, which also registers the message for change events
   * and schedules a rebind.
   */
  @Bindable
  protected Message mPushMessage;

  /**
   * The parameter order decides the field assignment; the concrete subclass fills it from its
   * bindings array.
   */
  protected HafViewPushMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgType, TextView pushBadge, TextView textDate, TextView textMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgType = imgType;
    this.pushBadge = pushBadge;
    this.textDate = textDate;
    this.textMain = textMain;
  }

  /**
   * Null is accepted. On the next rebind the texts and icon are set to null and the badge is
   * hidden.
   */
  public abstract void setPushMessage(@Nullable Message pushMessage);

  @Nullable
  public Message getPushMessage() {
    return mPushMessage;
  }

  @NonNull
  public static HafViewPushMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewPushMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HafViewPushMessageBinding>inflateInternal(inflater, R.layout.haf_view_push_message, root, attachToRoot, component);
  }

  @NonNull
  public static HafViewPushMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HafViewPushMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent with false, so the caller must attach the returned root view.
    return ViewDataBinding.<HafViewPushMessageBinding>inflateInternal(inflater, R.layout.haf_view_push_message, null, false, component);
  }

  public static HafViewPushMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HafViewPushMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view from haf_view_push_message, whose layout id is passed here.
    return (HafViewPushMessageBinding)bind(component, view, R.layout.haf_view_push_message);
  }
}
