/*
 * Concrete binding for a push message row. The message is registered as observable slot 0. Its
 * change events set dirty bit 0x1 for field id 0, or 0x2 for field id 5. When 0x1 or the full-pass
 * bit 0x4 is set, executeBindings refreshes the icon, the badge visibility and both texts. It
 * updates the badge's content description when any of the three bits is set. A click anywhere on
 * the root layout goes through the BindingClickListener to the current message's onClick.
 */
package de.talnolor.android.databinding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import de.talnolor.android.generated.callback.BindingClickListener;
import de.talnolor.ui.notification.viewmodel.Message;

public class HafViewPushMessageBindingImpl extends HafViewPushMessageBinding implements BindingClickListener.BindingClickCallback {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // There is no id table: mapBindings finds all five views and puts them in slots 0 to 4.
    sViewsWithIds = null;
  }
  @NonNull
  private final RelativeLayout mboundView0;

  @Nullable
  private final android.view.View.OnClickListener mCallback2;

  public HafViewPushMessageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private HafViewPushMessageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field is declared, for the observed message. Slot 0 is the RelativeLayout root,
    // kept privately as mboundView0 because it needs a click listener but has no public field.
    super(bindingComponent, root, 1
        , (ImageView) bindings[1]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        );
    this.imgType.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.pushBadge.setTag(null);
    this.textDate.setTag(null);
    this.textMain.setTag(null);
    setRootTag(root);
    // Source id 1 is never checked by the callback, because the root is the only clickable view.
    mCallback2 = new BindingClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting only 0x4 marks a full pass. It attaches the root's click listener, and since 0x4
        // is inside masks 0x5 and 0x7, every view is filled once.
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
    // Only id 37 is accepted. Other ids return false and change nothing.
    if (37 == variableId) {
      setPushMessage((de.talnolor.ui.notification.viewmodel.Message) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPushMessage(@Nullable Message PushMessage) {
    // Registers first, so change events from the new message arrive under local id 0. Registering
    // null removes the observer on the previous message.
    updateRegistration(0, PushMessage);
    this.mPushMessage = PushMessage;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(37);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangePushMessage((de.talnolor.ui.notification.viewmodel.Message) object, fieldId);
    }
    return false;
  }
  private boolean onChangePushMessage(de.talnolor.ui.notification.viewmodel.Message PushMessage, int fieldId) {
    // Field id 0 marks the whole message dirty again, while field 5 sets only 0x2, which only mask
    // 0x7 includes. For example, a field-5 event gives dirty bits 0x2: 0x2 & 0x7 is nonzero, so
    // the description is read again and applied, but 0x2 & 0x5 is zero, so the texts, icon and
    // badge visibility are left unchanged.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
      case 5: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the bits under the lock, so a change marked during this pass is kept for
    // the next pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String pushMessageHeaderText = null;
    Spanned pushMessageMainText = null;
    java.lang.String pushMessageUnreadIconDescription = null;
    de.talnolor.ui.notification.viewmodel.Message pushMessage = mPushMessage;
    // Starts at 0, but it is applied only under mask 0x5, and the same mask always computes it
    // first.
    int pushMessageUnreadViewVISIBLEViewGONE = 0;
    boolean pushMessageUnread = false;
    Drawable pushMessageImageDrawable = null;

    if ((dirtyFlags & 0x7L) != 0) {

        if (pushMessage != null) {
          // read pushMessage.unreadIconDescription
          pushMessageUnreadIconDescription = pushMessage.getUnreadIconDescription();
        }

        // If the message is null, unread stays false, so the badge becomes GONE and the texts and
        // icon are cleared.
        if ((dirtyFlags & 0x5L) != 0) {

                if (pushMessage != null) {
                    // read pushMessage.headerText
                    pushMessageHeaderText = pushMessage.getHeaderText();
                    // read pushMessage.mainText
                    pushMessageMainText = pushMessage.getMainText();
                    // read pushMessage.unread
                    pushMessageUnread = pushMessage.isUnread();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(pushMessageUnread) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // read pushMessage.unread ? View.VISIBLE : View.GONE
            pushMessageUnreadViewVISIBLEViewGONE = ((pushMessageUnread) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

                if (pushMessage != null) {
                    // read pushMessage.imageDrawable
                    pushMessageImageDrawable = pushMessage.getImageDrawable();
                }
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {

      this.mboundView0.setOnClickListener(mCallback2);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      ImageViewBindingAdapter.setImageDrawable(this.imgType, pushMessageImageDrawable);
      // GONE rather than INVISIBLE, so the badge of a read message takes no space in the layout.
      this.pushBadge.setVisibility(pushMessageUnreadViewVISIBLEViewGONE);
      TextViewBindingAdapter.setText(this.textDate, pushMessageHeaderText);
      TextViewBindingAdapter.setText(this.textMain, pushMessageMainText);
    }
    // With a null message, the content description is cleared as well.
    if ((dirtyFlags & 0x7L) != 0) {

      if (getBuildSdkInt() >= 4) {
        this.pushBadge.setContentDescription(pushMessageUnreadIconDescription);
      }
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    boolean pushMessageJavaLangObjectNull = false;
    de.talnolor.ui.notification.viewmodel.Message pushMessage = mPushMessage;

    // mPushMessage is read once, so a setPushMessage call at the same time cannot swap the message
    // between this check and onClick. A click with no message does nothing.
    pushMessageJavaLangObjectNull = (pushMessage) != (null);
    if (pushMessageJavaLangObjectNull) {

      pushMessage.onClick();
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): pushMessage
      flag 1 (0x2L): pushMessage.unreadIconDescription
      flag 2 (0x4L): null
      flag 3 (0x8L): pushMessage.unread ? View.VISIBLE : View.GONE
      flag 4 (0x10L): pushMessage.unread ? View.VISIBLE : View.GONE
    flag mapping end*/
}
