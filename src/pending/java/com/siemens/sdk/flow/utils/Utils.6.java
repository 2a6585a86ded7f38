package com.siemens.sdk.flow.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.carpark.Entrance;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;

import cz.msebera.android.httpclient.Header;
import app.core.ClientCallbacks;
import app.core.JsonConfig2;
import app.core.JsonParseError;
import app.core.LocaleUtils;
import app.core.TypeToken3;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils implements ClientCallbacks.ConnectedListener, ClientCallbacks.FailedListener {

    //  ---- Static
    private static String TAG = "Utils";
    private static Utils u;
    //  ---- End Static

    public static Map<Integer, Integer> icm;

    //  ---- Variables
    public String[] categories;
    /**
     * The pattern carries milliseconds and a numeric zone offset such as +0100.
     */
    public String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public Store s;
    public List<Dish> dl;
    public CarParkPermission cap;
    public List<CarParkPermission> capp;
    public List<CarPark> capl;
    public List<Event> evl;
    public List<InfotainmentTypeIcon> itil = new ArrayList<>();
    public Invitation in;
    public List<Banner> banners = new ArrayList<>();
    public List<Geofence> geofences = new ArrayList<>();
    public List<HabitConfig> habitConfig = new ArrayList<>();
    public CarParkGateway gw = null;
    public CarParkPermission cpp = null;
    public Location journeyDepartureLocation;
    public Location departureLocation;
    public Location destinationLocation;
    public BeaconManager bm;
    public BeaconActivityResult currentDepBar = null;
    public List<Beacon> concurrentBeacons = new ArrayList<>();
    public Map<Integer, Event> evm = new HashMap<>();

    public Infotainment infotainment = null;
    public Campaign c;
    public TrmExtParams extParameter;
    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    public List<Integer> fiid = new ArrayList<>(); // group refs of the filtered infotainment list
    public List<Integer> fibid = new ArrayList<>(); // group refs of the filtered list including hidden entries
    public List<Integer> loyil = new ArrayList<>();
    public List<Invitation> inl = new ArrayList<>();

    public Context ctx;
    public SharedPreferences prefs;

    public void getImpData(String url, String type) {
        // Types other than "bike" and "car" are ignored.
        switch (type) {
            case "bike":
                getBikes(url);
                break;
            case "car":
                getCars(url);
                break;
        }
    }

    //    CACHE


    public String getImei() {
        // getDeviceId requires the READ_PHONE_STATE permission.
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }


    public Banner getBannerById(int id) {
        for (Banner banner : getBanners()) {
            if (banner.getId().equals(id)) {
                return banner;
            }
        }
        return null;
    }

    public List<Banner> getBanners() {
        // The list reloads from prefs whenever it is null or empty. An empty stored list is
        // therefore parsed again on each call.
        if (banners == null || banners.size() < 1) {
            banners = u.getGson().fromJson(prefs.getString("banners", "[]"), new TypeToken3<List<Banner>>() {
            }.getType());
        }
        return banners;
    }

    public List<Banner> getBannersByScreen(String screen) {
        List<Banner> temp = new ArrayList<>();
        for (Banner banner : getBanners()) {
            // The screen field holds '|'-separated names and must not be null. Banners whose
            // getStatus is 3 are left out.
            List<String> screenList = Arrays.asList(banner.getScreen().split("\\|"));
            if (screenList.contains(screen) && getStatus(banner.getId()) != 3)
                temp.add(banner);
        }
        return temp;
    }

    public Geofence getGeofenceById(int id) {
        for (Geofence geofence : getGeofences()) {
            if (geofence.getId() == id) {
                return geofence;
            }
        }
        return null;
    }

    public List<Geofence> getGeofences() {
        if (geofences == null || geofences.size() < 1) {
            geofences = u.getGson().fromJson(prefs.getString("geofences", "[]"), new TypeToken3<List<Geofence>>() {
            }.getType());
        }
        return geofences;
    }

    public HabitConfig getHabitConfigById(int id) {
        for (HabitConfig config : getHabitConfigs()) {
            if (config.getId().intValue() == id) {
                return config;
            }
        }
        return null;
    }

    public List<HabitConfig> getHabitConfigs() {
        if (habitConfig == null || habitConfig.size() < 1) {
            habitConfig = u.getGson().fromJson(prefs.getString("habitConfig", "[]"), new TypeToken3<List<HabitConfig>>() {
            }.getType());
        }
        return habitConfig;
    }

    //    Loyalty


    public void getBasicLoyaltyData(boolean loggedIn) {
        // When the loyalty switch is off, no request is sent and the stored campaign info stays
        // unchanged.
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch))
            return;
        String url = LibConst.getInstance().BASE_URL_LOY + "/getMyCampaignInfos?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + u.getRandomUserId();
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONArray jsonArray) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getMyCampaignInfos");
                List<LoyaltyCampaignInfo> listLoyaltyCampaignInfo;
                if (jsonArray != null)
                    Log.i(TAG, "LOYALTY RESULT: " + jsonArray.toString());
                try {
                    listLoyaltyCampaignInfo = u.getGson().fromJson(jsonArray.toString(), new TypeToken3<List<LoyaltyCampaignInfo>>() {
                    }.getType());
                } catch (JsonParseError gsonException) {
                    listLoyaltyCampaignInfo = new ArrayList<>();
                }
                u.setLoyaltyCampaignInfo(listLoyaltyCampaignInfo);
                LocaleUtils.getDefault().post(new MessageEvent("LOYALTY_UPDATE"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getMyCampaignInfos");
                if (throwable != null)
                    Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() + ", details: " + throwable.getMessage());
                if (headers != null && headers.length > 0)
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                // Show an error toast in debug builds
                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(Utils.this.ctx, u.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyCampaignInfos", Toast.LENGTH_SHORT).show();
            }


        });
    }

    //    STORED CONTENT

    public List<BeaconActivityResult> getCurrentBar() {
        new BeaconActivityResult();
        // The "empty" default marks a key that was never written. In that case null is returned,
        // not an empty list.
        if (prefs.getString("currentBar", "empty").equals("empty")) {
            return null;
        }
        List<BeaconActivityResult> currentBar;
        try {
            currentBar = u.getGson().fromJson(prefs.getString("currentBar", "[]"), new TypeToken3<List<BeaconActivityResult>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "currentBar is empty!");
            prefs.edit().remove("currentBar").apply();
            return null;
        }
        currentBar.size();
        return currentBar;
    }

    public BeaconActivityResult getCurrentDepBar() {
        // The parsed value is cached in currentDepBar after the first read, so later changes to
        // the "currentDepBar" preference are not picked up while the field is set.
        if (currentDepBar == null) {
            if (prefs.getString("currentDepBar", "").equals("")) {
                return null;
            } else {
                currentDepBar = new BeaconActivityResult();
                currentDepBar = u.getGson().fromJson(prefs.getString("currentDepBar", "[]"), BeaconActivityResult.class);
            }
        }
        return currentDepBar;
    }

    public String getDeviceSerial() {
        String serial = "";
        // An empty serial is stored as well. Since the check is for an empty value, the reflective
        // lookup runs again on every call until a non-empty serial is saved.
        if (prefs.getString("deviceserial", "").equals("")) {
            try {
                // android.os.SystemProperties is a hidden platform class, so it is reached by
                // reflection. Any failure leaves the serial empty.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception ignored) {
            }
            prefs.edit().putString("deviceserial", serial).apply();
        }
        return prefs.getString("deviceserial", "");

    }

    public List<Campaign> getCampaignByBeacon(String beaconRef) {
        List<Campaign> temp = new ArrayList<>();
        for (Campaign campaign : getTimeFilteredCampaignList(getStoredCampaigns())) {
            if (campaign.getBeaconRef() == null)
                continue;
            String[] beaconRefs = campaign.getBeaconRef().split("\\|");
            for (String ref : beaconRefs) {
                // The reference is split on '|' and each part is compared exactly. A campaign is
                // added once per matching part, so beaconRef "a" with "a|b|a" adds it twice.
                if (ref.equals(beaconRef))
                    temp.add(campaign);
            }
        }
        return temp;
    }

    public List<Infotainment> getIlFromCl(List<Campaign> campaigns) {
        List<Infotainment> infotainments = new ArrayList<>();
        List<Integer> groupRefs = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            for (Infotainment infotainment : campaign.getCampaignContent()) {
                // Type 2 infotainments are skipped. Across all campaigns only the first
                // infotainment of each groupRef is kept.
                if (infotainment.getInfotainmentType().intValue() == 2 || groupRefs.contains(infotainment.getGroupRef()))
                    continue;
                groupRefs.add(infotainment.getGroupRef());
                infotainments.add(infotainment);
            }
        }
        return infotainments;
    }

    public Infotainment getInfotainmentById(int groupRef) {
        for (Infotainment infotainment : getStoredInfotainments()) {
            if (infotainment.getGroupRef() == groupRef)
                return infotainment;
        }
        return null;
    }

    public Infotainment getInfotainmentByTitle(String title) {
        Log.i(TAG, "getInfotainmentByTitle: " + title);
        new ArrayList<>();
        for (Infotainment infotainment : u.getStoredInfotainments()) {
            if (infotainment.getTitle().equals(title))
                return infotainment;
        }
        return null;
    }

    public FeedbackEvent getFeedback(Infotainment infotainment, int feedbackElementRef) {
        for (FeedbackEvent feedbackEvent : getFeedbackList()) {
            // Feedback is matched by the infotainment's groupRef together with the element
            // reference.
            if (feedbackEvent.getInfotainmentRef() == infotainment.getGroupRef() && feedbackEvent.getFeedbackElementRef() == feedbackElementRef)
                return feedbackEvent;
        }
        return null;
    }

    public List<FeedbackEvent> getFeedbacks(Infotainment infotainment) {
        List<FeedbackEvent> temp = new ArrayList<>();
        for (FeedbackEvent feedbackEvent : getFeedbackList()) {
            if (feedbackEvent.getInfotainmentRef() == infotainment.getGroupRef())
                temp.add(feedbackEvent);
        }
        return temp;
    }

    //  FILTERED UPDATE

    public List<Infotainment> getFilteredInfotainmentList() {
        return getFilteredInfotainmentList("");
    }

    public List<Infotainment> getFilteredInfotainmentList(String filter) {
        if (categories == null)
            fillCategoryMap();
        List<Integer> groupRefs = new ArrayList<>();
        List<Campaign> timeFilteredCampaignList = u.getTimeFilteredCampaignList(getFilteredCampaignList(filter));
        List<Infotainment> infotainments = new ArrayList<>();
        // fiid is rebuilt on each call and lists the groupRefs of the returned entries in the same
        // order.
        fiid.clear();
        for (Campaign campaign : timeFilteredCampaignList) {
            for (Infotainment infotainment : campaign.getCampaignContent()) {
                // The groupRef is claimed before the showInList and category checks, so a hidden
                // first entry also hides later visible entries with the same groupRef.
                if (infotainment.getElementType() >= 5000 || infotainment.getInfotainmentType().intValue() == 2
                        || groupRefs.contains(infotainment.getGroupRef()))
                    continue;
                groupRefs.add(infotainment.getGroupRef());
                if (infotainment.isShowInList() && (!categoryFilter.containsKey(infotainment.getElementType())
                        || categoryFilter.get(infotainment.getElementType()))) {
                    infotainments.add(infotainment);
                    fiid.add(infotainment.getGroupRef());
                }
            }
        }
        return infotainments;
    }

    public List<Infotainment> getFilteredInfotainmentList(String filter, boolean showAll) {
        if (categories == null)
            fillCategoryMap();
        List<Integer> groupRefs = new ArrayList<>();
        List<Campaign> timeFilteredCampaignList = u.getTimeFilteredCampaignList(getFilteredCampaignList(filter));
        List<Infotainment> infotainments = new ArrayList<>();
        fibid.clear();
        for (Campaign campaign : timeFilteredCampaignList) {
            for (Infotainment infotainment : campaign.getCampaignContent()) {
                if (infotainment.getElementType() >= 5000 || infotainment.getInfotainmentType().intValue() == 2
                        || groupRefs.contains(infotainment.getGroupRef()))
                    continue;
                groupRefs.add(infotainment.getGroupRef());
                // showAll overrides only showInList. A category switched off in categoryFilter
                // still excludes the entry, and a category with no entry in categoryFilter counts
                // as shown.
                if ((!infotainment.isShowInList() && !showAll) || (categoryFilter.containsKey(infotainment.getElementType())
                        && !categoryFilter.get(infotainment.getElementType())))
                    continue;
                infotainments.add(infotainment);
                fibid.add(infotainment.getGroupRef());
            }
        }
        // loyil is appended to here but never cleared, so each call adds the active loyalty
        // campaign ids again.
        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            for (LoyaltyCampaignInfo loyaltyCampaignInfo : getActiveLoyaltyCampaignInfo()) {
                loyil.add(loyaltyCampaignInfo.getLoyaltyCampaignRef().getId());
            }
        }
        return infotainments;
    }

    //  GETTES AND SETTERS

    public JsonConfig2 getGson() {
        return getGson(defaultGsonPattern);
    }

    public BeaconManager getBm() {
        if (bm == null)
            bm = BeaconManager.getInstanceForApplication(ctx);
        return bm;
    }

    public Campaign getCampaign() {
        return c;
    }

    public List<Beacon> getConcurrentBeacons() {
        return concurrentBeacons;
    }

    public List<Dish> getDishes() {
        return dl;
    }

    public Infotainment getInfotainment() {
        return infotainment;
    }

    public Invitation getInvitation() {
        return in;
    }

    public List<Invitation> getInvitations() {
        // The list reloads only while inl is null. An empty list counts as already loaded.
        if (inl == null) {
            Log.i(TAG, "getStoredInfotainments2: load from gson");
            inl = getGson().fromJson(prefs.getString("invitations", "[]"), new TypeToken3<List<Invitation>>() {
            }.getType());
        }
        return inl;
    }

    public String getFeatureApiKey() {
        return ctx.getResources().getString(R.string.setting_trm_api_key);
    }

    public String getImagePath() {
        return new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "VoucherImages").getAbsolutePath();
    }

    public int getIntValueFromSp(int key, String prefKey) {
        // An empty prefKey reads the "flipperIndex" map.
        return readIIMapFromPrefs(prefKey.equals("") ? "flipperIndex" : prefKey).get(key);
    }

    public TrmExtParams getExternalSegmentParameter() {
        // The parameters are built once from prefs. Preferences written later are not seen until
        // extParameter is set back to null.
        if (extParameter == null) {
            extParameter = new TrmExtParams();
            Map<String, ?> allParameters = getPrefs().getAll();
            Map<String, String> extSegParams = new HashMap<>();
            for (String key : allParameters.keySet()) {
                // Only keys with the "extseg_" prefix are taken, and "extseg_t_" keys are skipped.
                // Every "extseg_" occurrence is removed, so "extseg_zone" becomes "zone". Each
                // matching preference must hold a String, or the cast throws.
                if (!key.startsWith("extseg_t_") && key.startsWith("extseg_"))
                    extSegParams.put(key.replace("extseg_", ""), (String) allParameters.get(key));
            }
            extParameter.setExternalPersistentParameters(extSegParams);
        }
        return extParameter;
    }

    public String getBtMac() {
        // The address is cached in prefs once read. With no Bluetooth adapter this returns "" and
        // stores nothing, so a later call tries again.
        if (prefs.getString("btmac", "").equals("")) {
            BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
            if (bta == null)
                return "";
            String deviceSerial = bta.getAddress();
            prefs.edit().putString("btmac", deviceSerial).apply();
        }
        return prefs.getString("btmac", "");
    }

    /*  ############################################
        Car park management.
    ############################################  */

    public CarParkPermission getCapPermission() {
        return cap;
    }

    public CarParkPermission getCpp() {
        return cpp;
    }

    public CarParkGateway getCurrentGateway() {
        return gw;
    }

    public List<CarParkPermission> getCapPermissions() {
        // The list reloads only while capp is null, so an empty list is not read from prefs again.
        if (capp == null) {
            capp = getGson().fromJson(prefs.getString("carparkPermissions", "[]"), new TypeToken3<List<CarParkPermission>>() {
            }.getType());
        }
        return capp;
    }

    public List<CarParkPermission> getCappByInvitationRef(int invRef) {
        List<CarParkPermission> temp = new ArrayList<>();
        List<CarParkPermission> capList = getCapPermissions();
        for (CarParkPermission cpp : capList) {
            if (cpp.getInvitationRef() == invRef)
                temp.add(cpp);
        }
        return temp;
    }

    public List<CarPark> getCarParks() {
        if (capl == null) {
            capl = getGson().fromJson(prefs.getString("carparks", "[]"), new TypeToken3<List<CarPark>>() {
            }.getType());
        }
        return capl;
    }

    public void getCarParksFromRest() {
        u.getSloToken();
        String url = LibConst.getInstance().BASE_URL_CAP + "/getCarParks?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key);
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getCarParks.onSuccess: " + response.toString());

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "getCarParks.onSuccess: " + response.toString());
                capl = u.getGson().fromJson(response.toString(), new TypeToken3<List<CarPark>>() {
                }.getType());
                setCarParks(capl);
                Log.i(TAG, "CAPL size: " + capl.size());

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i(TAG, "getCarParks.onFailure1: ");
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.i(TAG, "getCarParks.onFailure2: ");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i(TAG, "getCarParks.onFailure: ");
            }
        });
    }

    public Entrance getEntrance(int direction, int entranceNumber) {
        // With no current gateway this returns a new empty Entrance. Null is returned only when a
        // gateway exists and no entrance has the given number.
        Entrance entrance = new Entrance();
        if (getCurrentGateway() == null)
            return entrance;
        for (Entrance entranceItem : getEntrances(direction)) {
            if (entranceItem.getEntranceNumber() == entranceNumber)
                return entranceItem;
        }
        return null;
    }

    public List<Entrance> getEntrances(int direction) {
        List<Entrance> temp = new ArrayList<>();
        if (getCurrentGateway() == null)
            return temp;
        for (Entrance entrance : u.getCurrentGateway().getEntrance()) {
            // direction 2 serves both directions
            if (entrance.getEntranceDirection() == direction || entrance.getEntranceDirection() == 2)
                temp.add(entrance);
        }
        return temp;
    }


    /*  ############################################
            Events
        ############################################  */

    public Event getEvent(int eventRef) {
        // evm is filled only by getEvents, so the list is loaded first before the lookup.
        if (evl == null)
            getEvents();
        return evm.get(eventRef);
    }

    public List<Event> getEvents() {
        // evm is rebuilt only together with evl. If two events share an id, the later one wins.
        if (evl == null) {
            evl = getGson().fromJson(prefs.getString("evt_events", "[]"), new TypeToken3<List<Event>>() {
            }.getType());
            evm.clear();
            for (Event eventItem :
                    evl) {
                evm.put(eventItem.getId(), eventItem);
            }
        }
        return evl;
    }


    /*  ############################################
        Home and favourite locations.
    ############################################  */

    public Location getHomeLocation() {
        // The preference holds "lat,lng", so "48.1,11.5" gives latitude 48.1 and longitude 11.5.
        // The GPS provider name is only a label on the Location.
        String userHomePreference = prefs.getString("takemethere-HOME", null);
        if (userHomePreference == null)
            return null;
        Double homeLat = Double.parseDouble(userHomePreference.split(",")[0]);
        Double homeLng = Double.parseDouble(userHomePreference.split(",")[1]);
        Location hL = new Location(LocationManager.GPS_PROVIDER);
        hL.setLatitude(homeLat);
        hL.setLongitude(homeLng);
        return hL;
    }


    public Location getJourneyDepartureLocation() {
        return journeyDepartureLocation;
    }

    public Location getDepartureLocation() {
        return departureLocation;
    }

    public Location getDestinationLocation() {
        return destinationLocation;
    }


    //  GUI

    public List<InfotainmentType> getFilterCategories() {
        return getFilterCategories(null);
    }

    public String getElementTypeName(int elementType) {
        for (InfotainmentType infotainmentType : getFilterCategories()) {
            if (infotainmentType.getElementTypeId() == elementType)
                return infotainmentType.getTitle();
        }
        // Element types that are not among the filter categories show the "others" label.
        return ctx.getResources().getString(R.string.trans_con_filter_others);
    }

    public InfotainmentTypeIcon getFilterCategoryIcon(int iconId) {
        if (itil == null || itil.size() < 1) {
            itil = u.getGson().fromJson(prefs.getString("filterCategoryIcons", "[]"), new TypeToken3<List<InfotainmentTypeIcon>>() {
            }.getType());
        }
        for (InfotainmentTypeIcon icon : itil) {
            if (icon.getId().intValue() == iconId)
                return icon;
        }
        return null;
    }

    public int getFilterIcon(Infotainment infotainment) {
        int infotainmentElementType = infotainment.getElementType();
        for (InfotainmentType infotainmentType : getFilterCategories()) {
            if (infotainmentType.getElementTypeId() == infotainmentElementType)
                return infotainmentType.getIconRef();
        }
        // Returns 0 when no filter category has this element type.
        return 0;
    }

    public int getFilterRes(int filterIconId) {
        // icm is static and must be filled before this is called. Ids not in icm fall back to the
        // orange map POI drawable.
        if (icm.containsKey(filterIconId))
            return icm.get(filterIconId);
        return R.drawable.ic_map_poi_orange;
    }
}
