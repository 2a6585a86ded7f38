package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import cz.msebera.android.httpclient.Header;

import app.core.ApiClient;
import app.core.ConnectionOutcome;
import app.core.LocationApis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils implements ApiClient.ConnectionListener, ApiClient.ConnectionFailureListener {
    public BeaconManager bm;
    public SharedPreferences bp;
    public TrmExtParams extParameter;
    public TrmTrackingBridge trb;
    public TrmTicketingBridge tib;
    public Campaign c;
    public List<FeedbackEvent> fel = null;
    private static String TAG = "Utils";

    public BeaconActivityResult currentGuideBar = null;

    /**
     * Each line is returned with the platform line separator appended, including the last one. On
     * any error, whatever was read so far is returned, and "" if the file could not be opened.
     */
    public String readFileFromInternalStorage(String fileName) {
        String eol = System.getProperty("line.separator");
        BufferedReader input = null;
        StringBuffer buffer = new StringBuffer();
        try {
            input = new BufferedReader(new InputStreamReader(
                    this.ctx.openFileInput(fileName)));
            String line;
            buffer = new StringBuffer();
            while ((line = input.readLine()) != null) {
                buffer.append(line + eol);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty file and a failed read both return "".
        return new String(buffer);
    }

    private Trm.LibBuildConfig lbc;

    private static Utils u;
    public List<Campaign> cl = null;

    public void setCampaign(Campaign campaign) {
        this.c = campaign;
    }

    public void setBanners(List<Banner> result) {
        this.banners = result;
    }

    public boolean hasFeedback(Infotainment i) {
        for (FeedbackEvent fe : this.getFeedbackList()) {
            if(fe.getInfotainmentRef() == i.getGroupRef()) {
                return true;
            }
        }
        return false;
    }

    public void handleTicketPurchaseLoyalty(String result) {

    }

    public TrmExtParams getTemporaryExternalSegmentParameter(){
        return extParameter;
   }


    public TrmTrackingBridge getTracking () {
        return trb;
    }

    public TrmTicketingBridge getTicketing () {
        return tib;
    }

    public List<CarParkPermission> capp;
    public CarParkPermission cap;

    public Context ctx;
    public Activity app;
    public Activity currentActivity;

    /**
     * ctx is the application context, so it outlives the activity. It is set before LibBuildConfig
     * is built from it. The method returns the static u, not this.
     */
    public Utils init(Activity activity) {
        Log.i(TAG, "init");
        this.app = activity;
        this.currentActivity = activity;
        this.ctx = activity.getApplicationContext();
        this.prefs = getPrefs();
        this.bp = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        LibConst.createInstance(this.ctx);
        this.lbc = new LibBuildConfig(this.ctx);
        return u;
    }

    /**
     * A null context keeps the previous ctx, but LibConst.createInstance still receives the null.
     */
    public Utils init(Context context) {
        if (context != null) {
            this.ctx = context;
        }
        LibConst.createInstance(context);
        this.lbc = new LibBuildConfig(this.ctx);
        this.prefs = getPrefs();
        return u;
    }


    public List<CarPark> capl;

    public List<CarParkPermission> getTimeFilteredCapPermissions(){
        return getTimeFilteredCapPermissions(-1);
    }

    /**
     * Keeps only entries whose end lies strictly after now, so one ending exactly now is dropped.
     */
    public List<CarParkPermission> getTimeFilteredCapPermissions(int size){
        List<CarParkPermission> returnList = new ArrayList<>();
        Date now = new Date();
        for (CarParkPermission cpp : getCapPermissions()) {
            if(cpp.getPermissionTill().after(now)){
                returnList.add(cpp);
            }
        }
        return returnList;
    }

    public List<Invitation> getTimeFilteredInvitations(){
        List<Invitation> returnList = new ArrayList<>();
        Date now = new Date();
        // Same rule as the car park permissions: an invitation ending at or before now is left
        // out.
        for (Invitation i : getInvitations()) {
            if(i.getInvitationEnd().after(now)){
                returnList.add(i);
            }
        }
        return returnList;
    }

    /**
     * Remove one of the nearby beacons from the count.
     */
    public void removeBeacon(){
        // The count is not kept at or above zero.
        Log.i(TAG, "removeBeacon");
        currentNumberOfBeacons--;
    }

    public void setBm(BeaconManager beaconManager) {
        this.bm = beaconManager;
    }

    public Utils setBp(SharedPreferences beaconPrefs) {
        this.bp = beaconPrefs;
        return u;
    }

    public String hashIt(String message) {
        byte[] result = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per char, so message.length() equals the byte count
            // passed to the digest. A null message throws here.
            md.update(message.getBytes("iso-8859-1"), 0, message.length());
            result = md.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertToHex(result);
    }

    public List<Dish> dl;
    public List<Event> evl;

    public void setDishes(List<Dish> dishes1) {
        this.dl = dishes1;
    }

    public void setEvents(List<Event> events) {
        // commit() writes synchronously before the map is rebuilt. evm is keyed by event id, so
        // for duplicate ids the last one wins. A null list throws in the loop.
        this.prefs.edit().putString("evt_events", this.getGson().toJson(events)).commit();
        this.evm.clear();
        for (Event e : events) {
            evm.put(e.getId(), e);
        }
        this.evl = events;
    }

    public ApiClient mGoogleApiClient = null;
    public List<NewBeacon> nbl = new ArrayList<>();

    public void registerGcm() {
    }

    public void registerEmail(String tid) {
        String user = Utils.getInstance().getRandomUserId();
        String url = LibConst.getInstance().BASE_URL_CON + "/getTid?user="+user+"&apiKey="+ctx.getResources().getString(R.string.setting_trm_api_key)+"&tid="+tid;
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "TID UPDATE: " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getTid");
                if (throwable != null) {
                    Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage()+", details: "+throwable.getMessage());
                }
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }
                // The toast is shown only in debug builds, while the logs are written always.
                if(lbc.isDEBUG()) Toast.makeText(ctx, lbc.getApplicationId() + ": REST ERROR! getTid", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public Map<Integer, Event> evm = new HashMap<>();


    public void setCapPermissions(List<CarParkPermission> capp){
        this.capp = capp;
        this.prefs.edit().putString("carparkPermissions", this.getGson().toJson(capp)).apply();
    }

    /**
     * Replaces the entry with the same id in place and keeps list order. The copy avoids changing
     * capp while iterating over it. capp must already be set. Unlike setCapPermissions, nothing is
     * written to prefs.
     */
    public void setCapPermission(CarParkPermission cap) {
        this.cap = cap;
        List<CarParkPermission> capp_tmp = new ArrayList<>();
        for (CarParkPermission cpp : capp) {
            if (cpp.getId() == cap.getId()) {
                capp_tmp.add(cap);
            } else {
                capp_tmp.add(cpp);
            }
        }
        capp.clear();
        capp.addAll(capp_tmp);
    }

    public void setCarParks(List<CarPark> capl){
        this.capl = capl;
        this.prefs.edit().putString("carparks", this.getGson().toJson(capl)).apply();
    }

    public void preloadImages() {preloadImages(false);}

    public void setCategoryFilter(Map<Integer, Boolean> categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    public void setFnbFilter(int category, boolean b) {
    }

    public SharedPreferences prefs;

    public List<LoyaltyAccount> lal;
    public void setAccounts(List<LoyaltyAccount> accounts) {
        this.lal = accounts;
        this.prefs.edit().putString("loyalty_accounts", this.getGson().toJson(accounts)).apply();
    }


    public List<Region> tmp_concurrentRegions = new ArrayList<>();
    public List<Region> concurrentRegions = new ArrayList<>();

    /**
     * The format is "lat,lng;lat,lng". Null or "" gives an empty list, and a point without a comma
     * throws.
     */
    public List<LatLng> latlngArrayFromString(String s) {
        List<LatLng> list = new ArrayList<>();
        if (s != null && !s.equals("")) {
            String[] point = s.split(";");
            for (String p : point) {
                LatLng pos = new LatLng(Double.parseDouble(p.split(",")[0]), Double.parseDouble(p.split(",")[1]));
                list.add(pos);
            }
        }
        return list;
    }

    /**
     * Returns null for null or "", otherwise parses "lat,lng". For example, "48.1,11.5" gives lat
     * 48.1, lng 11.5.
     */
    public LatLng latlngFromString(String s) {
        LatLng result = null;
        if (s != null && !s.equals("")) {
            double lat = Double.parseDouble(s.split(",")[0]);
            double lng = Double.parseDouble(s.split(",")[1]);
            result = new LatLng(lat, lng);
        }
        return result;
    }

    public Location departureLocation;
    public Location destinationLocation;

    public Location getWorkLocation() {
        // The work location is stored as "lat,lng". If it was never saved, null is returned.
        String tmp = prefs.getString("takemethere-WORK", null);
        if (tmp == null) {
            return null;
        }
        Location result = new Location(LocationManager.GPS_PROVIDER);
        result.setLatitude(Double.parseDouble(tmp.split(",")[0]));
        result.setLongitude(Double.parseDouble(tmp.split(",")[1]));
        return result;
    }

    public void setDepartureLocation(String departure) {
        Location result = null;
        if (departure != null && !departure.equals("")) {
            result = locFromString(departure);
        }
        this.departureLocation = result;
    }

    public void setDestinationLocation(String destination) {
        Location result = null;
        if (destination != null && !destination.equals("")) {
            result = locFromString(destination);
        }
        this.destinationLocation = result;
    }

    public List<List<Location>> locListFromLatlngList(List<List<LatLng>> list) {
        List<List<Location>> result = new ArrayList<>();
        if (list != null && !list.equals("")) {
            for (List<LatLng> subList : list) {
                List<Location> currentList = new ArrayList<>();
                for (LatLng latLng : subList) {
                    // Altitude 0 and accuracy 1 are fixed, because the LatLng input carries
                    // neither.
                    Location loc = new Location("GPS");
                    loc.setLatitude(latLng.latitude);
                    loc.setLongitude(latLng.longitude);
                    loc.setAltitude(0);
                    loc.setAccuracy(1);
                    currentList.add(loc);
                }
                result.add(currentList);
            }
        }
        return result;
    }

    public BeaconActivityResult currentDepBar = null;

    /**
     * Clearing uses commit() so the removal is on disk at once, while setting uses apply().
     */
    public void setCurrentDepBar(BeaconActivityResult depBar) {
        if(depBar == null) {
            this.prefs.edit().remove("currentDepBar").commit();
            this.currentDepBar = null;
        } else {
            this.currentDepBar = depBar;
            this.prefs.edit().putString("currentDepBar", u.getGson().toJson(depBar)).apply();
        }
    }

    /**
     * Unlike the departure bar, both clearing and setting are written synchronously with commit().
     */
    public void setCurrentGuideBar(BeaconActivityResult guideBar) {
        if(guideBar == null) {
            this.prefs.edit().remove("currentGuideBar").commit();
            this.currentGuideBar = null;
        } else {
            this.currentGuideBar = guideBar;
            this.prefs.edit().putString("currentGuideBar", u.getGson().toJson(guideBar)).commit();
        }
    }



    public void removeCurrentBar() {
        this.prefs.edit().remove("currentBar").apply();
    }

    public List<InfotainmentTypeIcon> itil = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();

    public Map<String, Long> menuMap = new HashMap<>();
    public Map<String, Long> contentMap = new HashMap<>();
    public Map<String, Long> timetableMap = new HashMap<>();

    public void setFilterCategoryIcons(List<InfotainmentTypeIcon> itil) {
        this.itil = itil;
    }

    public List<InfotainmentType> itl = new ArrayList<>();

    public void setFilterCategories(List<InfotainmentType> infotainmentTypeList) {
        this.itl = infotainmentTypeList;
    }

    /**
     * The format is "key,bool|key,bool". A missing pref falls back to "0,0", giving {"0": false}.
     * A block without a comma throws ArrayIndexOutOfBoundsException, and a null key throws before
     * the lookup.
     */
    public Map<String, Boolean> readSBMapFromPrefs(String key) {
        if(key.equals("")) {
            key =  "ehm";
        }
        String[] entries = prefs.getString(key, "0,0").split("\\|");
        HashMap<String, Boolean> result = new HashMap<>();
        for (int i = 0; i < entries.length; i++) {
            boolean a = Boolean.parseBoolean(entries[i].split(",")[1]);
            String b = entries[i].split(",")[0];
            result.put(b, a);
        }
        return result;
    }

    /**
     * The format is "int,int|int,int". A missing pref gives {0: 0}. A non-numeric part throws
     * NumberFormatException, and a repeated first number keeps the last value.
     */
    public Map<Integer, Integer> readIIMapFromPrefs(String key) {
        if(key.equals("")) {
            key =  "flipperIndex";
        }
        String[] entries = prefs.getString(key, "0,0").split("\\|");
        HashMap<Integer, Integer> result = new HashMap<>();
        for (int i = 0; i < entries.length; i++) {
            int b = Integer.parseInt(entries[i].split(",")[0]);
            int a = Integer.parseInt(entries[i].split(",")[1]);
            result.put(b, a);
        }
        return result;
    }


    public CarParkGateway gw = null;

    public void setCurrentGateway(CarParkGateway cpg) {
        gw = cpg;
    }

    public CarParkPermission cpp = null;
    public void setCurrentPermission(CarParkPermission cpp) {
        this.cpp = cpp;
    }


    public CampaignsActivity ca = null;
    public CampaignsGridActivity cga = null;
    public void setCampaignActivity(CampaignsActivity a) {
        this.ca = a;
    }

    public void setCampaignGridActivity(CampaignsGridActivity activity) {
        this.cga = activity;
    }

    public void reportNewBeacon(Beacon beacon){}


    /**
     * Blocks are separated by '|'. A block with several comma separated categories matches
     * if any of them is one of mine; every block has to match.
     */
    public boolean isItForMe(String params) {
        boolean result = true;
        if (params == null || params.equals("")) return result;
        String[] allblocks = params.split("\\|");
        for (String block: allblocks) {
            if(block.split(",").length > 1) {
                boolean categoryMatch = false;
                for (String sOr : block.split(",")) {
                    if(isInMyFilterCategory(sOr)) {
                        categoryMatch = true;
                        break;
                    }
                }
                if (!categoryMatch) {
                    result = false;
                    break;
                }
            } else {
                // This is a single-category block. Once result is false it stays false, and the
                // loop carries on without changing it again.
                if(!(result && isInMyFilterCategory(block))) {
                    result = false;
                }
            }
        }
        return result;
    }


    public int currentNumberOfBeacons = 0;

    /**
     * A null argument keeps the previous list. The contents are copied, so later changes to the
     * caller's list don't reach fel.
     */
    public void initFeedbackEvents(List<FeedbackEvent> feedback) {
        if(feedback != null) {
            fel = new ArrayList<>();
            fel.addAll(feedback);
        }
    }

    public boolean isConnected(){
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isFeatureInstanceActive(int featureCode) {
        for (FeatureInstance fi : getAllFeatureInstances()) {
            // Only status 1 counts as active, and only for the matching feature code.
            if (fi.getFeatureCode().intValue() == featureCode && fi.getFeatureStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public void removeRegion(Region r) {
        concurrentRegions.remove(r);
        tmp_concurrentRegions.remove(r);
    }

    public void setCampaigns(List<Campaign> campaigns2) {
        boolean testApp = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
        this.cl = new ArrayList<>();
        for (Campaign c: campaigns2) {
        	// A campaign with a null test flag is always dropped. Non-test campaigns are always
        	// kept, and test campaigns only when this build is flagged as a test app.
        	if(c.getTestCampaign() != null && ((testApp && c.getTestCampaign() == true) || (!c.getTestCampaign()))) {
        		this.cl.add(c);
            }
        }
        // If the list changes while Gson serialises it, the in-memory list is still set and only
        // the saved copy is skipped.
        try {
        	this.prefs.edit().putString("campaigns", u.getGson().toJson(this.cl)).apply();
        } catch (ConcurrentModificationException  e) {
        	e.printStackTrace();
        }
    }

    public void setFeatures(String features) {
        try {
            this.setFeatures(new JSONArray(features));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFeatureInstances(String eventfeat) {
        try {
            this.setFeatureInstances(new JSONArray(eventfeat));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isServiceRunning(String serviceClassName, String packageName) {
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceRunning = false;
        // Integer.MAX_VALUE asks for every running service. On newer Android versions this lists
        // only the caller's own services.
        for (ActivityManager.RunningServiceInfo service:manager.getRunningServices(Integer.MAX_VALUE)) {
            String t = Objects.toString(service.service);
            String tt = service.service.getPackageName();
            String ttt = service.service.getClassName();
            if (packageName.equals(service.service.getPackageName()) &&
                    serviceClassName.equals(service.service.getClassName())) {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

    public Infotainment getSustainability() {
        Infotainment result = new Infotainment();
        result.setAudioRef("");
        result.setId(0);
        result.setElementType(-1);
        result.setImageRef("http://content.example/image/Solara_Free_Zone2.png");
        result.setLanguage("en");
        result.setGroupRef(-1);
        result.setText("Solara City offers numerous incentives for entities to establish themselves within the community.<br/><br/>The benefits include:<br/>- The freedom to operate with 100 percent foreign ownership and no partner in the United Arab Emirates;<br/>- The ability to move capital and profits outside the UAE without restrictions;<br/>- No import tariffs, corporate taxes or individual taxes;<br/>- Zero currency restrictions;<br/>- And a strong framework of intellectual property protection.<br/><br/>Centrally located at the crossroads of the Middle East and Asian markets, with a strong global logistics and transport network, Solara City also offers businesses a one-stop platform for opening a business. The services include company registration, office leasing and fast-track visa processing in a safe and friendly working environment. <br/><br/>At the Solara City Free Zone, you are connected to the world. For more information, visit www.solara.example.");
        result.setTitle("Solara Free Zone");
        result.setWebRef("www.solara.example");
        return result;
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionOutcome connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // When there is a location, nbl must hold at least one beacon, or get(size-1) throws.
        Location workLoc = LocationApis.fused.getLastLocation(mGoogleApiClient);
        if(workLoc != null) {
            // attach the position to the most recently added beacon
            nbl.get(nbl.size()-1).setLatlng(workLoc.getLatitude()+","+workLoc.getLongitude());
        }
        try {
            prefs.edit().putString("new_beacons", u.getGson().toJson(nbl)).apply();
        } catch (ConcurrentModificationException  e) {
            // list changed while being serialised; skip saving
        }
        // The connection is used for this single location lookup, so it is closed once the list is
        // saved.
        mGoogleApiClient.disconnect();
    }

    public boolean isAppOff() {
        // A missing "super_silent" counts as true, so the app is on by default. It is off only
        // when the pref is stored as false.
        boolean result = !bp.getBoolean("super_silent", true);
        Log.i(TAG, "isAppOff: "+result);
        return result;
    }

    public boolean isCacheUpdate(String typeString, boolean forceRemove) {
        // The pref holds an expiry time in epoch milliseconds, and the result is true only while
        // that time is still ahead. A missing key reads as 0, which is 1970, so it gives false.
        boolean result = new Date(u.getPrefs().getLong("CACHE_UPDATE_" + typeString, 0L)).after(new Date());
        // The entry is cleared only when it was still valid and the caller asked for removal. An
        // expired entry is left in place.
        if(result && forceRemove) {
            u.getPrefs().edit().remove("CACHE_UPDATE_" + typeString).apply();
        }
        return result;
    }

    /**
     * Unknown groups are never silenced. "Campaign" looks in contentMap. A null group throws NPE
     * in the switch.
     */
    public boolean isNotificationSilenced(String notificationGroup, String groupId) {
        try {
            cleanDisturbMaps();
        } catch (Exception e){
            // cleanup failures do not affect the lookup
        }
        switch (notificationGroup) {
            case "Menu":
                return menuMap.containsKey(groupId);
            case "Timetable":
                return timetableMap.containsKey(groupId);
            case "Campaign":
                return contentMap.containsKey(groupId);
            default: return false;
        }
    }

    public boolean isMyAppInForeground(Context ctx){
        ActivityManager.RunningTaskInfo ti = getRunningTaskInfo(ctx);
        // In the foreground means the top task's activity belongs to this app's application id.
        return (LibBuildConfig().getApplicationId().equals(ti.topActivity.getPackageName()));
    }

    public boolean isMyFeatureLanguage(String lang){
        return getAllFeatureLanguages().contains(lang);
    }

}
