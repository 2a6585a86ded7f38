/*
 * Concrete binding for the news item summary layout. It finds the views by id, hands them to the
 * abstract parent, and tracks a single dirty bit because this layout binds no variables or
 * expressions. As a result, executeBindings only clears that bit, and invalidateAll and
 * hasPendingBindings only set or read it.
 */
package de.talnolor.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.talnolor.android.R;
import de.talnolor.ui.view.OnlineImageView;

public class HafViewNewsItemSummaryBindingImpl extends HafViewNewsItemSummaryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the array returned by mapBindings. Slot 0 is held by the
    // root container, which is why the listed slots start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.news_item_image, 1);
    sViewsWithIds.put(R.id.new_messages_badge, 2);
    sViewsWithIds.put(R.id.text_title_lines, 3);
    sViewsWithIds.put(R.id.news_item_published, 4);
  }

  public HafViewNewsItemSummaryBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 5 sizes the bindings array: the root plus the four ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private HafViewNewsItemSummaryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // No observable fields are registered, so 0 local fields are declared. The array slots are
    // rearranged here to fit the parent's parameter order; for example, slot 2 becomes the badge.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (LinearLayout) bindings[0]
        , (OnlineImageView) bindings[1]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        );
    // Clears the container's tag once the lookup is done; setRootTag then stores this binding on
    // the root view.
    this.newsItemContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0x1 exists here. Setting it forces one pass through executeBindings.
        mDirtyFlags = 0x1L;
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
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
