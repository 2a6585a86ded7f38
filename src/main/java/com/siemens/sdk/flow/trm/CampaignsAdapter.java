/*
 * Adapts a flat list of Infotainment rows to a list view, treating id -999 as a category header.
 * getView reuses recycled rows, so each call resets caps, visibility and click listeners for both
 * kinds of row. Headers stop there. Entries also get their category name, a play button that
 * forwards to the optional media listener, and a row click that opens CampaignDetailActivity with
 * the item's JSON.
 */
package com.siemens.sdk.flow.trm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.listener.InfotainmentMediaClickListener;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the campaigns screen: a header row per category (id -999) or an infotainment with its
 * title, its category and a play button (read out or its audio). Tapping an infotainment opens its
 * detail screen.
 */
public class CampaignsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter keeps its own list. The constructor and refill copy elements into it, so later
     * changes to the caller's list do not show until refill is called.
     */
    private final List<Infotainment> items = new ArrayList<>();
    private InfotainmentMediaClickListener mediaClickListener;

    public CampaignsAdapter(Context context, List<Infotainment> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void refill(List<Infotainment> newItems) {
        items.clear();
        items.addAll(newItems);
        // Without this call the list view would keep drawing the old rows.
        notifyDataSetChanged();
    }

    /** The number of rows, headers included. */
    public int getListSize() {
        return items.size();
    }

    public void setMediaClickListener(InfotainmentMediaClickListener listener) {
        this.mediaClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Infotainment getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever refill reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list view offers one, which is why each branch below
        // must set every view state.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_campaign, parent, false);
        final Infotainment item = items.get(position);
        boolean header = item.getId() == -999;
        TextView title = row.findViewById(R.id.campaign_title);
        TextView category = row.findViewById(R.id.campaign_category);
        View play = row.findViewById(R.id.campaign_play);
        title.setText(item.getTitle());
        title.setAllCaps(header);
        category.setVisibility(header ? View.GONE : View.VISIBLE);
        play.setVisibility(header ? View.GONE : View.VISIBLE);
        if (header) {
            // Clears any listener that a recycled entry row may still carry, so tapping a header
            // opens nothing.
            row.setOnClickListener(null);
            return row;
        }
        category.setText(Utils.getInstance().getElementTypeName(item.getElementType()));
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the play button does nothing.
                if (mediaClickListener != null) mediaClickListener.onMediaClick(item);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CampaignDetailActivity.class);
                // The context may not be an activity, and starting an activity from such a context
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The detail screen rebuilds the item from this JSON, so it works on a parsed
                // copy, not this object.
                intent.putExtra("data", Utils.getInstance().getGson().toJson(item));
                context.startActivity(intent);
            }
        });
        return row;
    }
}
