package com.siemens.sdk.flow;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;
import com.siemens.sdk.flow.trm.CampaignConfig;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.ActivityItem;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import com.siemens.sdk.flow.utils.AppActivityHandler;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * The campaigns SDK as the app sees it: init once with the app's context (it then loads the campaigns,
 * their categories, banners, geofences and features from the campaign server), the app's ticketing and
 * tracking bridges, the places the user wants to be taken to, the banners (campaignBannerHelper), the
 * campaigns screen (campaignConfig, startFeatureInstance) and the app's end.
 */
public class Trm {
    private static final String TAG = "Trm";
    /** Activity types the SDK logs (ActivityItem.activityType). */
    public static final int ACTIVITY_APP_START = 1;
    public static final int ACTIVITY_APP_CLOSED = 2;

    /** The app's build as the SDK reads it (segmentation by app id, version). */
    public interface LibBuildConfig {
        String getApplicationId();

        String getBuildType();

        String getFLAVOR();

        int getVersionCode();

        String getVersionName();

        boolean isDEBUG();
    }

    private static Trm instance;
    private Context context;
    private final CampaignBannerHelper campaignBannerHelper = new CampaignBannerHelper();
    private final CampaignConfig campaignConfig = new CampaignConfig();
    private boolean contentLoaded;

    public static synchronized Trm getInstance() {
        if (instance == null) instance = new Trm();
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Utils.getInstance().init(this.context);
        logActivity(ACTIVITY_APP_START, "app start");
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        loadContent();
    }

    /** "CONTENT_CACHE" on the SDK's bus (the campaigns changed, e.g. after a push): the content is loaded again. */
    @Subscribe
    public void onEvent(MessageEvent event) {
        if ("CONTENT_CACHE".equals(event.getMessage())) loadContent();
    }

    public void setTicketingBridge(TrmTicketingBridge bridge) {
        Utils.getInstance().setTicketingBridge(bridge);
    }

    public void setTrackingBridge(TrmTrackingBridge bridge) {
        Utils.getInstance().setTrackingBridge(bridge);
    }

    /** The user's places by kind ("HOME", "WORK") as "lat,lng"; segmentation rules and the campaigns screen read them. */
    public void updateTakeMeThereLocations(Map<String, String> locations) {
        Utils.getInstance().updateTakeMeThereLocations(locations);
    }

    public CampaignBannerHelper getCampaignBannerHelper() {
        return campaignBannerHelper;
    }

    public CampaignConfig getCampaignConfig() {
        return campaignConfig;
    }

    /** Whether the campaign server's content has arrived since init. */
    public boolean isContentLoaded() {
        return contentLoaded;
    }

    public void startFeatureInstance(FeatureInstance featureInstance, Context context) {
        Utils.getInstance().startFeatureInstance(featureInstance, context);
    }

    public void onAppClosed(Context context) {
        logActivity(ACTIVITY_APP_CLOSED, "app closed");
    }

    private void logActivity(int type, String label) {
        Utils u = Utils.getInstance();
        ActivityItem item = new ActivityItem();
        item.setAppId(context.getPackageName());
        item.setUserId(u.getRandomUserId());
        item.setActivityType(type);
        item.setActivityLabel(label);
        item.setActivityDate(System.currentTimeMillis());
        AppActivityHandler.getInstance().addActivity(context, item);
    }

    /**
     * Asks the campaign server for the content, one list at a time: categories, geofences, banners,
     * features and feature instances, then the campaigns. When the campaigns are stored, the banners
     * asked for meanwhile are shown.
     */
    private void loadContent() {
        final Utils u = Utils.getInstance();
        final String query = "?apiKey=" + context.getString(R.string.setting_trm_api_key) + "&user=" + u.getRandomUserId();
        final String base = LibConst.getInstance().BASE_URL_CON;
        get(base + "/getInfotainmentTypes" + query, new ListHandler() {
            @Override
            void onList(JSONArray list) {
                u.getPrefs().edit().putString("filterCategories", list.toString()).apply();
                u.setFilterCategories(null);
                get(base + "/getGeofences" + query, new ListHandler() {
                    @Override
                    void onList(JSONArray list) {
                        List<Geofence> geofences = u.getGson().fromJson(list.toString(), new TypeToken<List<Geofence>>() {}.getType());
                        u.setGeofences(geofences);
                        get(base + "/getBanners" + query, new ListHandler() {
                            @Override
                            void onList(JSONArray list) {
                                u.getPrefs().edit().putString("banners", list.toString()).apply();
                                List<Banner> banners = u.getGson().fromJson(list.toString(), new TypeToken<List<Banner>>() {}.getType());
                                u.setBanners(banners);
                                get(base + "/getFeatures" + query, new ListHandler() {
                                    @Override
                                    void onList(JSONArray list) {
                                        u.setFeatures(list);
                                        get(base + "/getFeatureInstances" + query, new ListHandler() {
                                            @Override
                                            void onList(JSONArray list) {
                                                u.setFeatureInstances(list);
                                                get(base + "/getCampaigns" + query, new ListHandler() {
                                                    @Override
                                                    void onList(JSONArray list) {
                                                        List<Campaign> campaigns = u.getGson().fromJson(list.toString(), new TypeToken<List<Campaign>>() {}.getType());
                                                        u.setCampaigns(campaigns);
                                                        contentLoaded = true;
                                                        campaignBannerHelper.onContentLoaded();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private void get(String url, ListHandler handler) {
        AsyncHttp.getSpecialJson(context, url, null, handler);
    }

    /** A JSON list from the server; a failure is logged and ends the loading. */
    private abstract static class ListHandler extends JsonHttpResponseHandler {
        abstract void onList(JSONArray list);

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            onList(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
            Log.w(TAG, "content request failed: " + statusCode, throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.w(TAG, "content request failed: " + statusCode, throwable);
        }
    }
}
