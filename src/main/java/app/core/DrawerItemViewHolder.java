/*
 * RecyclerView holder for one drawer row. The constructor inflates the given layout into the
 * parent without attaching it, then caches the row's text, badge, icon and expand-toggle views.
 */
package app.core;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.spf.R;

import java.lang.ref.WeakReference;

public class DrawerItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Held weakly, so the holder alone does not keep the adapter reachable.
     */
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;

    public TextView titleView;
    public TextView badgeView;
    public ImageView iconView;
    public ImageView expandToggleView;

    public DrawerItemViewHolder(TalnolorDrawerAdapter adapter, ViewGroup viewGroup, @LayoutRes int layoutRes) {
        super(ViewInflater.inflate(viewGroup, layoutRes, viewGroup, false));
        this.adapterRef = new WeakReference<>(adapter);
        // Runs after super so itemView exists; any id missing from the layout leaves its field
        // null.
        bindViews();
    }

    public final void bindViews() {
        this.titleView = this.itemView.findViewById(R.id.drawer_item_text);
        this.iconView = this.itemView.findViewById(R.id.drawer_item_image);
        this.expandToggleView = this.itemView.findViewById(R.id.drawer_item_toggle_expand);
        this.badgeView = this.itemView.findViewById(R.id.drawer_item_badge);
    }
}
