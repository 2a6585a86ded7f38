package com.siemens.sdk.flow.trm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the campaign banner of a place (its format, e.g. "connection_request_top" or "content:top") into
 * the container the app gives, or shows it as a popup when there is no container. The banners are the
 * campaign server's (Utils.getFilteredBannersByScreen: the place matches, the banner is not switched
 * off and its infotainment is in a campaign running now for this user). Tapping a banner opens its
 * infotainment. Requests made before the server's content arrived are served when it arrives.
 */
public class CampaignBannerHelper {
    private final List<Object[]> waiting = new ArrayList<>();

    public void getBanner(String format, String language, ViewGroup container, int index, TrmExtParams params,
                          boolean replace, Activity activity) {
        Utils u = Utils.getInstance();
        if (params != null) {
            if (params.getHomeLocation() != null) u.setHomeLocation(u.stringFromLatlng(params.getHomeLocation()));
            if (params.getBoardLocation() != null) u.setDepartureLocation(u.stringFromLatlng(params.getBoardLocation()));
            if (params.getDestination() != null) u.setDestinationLocation(u.stringFromLatlng(params.getDestination()));
            if (params.getRoutes() != null) u.setRouteLatLng(params.getRoutes());
            u.setTemporaryExternalSegmentParameter(params);
        }
        show(format, container, index, replace, activity);
    }

    /** A popup when container is null, else the banner in the container. */
    public void getBanner(String format, String language, ViewGroup container, Activity activity) {
        show(format, container, -1, true, activity);
    }

    public void onContentLoaded() {
        List<Object[]> requests = new ArrayList<>(waiting);
        waiting.clear();
        for (Object[] r : requests) {
            Activity activity = (Activity) r[4];
            if (!activity.isFinishing()) show((String) r[0], (ViewGroup) r[1], (Integer) r[2], (Boolean) r[3], activity);
        }
    }

    private void show(String format, ViewGroup container, int index, boolean replace, final Activity activity) {
        if (!Trm.getInstance().isContentLoaded()) {
            waiting.add(new Object[]{format, container, index, replace, activity});
            return;
        }
        final Utils u = Utils.getInstance();
        List<Banner> banners = u.getFilteredBannersByScreen(format);
        if (container != null && replace) container.removeAllViews();
        if (banners.isEmpty()) return;
        final Banner banner = banners.get(0);
        final Infotainment infotainment = u.getInfotainmentById(banner.getInfotainmentRef());
        if (container == null) {
            // a popup is shown once: afterwards the banner counts as switched off (status 3)
            u.putStatus(banner.getId(), 3);
            new AlertDialog.Builder(activity)
                    .setTitle(banner.getName())
                    .setMessage(infotainment != null ? infotainment.getTitle() : null)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        TextView view = new TextView(activity);
        view.setText(banner.getName());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF00707F);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infotainment == null) return;
                Intent intent = new Intent(activity, CampaignDetailActivity.class);
                intent.putExtra("data", u.getGson().toJson(infotainment));
                activity.startActivity(intent);
            }
        });
        container.addView(view, Math.min(index, container.getChildCount()));
        container.setVisibility(View.VISIBLE);
    }
}
