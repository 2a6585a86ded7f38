/*
 * Confirms deletion of one favorite from FavoriteListFragment. It deletes the favorite through the
 * fragment's FavoriteDao, removes it from the fragment's list and refreshes the adapter. It then
 * saves the order of the remaining items and broadcasts the change.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.DialogInterface;

import de.rendavia.mticket.favorite.FavoriteDao;
import de.rendavia.mticket.model.product.Favorite;

final class FavoriteDeleteListener implements DialogInterface.OnClickListener {

    private final FavoriteListFragment fragment;
    private final Favorite favorite;

    FavoriteDeleteListener(FavoriteListFragment fragment, Favorite favorite) {
        this.fragment = fragment;
        this.favorite = favorite;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoriteListFragment.getFavoriteManager(fragment).delete(favorite);
        // This is the list that was passed to the adapter and set as the list view's dataList, so
        // it is changed before the adapter refresh.
        FavoriteListFragment.getFavorites(fragment).remove(favorite);
        FavoriteListFragment.getAdapter(fragment).refresh();
        FavoriteListFragment.getAdapter(fragment).notifyDataSetChanged();
        // List order has changed, save again
        FavoriteListFragment.saveListOrderFor(fragment);
        FavoriteDao.sendChangeBroadcast(fragment.getContext());
    }
}
