package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.Speaker;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import app.core.EventBus;
import app.core.JsonConfig2;
import app.core.LocationClient;
import app.core.LocaleUtils;
import app.core.PlayServicesClient;
import app.core.CollectionUtils;
import app.core.Logger;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils implements PlayServicesClient.ConnectionListener, PlayServicesClient.ConnectionFailureListener {

    /**
     * 1000L forces long arithmetic, giving 86,400,000 ms. NTP_INTERVAL is 60 days, 5,184,000,000
     * ms, which would overflow an int.
     */
    public final static long DAY = 1000L * 60 * 60 * 24;
    private final static long NTP_INTERVAL = DAY * 60;
    private final static int UUID_SWITCH_HOUR = 3;
    /**
     * Feature ids run 0 to 19 without gaps; FEATURE_SPARE_12 keeps slot 12 occupied.
     */
    public static final int FEATURE_APP = 0;
    public static final int FEATURE_CONTENT = 1;
    public static final int FEATURE_FNB = 2;
    public static final int FEATURE_TRANSPORT = 3;
    public static final int FEATURE_EXTRA_CONTENT_1 = 4;
    public static final int FEATURE_TIMETABLES_PRT = 5;
    public static final int FEATURE_CCARS = 6;
    public static final int FEATURE_TIMETABLES_STATIC = 7;
    public static final int FEATURE_TAXI = 8;
    public static final int FEATURE_BIKE_SHARING = 9;
    public static final int FEATURE_PARKING = 10;
    public static final int FEATURE_SLOBBY = 11;
    public static final int FEATURE_SPARE_12 = 12;
    public static final int FEATURE_DOOH = 13;
    public static final int FEATURE_SUBMENU = 14;
    public static final int FEATURE_WEB_VIEW = 15;
    public static final int FEATURE_CONTENT_GEN = 16;
    public static final int FEATURE_PARKING_RESERVATION= 17;
    public static final int FEATURE_RSS = 18;
    public static final int FEATURE_EVENTS = 19;
    private static final int FEATURE_STATUS_ACTIVE = 1;
    private static final int FEATURE_STATUS_INACTIVE = 0;
    public final static String DEL_NVP = "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we";
    public static final String RES_OK = "<result>OK</result>";
    public static final String RES_NOK = "<result>NOK</result>";
    public static final String IMP_CAR = "car";
    public static final String IMP_BIKE = "bike";
    /**
     * 60,000 ms, one minute.
     */
    public static final long DONT_DISTURB_PERIOD = 60000L;
    public static final int SOCKET_TIMEOUT = 30000;
    public static final int CONNECTION_TIMEOUT = 30000;
    private static final String CARD_FILE = "CardFile";
    private static final String TEMPLATE_FILE = "TemplateFile";
    private static final String ACTION = ".cachetimer";
    private static Utils u;
    private static String TAG = "Utils";
    private static Map<String, String> colorMapMunich = new HashMap<>();
    private static Map<String, String> colorMapBerlin = new HashMap<>();
    private static Map<String, String> colorMapDubai = new HashMap<>();
    public static Map<Integer, Integer> icm;
    public static Map<String, Integer> im;
    public static Map<Integer, Integer> fim;
    public static Map<Integer, Integer> fna;

    static {
        // Keys are line names and values are "#RRGGBB" strings. Several lines share a color, for
        // example U5 and U55.
        colorMapBerlin.put("U1", "#55A822");
        colorMapBerlin.put("U2", "#FF3300");
        colorMapBerlin.put("U3", "#019377");
        colorMapBerlin.put("U4", "#FFD900");
        colorMapBerlin.put("U5", "#672F17");
        colorMapBerlin.put("U55", "#672F17");
        colorMapBerlin.put("U6", "#6F4E9C");
        colorMapBerlin.put("U7", "#3690C0");
        colorMapBerlin.put("U8", "#0A3C85");
        colorMapBerlin.put("U9", "#FF7300");
        // S
        colorMapBerlin.put("S1", "#DE4DA4");
        colorMapBerlin.put("S2", "#005F27");
        colorMapBerlin.put("S25", "#005F27");
        colorMapBerlin.put("S3", "#0A4C99");
        colorMapBerlin.put("S41", "#A23B1E");
        colorMapBerlin.put("S42", "#C26A36");
        colorMapBerlin.put("S45", "#C38737");
        colorMapBerlin.put("S46", "#C38737");
        colorMapBerlin.put("S47", "#C38737");
        colorMapBerlin.put("S5", "#FF5900");
        colorMapBerlin.put("S7", "#6F4E9C");
        colorMapBerlin.put("S75", "#6F4E9C");
        colorMapBerlin.put("S8", "#55A822");
        colorMapBerlin.put("S85", "#55A822");
        colorMapBerlin.put("S9", "#8A0E30");

        colorMapMunich.put("U1", "#3A712B");
        colorMapMunich.put("U2", "#A80227");
        colorMapMunich.put("U3", "#E96322");
        colorMapMunich.put("U4", "#1AA77A");
        colorMapMunich.put("U5", "#A56215");
        colorMapMunich.put("U6", "#A56215");
        // U7 and U8 hold two colors joined by "/", so these values must be split before being
        // parsed as a single color.
        colorMapMunich.put("U7", "#458138/#BD132F");
        colorMapMunich.put("U8", "#BD132F/#F47922");

        colorMapDubai.put("MRed", "#9B1513");
        colorMapDubai.put("MGrn", "#00B760");

        // map icons by icon id
        icm = new HashMap<>();
        icm.put(1, R.drawable.ic_map_leaf_green);
        icm.put(2, R.drawable.ic_map_poi_orange);
        icm.put(3, R.drawable.ic_map_prt_red);
        icm.put(4, R.drawable.ic_map_masdar_blue);
        icm.put(5, R.drawable.ic_map_rnd_violet);
        icm.put(6, R.drawable.ic_map_info_green);
        icm.put(7, R.drawable.ic_map_menu_petrol);
        icm.put(8, R.drawable.ic_map_offer_rose);
        icm.put(9, R.drawable.ic_map_news_red);
        icm.put(10, R.drawable.ic_map_retail_green);
        icm.put(11, R.drawable.ic_map_cafe_blue);
        icm.put(12, R.drawable.ic_map_restaurant_red);
        icm.put(13, R.drawable.ic_map_bar_brown);
        icm.put(14, R.drawable.ic_map_bus_red);
        icm.put(15, R.drawable.ic_map_question_violet);
        icm.put(16, R.drawable.ic_map_courtesy_cars_orange);
        icm.put(17, R.drawable.ic_map_institute_orange);
        icm.put(18, R.drawable.ic_map_bike_green);
        icm.put(19, R.drawable.ic_map_tram_red);
        icm.put(20, R.drawable.ic_map_car_green);
        icm.put(21, R.drawable.ic_map_taxi_pink);
        icm.put(22, R.drawable.ic_map_train_violet);
        icm.put(23, R.drawable.ic_map_sub_blue);
        icm.put(24, R.drawable.ic_map_ship_blue);
        icm.put(25, R.drawable.ic_map_office_green);
        im = new HashMap<>();
        fim = new HashMap<>();
        fna = new HashMap<>();
    }

    public ActivityManager am;
    public Activity mw;
    public Activity currentActivity;
    public Context ctx;
    public Handler menuHandler;
    public List<Event> evl;
    public TrmExtParams extParameter;
    public Invitation in;
    public SloUser su;
    public List<Dish> dl;
    public List<CarPark> capl;
    public List<CarParkPermission> capp;
    public CarParkPermission cap;
    public Store s;
    public Store store;
    public TrmTrackingBridge trb;
    public LocationClient fusedLocationClient;
    public JsonConfig2 gson;
    public SharedPreferences prefs;
    public SharedPreferences bp;
    public Map<String, String> tempNvp = new HashMap<>();
    public View layout;
    public List<Integer> alreadyAnimatedCon = new ArrayList<>();
    public List<Integer> alreadyAnimatedFnb = new ArrayList<>();
    public boolean shouldBufferBanners = false;
    public boolean sync = false;
    public Activity app;
    public List<Onboarding> ol;
    public Vibrator vibrator;
    public BeaconActivityResult currentDepBar = null;
    public BeaconActivityResult currentGuideBar = null;
    public BeaconManager bm;
    public boolean forceBluetoothOn = false;
    public int currentAmountOfBeaconsInRange = -1;
    public int tmp_currentAmountOfBeaconsInRange = 0;
    public long regCounterResetInterval = 5000;
    public long regAccumIntervalDue = 0;
    public List<Region> tmp_concurrentRegions = new ArrayList<>();
    public List<Region> concurrentRegions = new ArrayList<>();
    public List<Beacon> concurrentBeacons = new ArrayList<>();
    public List<Beacon> concurrentBeacons_new = new ArrayList<>();
    public List<Beacon> concurrentBeacons_old = new ArrayList<>();
    public long concurrentBeaconUpdate = 0;

    public TrmTicketingBridge tib;
    public Map<Integer, Boolean> fm = new HashMap<>();
    public List<TrmProperty> prl;
    public Infotainment infotainment = null;
    public LoyaltyCampaignInfo loyalty = null;
    public List<RatingEvent> rel = new ArrayList<>();
    public List<FeedbackEvent> fel = null;
    public List<BeaconActivity> bal_buffer = null;
    public boolean useBaBuffer = false;
    public PlayServicesClient mGoogleApiClient = null;
    public List<NewBeacon> nbl = new ArrayList<>();
    public List<InfotainmentTypeIcon> itil = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public Map<String, Banner> bannerMap = new HashMap<>();
    public Map<String, Integer> sm;
    public List<String> languages = new ArrayList<>();
    public String[] categories;
    public boolean registered;
    public Set<String> myFilters = null;
    public Campaign c;
    public Location departureLocation;
    public Location destinationLocation;
    public Location journeyDepartureLocation;
    public List<List<LatLng>> routeLatLng;
    public List<List<Location>> routeLocations;
    public List<Geofence> geofences = new ArrayList<>();
    public List<HabitConfig> habitConfig = new ArrayList<>();
    public List<InfotainmentType> itl = new ArrayList<>();
    public CarParkGateway gw = null;
    public CarParkPermission cpp = null;
    public List<Stop> stopsl = new ArrayList<>();
    public List<Feature> fl = null;
    public List<FeatureInstance> fi = null;
    public Map<String, String> tmm;
    public Map<Integer, Event> evm = new HashMap<>();
    public Map<Integer, Speaker> spm = new HashMap<>();
    public List<LoyaltyAccount> lal;
    public List<LoyaltyCampaignInfo> lcil;
    public List<LoyaltyVoucherType> lvtl = null;
    public long perfStart = 0;
    public String perfLog = "";
    public int currentNumberOfBeacons = 0;
    public List<Store> sl = null;
    public String lastMenuDate = "";
    public Set<Integer> cs = new HashSet<>();
    public Set<InfotainmentType> its = new HashSet<>();
    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    public List<Integer> fiid = new ArrayList<>();
    public List<Integer> fibid = new ArrayList<>();
    public List<Integer> loyil = new ArrayList<>();
    public Map<Integer, Integer> categoryFilterMap = new HashMap<>();
    public List<Campaign> cl = null;
    public List<Campaign> ocl = null;
    public List<Infotainment> il = null;
    public boolean doInit = true;
    public boolean doStoreInit = true;
    public boolean doInfoInit = true;
    private Trm.LibBuildConfig lbc;
    public List<Invitation> inl = new ArrayList<>();
    public CampaignsActivity ca = null;
    public CampaignsGridActivity cga = null;
    public Map<String, Long> menuMap = new HashMap<>();
    public Map<String, Long> contentMap = new HashMap<>();
    public Map<String, Long> timetableMap = new HashMap<>();
    public String lastGsonPattern = "";
    /**
     * 'T' is a literal. Z writes the zone as an RFC 822 offset such as +0100, not the letter Z.
     */
    public String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public Map<String, String> visitorMap = new HashMap<>();
    public List<LoyaltyEvent> lel = new ArrayList<>();
    public AlarmManager manager = null;
    public PendingIntent pi = null;

    /**
     * Keeps only campaigns whose segment filter fits the user. '|' separates groups that must all
     * match; ',' separates alternatives within a group, any one of which is enough. Example:
     * "a,b|c" keeps a campaign when (a or b) and c both pass isInMyFilterCategory.
     */
    private List<Campaign> applySegmentFilter(List<Campaign> cm) {
        Log.i(TAG, "applySegmentFilter: " + cm.size());
        List<Campaign> outList = new ArrayList<>();
        boolean inList;
        for (Campaign c :
                cm) {
            // Null and empty filter strings both mean the campaign is not restricted, so it is
            // always kept.
            if (c.getSegmentFilters() == null || c.getSegmentFilters().equals("")) {
                // no filters given
                outList.add(c);
                Log.i(TAG, "applySegmentFilter: FILTERED IN: " + c.getTitle());
                continue;
            }

            // split takes a regex, so the pipe has to be escaped; an unescaped "|" would split
            // between every character.
            String sa[] = c.getSegmentFilters().split("\\|");
            inList = true;
            for (String s: sa) {
                // split drops trailing empty parts, so "a," gives one part and is handled as the
                // single factor "a".
                if (s.split(",").length > 1) {
                    // more than one factor per element
                    String s1[] = s.split(",");
                    boolean inListParts = false;

                    for (String s2 : s1) {
                        if (isInMyFilterCategory(s2)) {
                            inListParts = true;
                            break;
                        }
                    }

                    // No alternative in this group matched. One failed group is enough to exclude
                    // the campaign, so the remaining groups are skipped.
                    if (!inListParts) {
                        Log.i(TAG, "applySegmentFilter: FILTERED OUT: " + c.getTitle());
                        inList =false;
                        break;
                    }
                } else {
                    // only one element
                    if ((inList) && (isInMyFilterCategory(s))) {

                    } else {
                        inList = false;
                    }
                }
            }

            if (inList) {
                outList.add(c);
                Log.i(TAG, "applySegmentFilter: FILTERED IN: " + c.getTitle());
            } else {
                Log.i(TAG, "applySegmentFilter: FILTERED OUT: " + c.getTitle());
            }
        }

        return outList;
    }

    /**
     * Returns !reverse as soon as any position lies on any route, as CollectionUtils.contains
     * decides. If no position does, it returns reverse, so reverse = true asks that none of the
     * positions is on a route. With an empty routes or positions list the result is reverse.
     */
    private boolean checkGeofenceRouteConditions(List<LatLng> positions, List<List<LatLng>> routes, boolean reverse) {
        long start = System.currentTimeMillis();
        for (List<LatLng> route : routes) {
            for (LatLng pos : positions) {
                if (CollectionUtils.contains(pos, route)) {
                    Log.i(TAG, "checkGeofenceRouteConditions: is contained");
                    Log.i(TAG, "checkGeofenceRouteConditions: DURATION: " + (System.currentTimeMillis() - start));
                    return !reverse;
                }
            }
        }

        Log.i(TAG, "checkGeofenceRouteConditions: DURATION: " + (System.currentTimeMillis() - start));
        return reverse;
    }

    /**
     * Builds a key id1, sep, id2, sep, id3. For example, sep ":" gives "uuid:1:2". A null beacon
     * yields the literal "error" rather than throwing.
     */
    private String getStringFromBeacon(Beacon mbeacon, String sep) {
        if (mbeacon == null) return "error";
        // Fallback key, kept when toInt throws UnsupportedOperationException. It always uses "-"
        // and zeros for id2 and id3, whatever sep is.
        String key = mbeacon.getId1().toString() + "-" + 0 + "-" + 0;
        try {
            key = mbeacon.getId1().toString() + sep + mbeacon.getId2().toInt() + sep + mbeacon.getId3().toInt();
        } catch (UnsupportedOperationException e) {

        }
        return key;
    }

    /**
     * Counts the entries of the "resources" array and stores the count in prefs as a string. If
     * the key is missing, the JSONException leaves the count at 0, and that 0 is still stored and
     * announced.
     */
    private int handleCars(JSONObject json) {
        int numberOfFreeCars = 0;
        try {
            Log.i(TAG, "json car: " + json.toString());
            if (json.toString().equals("")) {
                Log.e(TAG, "No Car data from IMP!");
                numberOfFreeCars = 0;
                Log.i(TAG, "numberOfFreeBikes: null");
                return numberOfFreeCars;
            }
            numberOfFreeCars = json.getJSONArray("resources").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "cars numberOfFreeCars: " + numberOfFreeCars);

        // The stored value is capped for display. For example, 12 resources stores "9+" while 4
        // stores "4". The int returned is the uncapped count.
        if (numberOfFreeCars > 9) {
            prefs.edit().putString("numberOfFreeCars", "9+").apply();
        } else {
            prefs.edit().putString("numberOfFreeCars", "" + numberOfFreeCars).apply();
        }

        // Posted only after the prefs write has been applied in memory, so listeners reading
        // numberOfFreeCars see the new value. Keep this order.
        EventBus.post("UPDATE_IMP", LocaleUtils.getCurrent());
        return numberOfFreeCars;
    }

    /**
     * True only when the foreground process has the same name as callerProcess and either no
     * callerActivity was given or the foreground activity compares equal to it. A null
     * callerProcess always gives false.
     */
    private boolean isStillActive(ActivityManager.RunningAppProcessInfo callerProcess, ComponentName callerActivity) {
        if (callerProcess != null) {
            ActivityManager.RunningAppProcessInfo currentProcess = getForegroundApp();
            ComponentName currentActivity = getActivityForApp(currentProcess);

            if ((currentProcess != null) && currentProcess.processName.equals(callerProcess.processName)
                    && ((callerActivity == null) || (currentActivity.compareTo(callerActivity) == 0))) {
                return true;
            }
            Log.i(TAG, "isStillActive returns false - CallerProcess: " + callerProcess.processName +
                    " CurrentProcess: " + (currentProcess == null ? "null" : currentProcess.processName) +
                    " CallerActivity:" + (callerActivity == null ? "null" : callerActivity.toString()) +
                    " CurrentActivity: " + (currentActivity == null ? "null" : currentActivity.toString()));
            return false;
        }
        return false;
    }

    /**
     * Expects at least two entries; only the first two are stored, comma-joined. For example, [3,
     * 1] is saved as "3,1" under lastFlipperIndex.
     */
    private void saveLastFlipperIndex(int[] lastIndices) {
        prefs.edit().putString("lastFlipperIndex", lastIndices[0] + "," + lastIndices[1]).apply();
        Log.i(TAG, "save last index: " + lastIndices[0] + "," + lastIndices[1]);
    }

    /**
     * Sends a feedback event unless one with the same infotainment ref is already in the feedback
     * list, so repeated calls for one infotainment post only once. The event is added to fel only
     * after the server answers with success. After a failure nothing is recorded, and a later call
     * will post it again.
     */
    public void addFeedbackEvent(FeedbackEvent addableFe, boolean inFeedbackToo) {
        List<FeedbackEvent> delmeFl = getFeedbackList();
        boolean found = false;
        for (FeedbackEvent fe : delmeFl) {
            if (fe.getInfotainmentRef() == addableFe.getInfotainmentRef()) {
                found = true;
                break;
            }
        }

        if (!found) {

            JsonConfig2 gson = getGson();

            String jsonString = gson.toJson(addableFe);
            Logger.log("POST REST (Feedback):  ", jsonString, TAG);

            StringEntity e = null;
            try {
                e = new StringEntity(jsonString);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // The API key comes from the string resources and the user from getRandomUserId. Both
            // travel as query parameters, not in the JSON body.
            AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvent?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(), e, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(TAG, "onFailure: " + throwable.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(TAG, "addFeedbackEvent.onSuccess");
                    // Both success callbacks do the same work because the server may answer with
                    // an object or an array. Filters are recomputed right after the add so segment
                    // filtering sees the new event.
                    fel.add(addableFe);
                    updateMyFilters();
                    Log.i(TAG, "POST REST RESULT:  " + response.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(TAG, "addFeedbackEvent.onSuccess");
                    fel.add(addableFe);
                    updateMyFilters();
                    Log.i(TAG, "POST REST RESULT:  " + response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResp) {
                    super.onFailure(statusCode, headers, throwable, errorResp);
                    Log.i(TAG, "onFailure");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResp) {
                    super.onFailure(statusCode, headers, throwable, errorResp);
                    Log.i(TAG, "onFailure");
                }
            });
        }
    }

}
