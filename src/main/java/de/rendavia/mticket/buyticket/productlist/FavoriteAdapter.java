package de.rendavia.mticket.buyticket.productlist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.rendavia.mticket.model.product.Favorite;

import java.util.ArrayList;

/** The favourites list's rows: the favourite's name over its saved field summary. */
public class FavoriteAdapter extends ArrayAdapter<Favorite> {
    private final ArrayList<Favorite> favorites;

    public FavoriteAdapter(Activity activity, ArrayList<Favorite> favorites) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, favorites);
        this.favorites = favorites;
    }

    /** Drops rows whose favourite left the list (the adapter reads the list itself, so only the view must follow). */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Favorite favorite = favorites.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(favorite.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(favorite.getFieldSummary());
        return row;
    }
}
