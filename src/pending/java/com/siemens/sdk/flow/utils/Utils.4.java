package com.siemens.sdk.flow.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import app.core.ClientCallbacks;
import app.core.CompleteListener;
import app.core.EventBus;
import app.core.Executors;
import app.core.JsonCodec;
import app.core.JsonConfigBuilder;
import app.core.JsonException;
import app.core.KeyBuilder;
import app.core.LocaleUtils;
import app.core.LocationClient;
import app.core.LocationTask;
import app.core.LocationUpdateCallback;
import app.core.Logger;
import app.core.PolygonUtils;
import app.core.ResultTask;
import app.core.StringConcat;
import app.core.SuccessListener;
import app.core.TypeToken3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils implements ClientCallbacks.Connected, ClientCallbacks.Failed {
    private static String TAG = "Utils";
    private static Utils instance;
    /**
     * app and mainActivity hold the same Activity, while ctx is the application context.
     */
    public Utils(Activity app) {
        this.app = app;
        mainActivity = app;
        ctx = app.getApplicationContext();
        LibConst.createInstance(ctx);
    }

    /**
     * The map is kept by reference, and each entry is also saved under "takemethere-" plus its
     * key. Keys missing from a later map stay in preferences.
     */
    public void updateTakeMeThereLocations(Map<String, String> takeMeThereMap) {
        this.takeMeThereMap = takeMeThereMap;
        Set<String> strings = takeMeThereMap.keySet();
        for (String str:strings) {
            prefs.edit().putString(StringConcat.concat("takemethere-", str), takeMeThereMap.get(str)).apply();
        }
    }

    public List<LoyaltyEvent> loyaltyEvents = new ArrayList<>();

    private List<LoyaltyEvent> addToLoyaltyEventQueue(LoyaltyEvent loyaltyEvent) {
        getLoyaltyEventQueue();
        loyaltyEvents.add(loyaltyEvent);
        // commit writes synchronously, so the queued event is on disk before the post is made.
        prefs.edit().putString("loyaltyEventQueue", getGson().toJson(loyaltyEvents)).commit();
        return loyaltyEvents;
    }

    private void clearLoyaltEventQueue() {
        loyaltyEvents = new ArrayList<>();
        prefs.edit().remove("loyaltyEventQueue").commit();
    }

    public void sendLeEvent(LoyaltyEvent event) {
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            return;
        }
        String postJson;
        // With no event, the stored queue is resent as is; otherwise the event is appended and
        // persisted first.
        if(event == null){
            JsonConfigBuilder gb = new JsonConfigBuilder();
            gb.datePattern = "yyyy-MM-dd HH:mm:ss.SSS";
            JsonCodec gson = gb.create();
            postJson = gson.toJson(getLoyaltyEventQueue());
        } else {
            JsonConfigBuilder gb = new JsonConfigBuilder();
            gb.datePattern = "yyyy-MM-dd HH:mm:ss.SSS";
            JsonCodec gson = gb.create();
            postJson = gson.toJson(addToLoyaltyEventQueue(event));
        }
        Logger.log("POST REST:  ", postJson, TAG);
        StringEntity postEntity = null;

        // If encoding fails, postEntity stays null and the request is still sent.
        try {
            postEntity = new StringEntity(postJson);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setLoyaltyEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), postEntity,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e(TAG, "onFailure: " + throwable.getMessage());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i(TAG, "onFailure");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Log.i(TAG, "onFailure");
                    }

                    // The queue is cleared only on a successful response; on failure it stays
                    // stored and goes out with the next send.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i(TAG, "setLoyaltyEvent.onSuccess");
                        clearLoyaltEventQueue();
                        getBasicLoyaltyData(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i(TAG, "setLoyaltyEvent.onSuccess");
                        clearLoyaltEventQueue();
                        getBasicLoyaltyData(true);
                    }

                });
    }

    public void startPerf() {
        perfLog = "";
        // perfLog becomes "start:" followed by the epoch milliseconds.
        perfStart = new Date().getTime();
        perfLog = "start:" + perfStart;
    }

    public CampaignsActivity campaignsActivity = null;

    /**
     * Posts only while a campaigns screen is set, passing the current locale.
     */
    public void updateCampaignsList() {
        if (campaignsActivity != null) {
                EventBus.post("updateCampaignList", LocaleUtils.getCurrent());
        }

    }

    public void setTimer(BroadcastReceiver receiver, String action, long time, Context context) {
        if (ctx == null && context != null) {
            ctx = context;
        }
        if (receiver == null) {
            return;
        }
        try {
            if (ctx != null) {
                registered = true;
                Utils.getInstance().ctx.registerReceiver(receiver,   new IntentFilter(getAction(action)));
            }
        } catch (Exception e) {
            Log.w(TAG, "setTimer: receivere already registered", e);
        }

        // The intent is built only once, so later calls reuse the first action even if a different
        // one is passed. FLAG_CANCEL_CURRENT takes effect only on that first creation.
        if (pendingIntent == null){
                pendingIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(getAction(action)), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (manager == null){
            manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        }
        // Cancelling first keeps at most one alarm pending for this intent, so each call
        // reschedules rather than adding an alarm.
        manager.cancel(pendingIntent);
        Log.i(TAG, "setTimer in: " + (time / 1000) + " sec");
        // time is in milliseconds on the boot clock, which keeps counting during sleep, and the
        // alarm wakes the device. For example, 90000 logs as "90 sec".
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + time,
                pendingIntent);
    }

    public void setMyFilters(String myFilters) {
        if (myFilters != null) {
            Logger.log("MY_FILTERS_CAT RESULT: ", myFilters, TAG);
            // Uses the static instance rather than this, as setGeofences and getStoredCampaigns
            // also do, so instance must be set before these calls.
            instance.getPrefs().edit().putString("myFilters", myFilters).apply();
        }
        // The escape is needed because a bare "|" regex splits between every character. Callers
        // must pass a non-null string: null is not stored but still reaches split.
        this.myFilters = new HashSet<>(Arrays.asList(myFilters.split("\\|")));
    }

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
    /**
     * Keeps a rolling view of two 5 s windows: beacons reported in the current window plus those
     * of the previous one. A beacon therefore stays listed for 5 to 10 s after its last report.
     * Nothing is deduplicated, so a beacon reported twice appears twice.
     */
    public void setConcurrentBeacons(Collection<Beacon> beacons) {

        // When the window has expired, the current batch becomes the previous one and this call
        // starts a new window. The campaign list is refreshed only on calls inside a window.
        if (concurrentBeaconUpdate < (new Date().getTime())){
            concurrentBeacons_old= new ArrayList<>(concurrentBeacons_new);
            concurrentBeacons_new = new ArrayList<>(beacons);
            concurrentBeaconUpdate = new Date().getTime() +5000;
        }else {
            concurrentBeacons_new.addAll(beacons);
            updateCampaignsList();
        }
        concurrentBeacons.clear();
        concurrentBeacons.addAll(concurrentBeacons_new);
        concurrentBeacons.addAll(concurrentBeacons_old);
        Log.i(TAG, "setConcurrentBeacons: " + Arrays.toString(getConcurrentBeaconsString().toArray()));
    }

    /**
     * Counts beacons per region over windows of regCounterResetInterval ms. The published
     * currentAmountOfBeaconsInRange is the total of the window that just closed, so it lags by one
     * window. With 5000 ms: A with 3 at t=0, B with 2 at t=1000, A again with 4 at t=2000
     * (ignored, A already counted), then C with 1 at t=6000 gives 5 published and 1 pending.
     */
    public void setConcurrentRegionCount2(int beacons, Region region) {
        Log.i(TAG, "set currentAmountOfBeacons: " + beacons + ", " + region.getUniqueId());
        if (regAccumIntervalDue < (new Date().getTime())) {
            currentAmountOfBeaconsInRange = tmp_currentAmountOfBeaconsInRange;
            concurrentRegions.clear();
            concurrentRegions.addAll(tmp_concurrentRegions);
            tmp_currentAmountOfBeaconsInRange = 0;
            regAccumIntervalDue = Calendar.getInstance().getTimeInMillis() + regCounterResetInterval;
            tmp_concurrentRegions.clear();
            // The list was cleared just above, so this check always passes and the first region of
            // a new window is always counted.
            if (!tmp_concurrentRegions.contains(region)) {
                tmp_currentAmountOfBeaconsInRange += beacons;
                // A region reporting zero beacons is not recorded, so a later report for it in the
                // same window is still added.
                if (beacons>0) {
                    tmp_concurrentRegions.add(region);
                }
            }
        } else {
            if (!tmp_concurrentRegions.contains(region)) {
                tmp_currentAmountOfBeaconsInRange += beacons;
                if (beacons>0) {
                    tmp_concurrentRegions.add(region);
                }
            }
        }
        Log.i(TAG, "set currentAmountOfBeacons: " + beacons +", " + region.getUniqueId() + ", res: " + currentAmountOfBeaconsInRange);
    }

    public void requestLastLocation() {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (fusedLocationClient == null) {
            fusedLocationClient = new LocationClient(ctx);
        }
        // Both listeners store the same "lat,lng" string, e.g. "48.1,11.5". Only coarse permission
        // is checked, and without it nothing is requested.
        LocationTask locationResult = fusedLocationClient.getLastLocation();
                locationResult.addOnSuccessListener(Executors.MAIN_THREAD, new SuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            String lastLocation = location.getLatitude() + "," + location.getLongitude();
                            getPrefs().edit().putString("lastLocation", lastLocation).commit();
                            Logger.log("onLocationResult: store last location ", lastLocation, TAG);
                        }
                    }
                });
                locationResult.addOnCompleteListener(new CompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull ResultTask<Location> task) {
                        try{
                            if (task!=null && task.getResult()!=null) {
                                String lastLocation = task.getResult().getLatitude() + "," + task.getResult().getLongitude();
                                getPrefs().edit().putString("lastLocation", lastLocation).commit();
                                Log.i(TAG, "onComplete: store last location " + lastLocation);
                            }
                        }catch (Exception ignore){}

                    }
                });
    }

    public void requestNewLocation() {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "requestNewLocation: no location permission");
            return;
        }

        if (fusedLocationClient == null) {
            fusedLocationClient = new LocationClient(ctx);
        }
        LocationUpdateCallback mLocationCallback = new LocationUpdateCallback() {

            @Override
            public void onLocationResult(LocationResult result) {

                if(result == null)
                {
                    return;
                }
                // Every accepted fix overwrites the stored value, so the last one in the batch
                // wins.
                for (Location location : result.getLocations())
                {
                    // only fused and GPS fixes are stored
                    if(!location.getProvider().equals("fused") && !location.getProvider().equals("gps"))continue;
                    String lastLocation = location.getLatitude() + "," + location.getLongitude();
                    getPrefs().edit().putString("lastLocation", lastLocation).commit();
                }

            }

        };
        fusedLocationClient.requestLocationUpdates(createLocationRequest(), mLocationCallback, Looper.getMainLooper());

    }

    public List<Geofence> geofences = new ArrayList<>();
    public List<Feature> features = null;
    public List<FeatureInstance> featureInstances = null;


    public void setGeofences(List<Geofence> geoFences) {
        if(geoFences != null) {
            Log.i(TAG, "GEOFENCE RESULT #: " + geoFences.size());
            instance.getPrefs().edit().putString("geofences", getGson().toJson(geoFences)).apply();
        }
        geofences = geoFences;
    }

    public void setFeatures(JSONArray featuresRaw) {
        Log.i(TAG, "setFeatures: "+ featuresRaw.length());
        List<Feature> features = getGson().fromJson(featuresRaw.toString(), new TypeToken3<List<Feature>>(){}.getType());
        // The raw JSON is stored rather than a re-serialized copy, and only when it parsed to a
        // non-null list.
        if (features != null) {
            prefs.edit().putString("features", featuresRaw.toString()).apply();
            this.features = features;
        }
    }

    public void setFeatureInstances(JSONArray featureInstanceRaw) {
        Log.i(TAG, "setFeatures: "+ featureInstanceRaw.length());
        List<FeatureInstance> featureInstances = getGson().fromJson(featureInstanceRaw.toString(), new TypeToken3<List<FeatureInstance>>(){}.getType());
        if (featureInstances != null) {
            prefs.edit().putString("feature_instances", featureInstanceRaw.toString()).apply();
            this.featureInstances = featureInstances;
        }
    }

    public List<Campaign> getStoredCampaigns(String filterCATRaw ) {

        // The stored list is re-read from preferences on first use, after doInit is set, and on
        // every call with a filter; otherwise the cached list is reused. Unparseable JSON yields
        // an empty list.
        if (campaigns == null || doInit  || filterCATRaw!=null) {
            List<Campaign> camps = null;
            try {
                camps = (List<Campaign>) instance.getGson().fromJson(prefs.getString("campaigns", "[]"),
                        new TypeToken3<List<Campaign>>() {
                        }.getType());
            } catch (JsonException e) {
                camps = new ArrayList<>();
            }
            campaigns = camps;
            doInit = false;
        }
        List<Campaign> validCampaigns = new ArrayList<>();

        //filter expired
        Log.i(TAG, "cl size: " + campaigns.size());
        ArrayList<Campaign> campaignsCopy = new ArrayList<>(campaigns);
        try {
            for (Campaign camp : campaignsCopy) {
                Date dateNow = new Date();
                Date validTill = new Date(camp.getValidTill());
                // Date is lenient, so hour 24 rolls over to the next day. A campaign stays valid
                // until 00:59 of the day after its validTill date, keeping validTill's seconds: a
                // validTill of 10:30:15 ends at 00:59:15 the next day.
                validTill.setHours(24);
                validTill.setMinutes(59);

                // a campaign without filter category ends up in the catch below
                Arrays.asList(camp.getFilterCategory().split(","));

                if (!validTill.before(dateNow)) {
                    validCampaigns.add(camp);
                }
            }
        }catch (Exception ex){
            return campaigns;
        }
        setCampaigns(validCampaigns);
        //filter by category list
        if (filterCATRaw != null && !filterCATRaw.equals("")) {
            List<Campaign> filtered = new ArrayList<>();
            List<String> catArray = Arrays.asList(filterCATRaw.split(","));
            for (Campaign ca : validCampaigns) {
                List<String> filcat = Arrays.asList(ca.getFilterCategory().split(","));
                if (!Collections.disjoint(catArray, filcat)) {
                    filtered.add(ca);
                }
            }
            return filtered;
        } else {
            return campaigns;
        }
    }

    public boolean doInit = true;

    public String perfLog = "";
    public long perfStart = 0L;

    public TrmExtParams extParameter;
    public Map<String, String> takeMeThereMap;

    public Store store;

    public void setTemporaryExternalSegmentParameter(TrmExtParams extParams) {
        extParameter = extParams;
        for (String key : extParams.getExternalPersistentParameters().keySet()) {
            getPrefs().edit()
                    .putString(StringConcat.concat("extseg_t_" , key), extParams.getExternalPersistentParameters().get(key))
                    .apply();
        }

    }

    /**
     * This constructor sets no fields, so ctx and prefs stay null until assigned elsewhere.
     */
    private Utils() {
    }

    public void putStatus(int banner, int statusInt) {
        // The stored map is loaded once, on first use. Later calls update the in-memory map and
        // rewrite the whole preference.
        if(bannerStatusMap == null) {
            bannerStatusMap = new HashMap<>();
            bannerStatusMap = ((Map) getGson().fromJson(getPrefs()
                    .getString( "bannerStatus", "[]"), new TypeToken3<HashMap<String, Integer>>() {
            }.getType()));
        }
        bannerStatusMap.put(KeyBuilder.build("", banner), statusInt);
        String mp = getGson().toJson(bannerStatusMap);
        getPrefs().edit().putString("bannerStatus", mp).apply();
    }

    public void putIntArrayInSp(int[] intArray, String BannerName) {
        // An empty name falls back to the "flipperIndex" key.
        if(BannerName.equals("")) BannerName = "flipperIndex";
        Map<Integer, Integer> map = readIIMapFromPrefs(BannerName);
        // intArray must hold at least two entries: index 0 is the key and index 1 the value, and
        // an existing key is overwritten. For instance {1→3, 4→0} is written as "1,3|4,0".
        map.put(intArray[0],intArray[1] );

        // stored as "key,value" pairs joined by "|"
        int i = 0;
        String indexesJoin = "";
        Iterator<Integer> iterator = map.keySet().iterator();
        while (i < map.size()) {
            int index = iterator.next();
            indexesJoin = indexesJoin + index + "," + map.get(index);
            if (iterator.hasNext()) indexesJoin = StringConcat.concat(indexesJoin, "|");
            i++;
        }

        prefs.edit().putString(BannerName, indexesJoin).apply();
        saveLastFlipperIndex(intArray);
    }

    public String[] categories;
    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    public Map<Integer, Integer> categoryFilterMap = new HashMap<>();
    public Set<String> myFilters = null;
    public List<Campaign> campaigns = null;

    private void fillCategoryMap2() {
        categoryFilter.clear();
        categoryFilterMap.clear();
        List<InfotainmentType> cats = instance.getActiveInfotainmentTypes();

        categories = new String[cats.size()];
        for (int i = 0; i < cats.size(); i++) {
            categories[i] = cats.get(i).getTitle();
            // The preference suffix is the 0-based position in the active type list, while the map
            // key is the element type id. Unset entries default to enabled.
            categoryFilter.put(cats.get(i).getElementTypeId(), instance.getPrefs().getBoolean("con_cat_menu_filter_" + (i), true));
            categoryFilterMap.put(i, cats.get(i).getElementTypeId());
        }

    }

    private void fillCategoryMap() {
        categoryFilter.clear();
        if (categories != null && categories.length > 0) {
            // Keys and preference suffixes here run from 1 to categories.length, whereas
            // fillCategoryMap2 uses 0-based suffixes.
            for (int i = 1; i <= categories.length; i++) {
                categoryFilter.put(i, prefs.getBoolean("con_cat_menu_filter_" + i, true));
            }
        }
    }

    public Map<String, Integer> bannerStatusMap;

    public Map<String, Long> menuMap = new HashMap<>();
    public Map<String, Long> contentMap = new HashMap<>();
    public Map<String, Long> timetableMap = new HashMap<>();

    // drops all entries whose time has passed
    private void cleanDisturbMaps() {
        // Removing through the iterator avoids ConcurrentModificationException. An entry whose
        // time equals the current time is kept.
        for (Iterator<String> iterator = menuMap.keySet().iterator(); iterator.hasNext(); ) {
            if (menuMap.get(iterator.next()).longValue() < new Date().getTime()) {
                iterator.remove();
            }
        }
        for (Iterator<String> iterator = contentMap.keySet().iterator(); iterator.hasNext(); ) {
            if (contentMap.get(iterator.next()).longValue() < new Date().getTime()) {
                iterator.remove();
            }
        }
        for (Iterator<String> iterator = timetableMap.keySet().iterator(); iterator.hasNext(); ) {
            if (timetableMap.get(iterator.next()).longValue() < new Date().getTime()) {
                iterator.remove();
            }
        }
    }

    private TrmProperty getAltPropertyByLangAndCode(TrmProperty property, String lang) {
        // Returns null when no property has both the language and the code.
        TrmProperty result = null;
        List<TrmProperty> properties = this.getProperties();
        for (TrmProperty p : properties) {
            if (p.getLang().equals(lang) && p.getCode().equals(property.getCode())) {
                return p;
            }
        }
        return result;
    }
    // Read an array of bytes and convert it to a hex
    // string.  The resulting string will be 2x as long
    // as the input array.
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte byteData : data) {
            // Shifting a byte sign-extends it to an int, so the mask is needed to keep only the
            // high nibble. Each byte yields its high then low nibble in lowercase: 0xA5 gives
            // "a5", 0x0F gives "0f".
            int halfByte = (byteData >>> 4) & 0x0F;
            int twoHalfBytes = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9)) {
                    buf.append((char) ('0' + halfByte));
                } else {
                    buf.append((char) ('a' + (halfByte - 10)));
                }
                halfByte = byteData & 0x0F;
            } while (twoHalfBytes++ < 1);
        }
        return buf.toString();
    }

    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // Every line, including the last, gets a "\n", so "\r\n" endings become "\n". On a
            // read error the text read so far is returned, and the stream is always closed.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String toParse = sb.toString();
        return toParse;
    }

    /**
     * Neither stream is closed here. Any exception ends the copy silently, so a partial copy looks
     * the same as a complete one.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (int count; (count = is.read(bytes, 0, buffer_size)) != -1; )
                os.write(bytes, 0, count);
        } catch (Exception ex) {
        }
    }

    // attaches the listener and calls it once with the stored value
    public static void bindPreferenceSummaryToValue(Preference preference,
            Preference.OnPreferenceChangeListener listener) {
        preference.setOnPreferenceChangeListener(listener);
        listener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    // returns !negate if the position lies in one of the polygons, otherwise negate
    private boolean checkGeofenceConditions(LatLng position, List<List<LatLng>> polygons, boolean negate) {
        // With an empty polygon list the result is negate.
        for (List<LatLng> polygon : polygons) {
            if (PolygonUtils.containsLocation(position, polygon)) {
                Log.i(TAG, "checkGeofenceConditions: is contained");
                return !negate;
            }
        }
        return negate;
    }

    public Activity app;
    public LocationClient fusedLocationClient;

    public Campaign campaign;

    public Activity mainActivity;

    public Context ctx;

    public ActivityManager activityManager;
    public SharedPreferences prefs;

    private String getAction() {
        return LibBuildConfig().getApplicationId() + ".cachetimer";
    }

    public AlarmManager manager = null;
    public PendingIntent pendingIntent = null;

    public boolean registered = false;

    private String getAction(String action) {
        return LibBuildConfig().getApplicationId() + action;

    }

    private ComponentName getActivityForApp(ActivityManager.RunningAppProcessInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        if (activityManager == null) {
            activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }
        ComponentName result = null;
        // Takes the top activity of the first task whose base package equals the process name, or
        // null when none matches. 9999 only caps how many tasks are listed.
        for (ActivityManager.RunningTaskInfo runningTaskInfo : activityManager.getRunningTasks(9999)) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(appInfo.processName)) {
                result = runningTaskInfo.topActivity;
                break;
            }
        }
        return result;
    }

}
