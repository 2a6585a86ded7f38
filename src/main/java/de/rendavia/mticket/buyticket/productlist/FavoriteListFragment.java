/*
 * Shows the stored favorite products in a draggable list and lets the user open, reorder, delete
 * or rename them. onCreateView loads the favorites from FavoriteDao and gives that one list to
 * both the adapter and the list view's dataList. Tapping an item opens a ProductFragment with
 * origin "favourite". Dropping an item on the action view's delete or rename target opens a
 * dialog; its button listeners reach back into this fragment through the static accessors. Ending
 * a drag or confirming a delete writes the adapter's current order through saveListOrder and
 * broadcasts the change.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.IntentExtras;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.favorite.FavoriteDao;
import de.rendavia.mticket.helper.InputHelper;
import de.rendavia.mticket.model.product.Favorite;
import de.rendavia.mticket.tracking.Tracker;
import de.rendavia.mticket.view.draggablelistview.DragEndListener;
import de.rendavia.mticket.view.draggablelistview.DraggableListView;
import de.rendavia.mticket.view.draggablelistview.DropTargetListener;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;

/**
 * This fragment shows the favorite items of the buy tickets section.
 */
public class FavoriteListFragment extends BaseCartFragment
        implements AdapterView.OnItemClickListener, DropTargetListener, DragEndListener {

    private static final String LOG_TAG = "FavoriteListFragment";

    private DraggableListView<Favorite> listView;
    private FavoriteAdapter adapter;
    private FavoriteDao favoriteManager;

    /**
     * Loaded in onCreateView and shared with the adapter and the list view. The delete and rename
     * listeners change it in place.
     */
    private ArrayList<Favorite> favorites;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isAuthenticationRequired() {
        // The favorites screen can be opened without authentication.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favoritetlist, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_favoritelist, container, false);
        listView = rootView.findViewById(R.id.tickeos_favorite_listview);
        listView.setEmptyView(rootView.findViewById(R.id.tickeos_empty_view));
        ViewGroup actionView = rootView.findViewById(R.id.tickeos_listview_actions);

        DatabaseProvider db = DatabaseProvider.getInstance(getActivity().getApplicationContext());

        favoriteManager = new FavoriteDao(getActivity(), db);
        // Favorites are read from the database each time the view is created.
        favorites = favoriteManager.getAllForBackend();
        adapter = new FavoriteAdapter(getActivity(), favorites);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Set data list
        listView.dataList = favorites;
        // The action view holds the delete and rename drop targets. This fragment is registered as
        // the drop listener, so drops arrive in onDropped and hover changes in updateDragHover.
        listView.setActionView(actionView, this);
        listView.setDragEndListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter, which was built from the favorites list.
        Favorite favorite = adapter.getItem(position);
        IntentExtras fragment = new ProductFragment(favorite.getProductIdentifier());
        fragment.initArguments().putString("origin", "favourite");
        getEosFragmentManager().showFragment(fragment, ProductFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracking
        Tracker.getInstance().trackPageEvent(
                (Activity) getContext(),
                getString(R.string.tickeos_tracking_view_favorite_list)
        );
    }

    @Override
    public void setupNavigation() {
        getNavigationController().reset();
        getNavigationController().setTitle(R.string.tickoes_dashboard_favourites);
        getNavigationController().refresh();
    }

    /**
     * These static accessors let the dialog listeners in this package reach the fragment's private
     * state and its order saving.
     */
    public static FavoriteAdapter getAdapter(FavoriteListFragment fragment) {
        return fragment.adapter;
    }

    public static FavoriteDao getFavoriteManager(FavoriteListFragment fragment) {
        return fragment.favoriteManager;
    }

    public static ArrayList getFavorites(FavoriteListFragment fragment) {
        return fragment.favorites;
    }

    public static void saveListOrderFor(FavoriteListFragment fragment) {
        fragment.saveListOrder();
    }

    /**
     * Saves the current order of the favorite items of favorite-list.<br>
     * Uses the favorite manager of this class to save the order.
     */
    private void saveListOrder() {

        // The order is read from the list view's adapter, so the sequence shown after a drag is
        // what gets stored. For example, if three items are shown as B, A, C, they are saved with
        // B at 0, A at 1 and C at 2.
        int length = listView.getAdapter().getCount();
        final ArrayList<Favorite> favorites = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            favorites.add(i, (Favorite) listView.getAdapter().getItem(i));
        }
        favoriteManager.saveOrder(favorites);

        // The change is announced through FavoriteDao only after the new order has been saved.
        FavoriteDao.sendChangeBroadcast(getContext());
    }

    @Override
    public final void updateDragHover(View view, boolean hovering) {
        // Only TextView targets can be highlighted; any other view is logged and left unchanged.
        if (!(view instanceof TextView)) {
            LogCat.e(LOG_TAG, "updateDragHover: invalid view: " + view);
            return;
        }
        final TextView tv = (TextView) view;
        // Index 0 of getCompoundDrawables is the left drawable. It may be null, in which case only
        // the text color changes.
        final Drawable d = tv.getCompoundDrawables()[0];
        if (d != null) {
            if (hovering) {
                // While an item hovers over the target, the icon is multiplied with a fixed color
                // filter; the filter is cleared when the item leaves.
                d.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
            } else {
                d.clearColorFilter();
            }
        }
        tv.setTextColor(InputHelper.getColor(getActivity(), hovering ? android.R.attr.textColorPrimary : R.attr.tickeos_text_color_description));
        // The same drawable is set again as the left compound drawable so the text view shows the
        // changed filter.
        tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    @Override()
    public final void onDropped(View target, int index) {
        // A null target is ignored.
        if (target == null) {
            return;
        }

        final int id = target.getId();
        if (id == R.id.tickeos_listview_action_delete) {
            // Delete favorite item
            if (index >= 0 && index < favorites.size()) {
                Favorite favorite = favorites.get(index);
                if (favorite != null) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    // The confirmation text is the string resource formatted with the favorite's
                    // name.
                    alert.setMessage(String.format(mActivity.getResources().getString(R.string.fav_prod_delete_confirm), favorite.getName()));

                    // Only the positive button deletes. The negative button has no listener and
                    // only dismisses the dialog.
                    alert.setPositiveButton(getActivity().getString(R.string.dialog_set), new FavoriteDeleteListener(this, favorite));

                    alert.setNegativeButton(getActivity().getString(R.string.dialog_cancel), null);

                    alert.create().show();
                }
            }
        } else if (id == R.id.tickeos_listview_action_rename) {
            // Rename favorite item
            if (index >= 0 && index < favorites.size()) {
                Favorite favorite = favorites.get(index);
                if (favorite != null) {
                    final EditText text = new EditText(getActivity());
                    text.setText(favorite.getName());

                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    alert.setTitle(getActivity().getString(R.string.fav_prod_rename_title));
                    alert.setMessage(getActivity().getString(R.string.fav_prod_rename_text));

                    alert.setView(text);

                    alert.setPositiveButton(getActivity().getString(R.string.dialog_set),
                            new FavoriteRenameListener(this, favorite, text, index)
                    );

                    alert.setNegativeButton(getActivity().getString(R.string.dialog_cancel), null);

                    Dialog dialog = alert.create();
                    // The focus listener needs the created dialog to change its window's soft
                    // input mode, so it is attached after create().
                    text.setOnFocusChangeListener(new RenameFocusListener(this, dialog));

                    dialog.show();

                    // The keyboard is requested right after the dialog is shown, so the rename
                    // field can be typed into at once.
                    InputHelper.showKeyboard(text);
                }
            }
        } else {
            // Any other drop target id is only logged.
            LogCat.w(LOG_TAG, "onDropped: unknown view: " + id);
        }
    }

    @Override
    public final void onDragEnded() {
        // The new order is saved as soon as a drag ends.
        saveListOrder();
    }
}
