/*
 * A Checkable item that also exposes its view resource id and accepts one internal check-change
 * listener; T is the implementing type itself.
 */
package app.core;

import android.widget.Checkable;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface CheckableItem<T extends CheckableItem<T>> extends Checkable {

    public interface CheckedChangeListener<C> {
    }

    @IdRes
    int getId();

    void setInternalOnCheckedChangeListener(@Nullable CheckedChangeListener<T> checkedChangeListener);
}
