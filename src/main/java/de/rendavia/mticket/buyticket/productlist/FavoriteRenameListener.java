/*
 * Applies the name entered in the favorite rename dialog. It copies the EditText's text into the
 * favorite and updates it through the fragment's FavoriteDao. It then writes the favorite back at
 * its list position, refreshes the adapter and broadcasts the change.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.DialogInterface;
import android.widget.EditText;

import de.rendavia.mticket.favorite.FavoriteDao;
import de.rendavia.mticket.model.product.Favorite;

final class FavoriteRenameListener implements DialogInterface.OnClickListener {

    private final FavoriteListFragment fragment;
    private final Favorite favorite;
    private final EditText text;
    private final int position;

    FavoriteRenameListener(FavoriteListFragment fragment, Favorite favorite, EditText text, int position) {
        this.fragment = fragment;
        this.favorite = favorite;
        this.text = text;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read when the button is clicked, not when the dialog was built.
        favorite.setName(text.getText().toString());
        FavoriteListFragment.getFavoriteManager(fragment).update(favorite);
        FavoriteListFragment.getFavorites(fragment).set(position, favorite);
        FavoriteListFragment.getAdapter(fragment).notifyDataSetChanged();
        FavoriteDao.sendChangeBroadcast(fragment.getContext());
    }
}
