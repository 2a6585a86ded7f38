/*
 * Base RecyclerView adapter that inflates one fixed layout resource for every row and hands the
 * inflated view to subclasses through bindItem, so subclasses only supply the item count and the
 * per-position binding.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class LayoutAdapter extends RecyclerView.Adapter {
    /**
     * Starts as a weak reference to null, so get() yields null until another reference is
     * assigned.
     */
    public WeakReference<LifecycleOwner> layoutOwner = new WeakReference<>(null);
    @LayoutRes
    public final int layoutRes;

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View view) {
            super(view);
        }
    }

    public abstract void bindItem(int i, @NonNull View view);

    public LayoutAdapter(@LayoutRes int i) {
        this.layoutRes = i;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is still
        // passed so the layout's params resolve against it.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(this.layoutRes, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        bindItem(i, ((ItemViewHolder) viewHolder).itemView);
    }
}
