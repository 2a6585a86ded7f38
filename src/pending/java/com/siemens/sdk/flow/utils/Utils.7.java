package com.siemens.sdk.flow.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.event.data.AgendaItem;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.EventDay;
import com.siemens.sdk.flow.event.data.Speaker;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.CampaignDetailFragment;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.OnboardingElement;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;

import cz.msebera.android.httpclient.Header;
import app.core.ApiClient;
import app.core.JsonConfig2;
import app.core.JsonDecodeException;
import app.core.LocaleUtils;
import app.core.TypeToken3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener {
    private static String TAG = "Utils";
    public Store s;
    public Map<String, String> tempNvp = new HashMap<>();
    public Context ctx;
    public ActivityManager am;
    public List<TrmProperty> prl;
    private static Utils u;
    public SharedPreferences prefs;
    public List<List<Location>> routeLocations;
    public List<List<LatLng>> routeLatLng;
    public List<Campaign> cl = null;

    public Map<String, Integer> sm;
    public SloUser su;
    public LoyaltyCampaignInfo loyalty = null;
    public JsonConfig2 gson;
    public Campaign c;
    public Store store;
    public List<Store> sl = null;
    public List<RatingEvent> rel = new ArrayList<RatingEvent>();
    public List<LoyaltyCampaignInfo> lcil;
    public Set<String> myFilters = null;
    public List<InfotainmentType> itl = new ArrayList<>();
    public List<Stop> stopsl = new ArrayList<>();
    public List<Onboarding> ol;
    public List<LoyaltyVoucherType> lvtl = null;

    public String perfLog = "";
    public Handler menuHandler;

    public interface RestCallback {
        void onFailed();

        void onSuccess();
    }

    /**
     * Returns the text for the current language from a "|"-separated list of "lang==text" entries,
     * falling back to the default language or to an entry without a language.
     */
    public String getLabel(String s1) {
        String lang = getLanguage();
        String defaultLang = ctx.getResources().getString(R.string.setting_trm_default_language);
        String s2 = lang + "==";
        String s3 = defaultLang + "==";
        String sl = "";
        // The first entry for the current language wins and ends the loop. Otherwise the last
        // entry that is either for the default language or has no language at all wins. Example:
        // with language "de", "en==Hi|de==Hallo" gives "Hallo"; with no matching language,
        // "Hi|en==Hello" gives "Hello" when "en" is the default. If nothing matches, the result is
        // "".
        for (String s : s1.split("\\|")) {
            if (s.startsWith(s2)) {
                sl = s.replace(s2, "");
                break;
            } else if (s.startsWith(s3)) {
                sl = s.replace(s3, "");
            } else if (!s.contains("==")) {
                sl = s;
            }
        }
        // Paragraph tags are stripped from whatever entry was picked, so HTML labels can be shown
        // as plain text.
        return sl.replace("<p>", "").replace("</p>", "");
    }
    public String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        // A device language that is not in getLanguages() falls back to the configured default
        // language.
        if (getLanguages().contains(language) == false) {
            language = ctx.getResources().getString(R.string.setting_trm_default_language);
        }

        String locale = language;
        return locale;
    }
    /**
     * Get last the last location of the user (the current one or the latest one)
     */
    public Location getLastLocation() {
        // The location is stored as "latitude,longitude", e.g. "48.1,11.5" gives latitude 48.1 and
        // longitude 11.5. Without a stored value, 11.0,43.0 is used.
        String lastLoc = prefs.getString("lastLocation", "11.0,43.0");
        Location l = new Location("gps");
        l.setLatitude(Double.parseDouble(lastLoc.split(",")[0]));
        l.setLongitude(Double.parseDouble(lastLoc.split(",")[1]));
        return l;
    }
    public String getLastLocationStr() {
        return prefs.getString("lastLocation", "11.0,43.0");
    }
    public Location getLastStoredLocation() {
        // This default, "1.0,1.0", differs from the one used by getLastLocation.
        return locFromString(getPrefs().getString("lastLocation","1.0,1.0"));
    }
    public LoyaltyCampaignInfo getLciById(int id) {
        for (LoyaltyCampaignInfo lci : getLoyaltyCampaignInfo()) {
            if (lci.getId().equals(id)) {
                return lci;
            }
        }
        return null;
    }
    public LoyaltyCampaignInfo getLciByLcId(int id) {
        for (LoyaltyCampaignInfo lci : getLoyaltyCampaignInfo()) {
            if (lci.getLoyaltyCampaignRef().getId().equals(id)) {
                return lci;
            }
        }
        return null;
    }
    /**
     * Utility to generate a loyalty event
     */
    public LoyaltyEvent getLe(String ev, double val) {
        return getLe(ev, val, 1, "");
    }
    /**
     * Utility to generate a loyalty event
     */
    public LoyaltyEvent getLe(String ev, double val, int et, String etp) {
        // The user id comes from getRandomUserId, so creating an event can generate and persist an
        // id.
        LoyaltyEvent le = new LoyaltyEvent();
        le.setAppId(u.LibBuildConfig().getApplicationId());
        le.setUserId(u.getRandomUserId());
        le.setEventDate(new Date());
        le.setEventType(et);
        le.setEventTypeParams(etp);
        le.setEventLabel(ev);
        le.setEventValue(val);
        return le;
    }
    public LoyaltyCampaignInfo getLoyalty() {
        return loyalty;
    }
    /**
     * Returns the actual LoyaltyCampaign participations, even if expired
     */
    public List<LoyaltyCampaignInfo> getLoyaltyCampaignInfo() {
        // The list is loaded once and then served from memory, including expired participations. A
        // decode failure yields an empty list that is not written back.
        if(lcil == null) {
            String data = prefs.getString("loyaltyCampaignInfo", "[]");
            try {
                lcil = u.getGson().fromJson(data, new TypeToken3<List<LoyaltyCampaignInfo>>() {}.getType());
            } catch (JsonDecodeException e) {
                lcil = new ArrayList<LoyaltyCampaignInfo>();
            }
        }
        return lcil;
    }
    public LoyaltyVoucher getLoyaltyVoucherById (int id) {
        // Only active participations are searched, so vouchers of expired campaigns are not found.
        for (LoyaltyCampaignInfo lci : getActiveLoyaltyCampaignInfo()) {
            for (LoyaltyVoucher lc : lci.getLoyaltyVouchers()) {
                if (lc.getId() == id) {
                    return lc;
                }
            }
        }
        return null;
    }
    public List<LoyaltyVoucherType> getLoyaltyVoucherTypes() {
        if (lvtl == null) {
            String data =getPrefs().getString("loyalty_voucher_type","[]");
            // The list is loaded once and kept. Decode errors are not caught here.
            lvtl = u.getGson().fromJson(data, new TypeToken3<List<LoyaltyVoucherType>>() {}.getType());
        }
        return lvtl;
    }
    public LoyaltyVoucherType getLoyaltyVoucherTypesById(int ref) {
        Log.i(TAG, "getLoyaltyVoucherTypesById: "+ref);

        for(LoyaltyVoucherType lvt: getLoyaltyVoucherTypes()) {
            if (lvt.getId() == ref) {
                return lvt;
            }
        }
        return null;
    }
    public void getLoyaltyVoucherTypesFromRest(final RestCallback rc) {
        // With the loyalty switch off, neither onSuccess nor onFailed is called, so callers must
        // not wait on the callback.
        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch) == false) {
            return;
        }
        String url = LibConst.getInstance().BASE_URL_LOY+"/getMyLoyaltyVoucherTypes?apiKey="+ctx.getResources().getString(R.string.setting_trm_api_key);
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray resp) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getMyLoyaltyVoucherTypes");

                if (resp != null) {
                    Log.i(TAG, "LOYALTY RESULT: " + resp.toString());
                }

                List<LoyaltyVoucherType> lvtl;
                try {
                    lvtl = u.getGson().fromJson(resp.toString(), new TypeToken3<List<LoyaltyVoucherType>>() {}.getType());
                } catch (JsonDecodeException e) {
                    lvtl = new ArrayList<LoyaltyVoucherType>();
                }


                // The types are stored before LOYALTY_UPDATE is posted and before the callback
                // runs, so listeners read the new list. A body that cannot be decoded is stored as
                // an empty list.
                setLoyaltyVoucherType(lvtl);
                LocaleUtils.getDefault().post(new MessageEvent("LOYALTY_UPDATE"));
                if (rc != null) {
                    rc.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getMyLoyaltyVoucherTypes");

                if (t!=null)Log.w(TAG, "FAILURE: "+statusCode+", cause: "+t.getLocalizedMessage()+", details: "+t.getMessage());
                if (headers!=null&&headers.length>0)Log.i(TAG, "FAILURE: "+statusCode+", "+headers[0].getName()+headers[0].getValue());


                // The toast appears only in debug builds. Release builds report the failure only
                // through the log and onFailed.
                if(u.LibBuildConfig().isDEBUG()) {
                    Toast.makeText(ctx,  u.LibBuildConfig().getApplicationId()+ ": REST ERROR! getMyLoyaltyVoucherTypes", Toast.LENGTH_SHORT).show();
                }

                if (rc != null) {
                    rc.onFailed();
                }
            }
        });
    }
    public String getMac() {
        if(prefs.getString("mac", "").equals("")) {
            // The address is read once and cached in the preferences under "mac".
            WifiManager wManager= (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            String s = wManager.getConnectionInfo().getMacAddress();
            prefs.edit().putString("mac", s).apply();
        }
        return prefs.getString("mac", "");
    }
    // returns the menu handler.
    public Handler getMenuHandler() {
        if (menuHandler == null) {
            // new Handler() binds to the looper of the thread that makes the first call. Later
            // callers get that same handler.
            menuHandler = new Handler();
        }
        return menuHandler;
    }
    public Set<String> getMyFilters() {
        if (myFilters != null) {
            return myFilters;
        }
        String mf = getPrefs().getString("myFilters","");
        // Splitting an empty stored string yields one empty element, so with nothing saved the set
        // holds "" rather than being empty.
        myFilters = new HashSet<String>(Arrays.asList(mf.split("\\|")));
        return myFilters;
    }
    public String getNvp(String key) {
        return tempNvp.get(key);
    }
    public List<Onboarding> getOnboarding() {
        // The cache is reloaded whenever it is empty, not only when it is null. The same applies
        // to stops and filter categories.
        if (ol == null || ol.size() < 1) {
            ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), new TypeToken3<List<Onboarding>>() {}.getType());
        }
        return ol;
    }
    public Onboarding getOnboardingByLocation(String loc) {
        for(Onboarding o : getFilteredOnboarding()) {
            if (o.getLocation().equals(loc)) {
                return o;
            }
        }
        return null;
    }
    /**
     * An onboarding with a null location is included for every location.
     */
    public List<Fragment> getOnboardingFragments(String loc) {
        List<Fragment> ofl = new ArrayList<>();
        // Any exception returns the fragments built so far instead of propagating. Elements whose
        // infotainment cannot be found are skipped.
        try {
            List<Onboarding> ol = getOnboardingsByLocation(loc);
            Log.i(TAG, "getOnboardingFragments ("+loc+"): "+ol.size());
            for (Onboarding o : ol) {
                List<OnboardingElement> oel = o.getOnboardingElement();
                if (oel == null)
                    continue;
                // The elements are sorted in place, which reorders the list held by the cached
                // onboarding.
                Collections.sort(oel);
                for (OnboardingElement oe : oel) {
                    // element type 1 is shown as an infotainment detail page
                    if (oe.getElementType() == 1) {
                        CampaignDetailFragment cdf = new CampaignDetailFragment();
                        Infotainment i = u.getInfotainmentById(oe.getElementRef());
                        if (i == null) {
                            continue;
                        }
                        Bundle b = new Bundle();
                        b.putString("infotainmentData", u.getGson().toJson(i));
                        cdf.setArguments(b);
                        ofl.add(cdf);
                    }
                }
            }
            return ofl;
        }
        catch(Exception e) {
            return ofl;
        }
    }
    public List<Onboarding> getOnboardingsByLocation(String loc) {
        List<Onboarding> ol = new ArrayList<>();
        for(Onboarding o : getFilteredOnboarding()) {
            // An onboarding with a null location matches every location.
            if (o.getLocation() == null|| o.getLocation().equals(loc)) {
                ol.add(o);
            }
        }
        return ol;
    }
    public String getParamenterFromBar(String s, String key) {
        // Entries have the form "key:value". Example: "a:1|b:2" with key "b" gives "2". A matching
        // entry must contain ':', and the value ends at the next ':'.
        for (String s1 : s.split("\\|")) {
            String key0 = s1.split(":")[0];
            if (key0 != null && key0.equals(key)) {
                return s1.split(":")[1];
            }
        }
        return null;
    }
    public String getParameterFromConfig(String f, String key) {
        // A null config gives null, but a missing key or an entry without a value gives "".
        // Example: "a=1|b=x=y" with key "b" gives "x", because the value stops at the second '='.
        if (f == null) {
            return null;
        }
        for (String par : f.split("\\|")) {
            String key0 = par.split("=")[0];
            if (key0 != null && key0.equals(key)) {
                String r = "";
                if (par.split("=").length > 1) {
                    r = par.split("=")[1];
                    if (r == null) {
                        r="";
                    }
                }
                return r;
            }
        }
        return "";
    }
    public String getParameterFromConfig2(String f, String key) {
        boolean showWarnings = u.LibBuildConfig().isDEBUG();
        // This variant uses "==" as the separator and returns "" for a null config. Example:
        // "k==v" gives "v". For "k==", splitting on '=' drops the trailing empty parts and leaves
        // length 1, so the result is "".
        if (f == null) {
            return "";
        }
        for (String par : f.split("\\|")) {
            String key0 = par.split("==")[0];
            if (key0 != null && key0.equals(key)) {
                String r = "";
                if (par.split("=").length > 1) {
                    r = par.split("==")[1];
                    if (r == null) {
                        r="";
                    }
                }
                return r;
            }
        }
        return "";
    }
    public String getParameterFromConfig2(String f, String key, String defVal) {
        String p = getParameterFromConfig2(f, key);
        // A missing key, an empty value and a null config all fall back to defVal.
        return p == null || p.equals("")?defVal:p;
    }
    public void getPerf() {
        for(String s:perfLog.split("\\|")) {

        }
    }
    public List<List<LatLng>> getPolylinesFromString(String s) {
        Log.i(TAG, "getPolylinesFromString");
        List<List<LatLng>> ll = new ArrayList<>();
        if (s != null && !s.equals("")) {
            // Routes are separated by '|' and points by ';'. Points that cannot be parsed are
            // dropped, but every route still adds a list, possibly empty, so "a|b" always gives
            // two lists in route order.
            String routes[] = s.split("\\|");
            for(String r:routes) {
                List<LatLng> latlngl = new ArrayList<>();
                String sl[] = r.split(";");
                for(String ls:sl) {
                    LatLng l = latlngFromString(ls);
                    if (l != null) {
                        latlngl.add(l);
                    }
                }
                ll.add(latlngl);
            }
        }
        return ll;
    }
    public SharedPreferences getPrefs() {
        // Without a context, prefs stays null and null is returned.
        if (prefs == null && ctx != null) {
            prefs = ctx.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);
        }
        return prefs;
    }
    public List<TrmProperty> getProperties() {
        if (prl == null) {
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken3<List<TrmProperty>>() {}.getType());
            } catch (JsonDecodeException e) {
                prl = new ArrayList<TrmProperty>();
            }
        }
        return prl;
    }
    public List<TrmProperty> getProperties(String lang) {
        List<TrmProperty> propl = new ArrayList<>();
        if (prl == null) {
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken3<List<TrmProperty>>() {}.getType());
            } catch (JsonDecodeException e) {
                prl = new ArrayList<TrmProperty>();
            }
        }
        // Properties in another language are replaced by their default-language alternative, and
        // dropped when none exists.
        for (TrmProperty p : prl) {
            if (p.getLang().equals(lang) == false) {
                p = getAltPropertyByLangAndCode(p, ctx.getResources().getString(R.string.setting_trm_default_language));
                if (p == null) {
                    continue;
                }
            }
            propl.add(p);
        }
        return propl;
    }
    public String getProviderPath() {
        File imagePath = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ProviderImages");
        return imagePath.getAbsolutePath();
    }
    /**
     * Get a unique ID for this campaign user.
     */
    public String getRandomUserId() {

        if (prefs == null) {
            prefs = getPrefs();
        }
        // When external ids are allowed and one is stored, it overwrites "ruuid" on every call.
        // commit() writes synchronously, so the id is on disk before it is returned.
        if (ctx.getResources().getBoolean(R.bool.setting_trm_allow_external_uid) && prefs.getString("extidtype_ruuid", null) != null) {
            prefs.edit().putString("ruuid", prefs.getString("extidtype_ruuid", "")).commit();
        }

        // A random id is generated only once. Later calls return the stored one.
        if(prefs.getString("ruuid", "").equals("")) {
            String s = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", s).commit();
        }
        return prefs.getString("ruuid", "");
    }
    /**
     * Get a unique ID for this campaign user.
     */
    public String getRandomUserId2() {
        // Unlike getRandomUserId, this ignores external ids and expects prefs to be loaded
        // already.
        if(prefs.getString("ruuid", "").equals("")) {
            String s = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", s).commit();
        }
        return prefs.getString("ruuid", "");
    }
    public RatingEvent getRated(Infotainment infotainment) {
        for(RatingEvent r: rel) {
            if(r.getInfotainmentRef() == infotainment.getGroupRef()) {
                return r;
            }
        }
        return null;
    }
    public List<List<LatLng>> getRouteLatLng() {
        return routeLatLng;
    }
    public List<List<Location>> getRouteLocations() {
        return routeLocations;
    }

    public ActivityManager.RunningTaskInfo getRunningTaskInfo(Context ctx) {
        am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // The first entry returned is the most recent task. Each call also replaces the am field.
        return am.getRunningTasks(1).get(0);
    }
    public String getSloToken() {
        return prefs.getString("userToken", "");
    }
    /**
     * Returns the Slo user, loading it from the preferences on first use.
     */
    public SloUser getSloUser() {
        // The user is decoded once from "slo_user". An empty object is used when nothing is
        // stored.
        if(su == null) {
            Log.i(TAG, "getSloUser: load from gson");
            su = getGson().fromJsonObject(prefs.getString("slo_user","{}"), SloUser.class);
        }
        return su;
    }
    public void getSloUserFromRest() {
        String url = LibConst.getInstance().BASE_URL_SLO + "/getProfile?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&userToken=" + getSloToken();
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getSloUser.onSuccess: "+response.toString());

                SloUser su = getGson().fromJsonObject(response.toString(), SloUser.class);
                // The cached user is replaced only on success. A failed request leaves it
                // unchanged and notifies no one.
                setSloUser(su);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.w(TAG, "getSloUser.onFailure");
            }
        });
    }
    public Speaker getSpeaker(int ref) {
        // The first speaker with the id across all events, days and agenda items is returned.
        for (Event e : getEvents()) {
            for (EventDay d : e.getEventDays()) {
                for (AgendaItem ai : d.getAgendaItems()) {
                    for (Speaker s : ai.getSpeakers()) {
                        if (s.getId() == ref) {
                            return s;
                        }
                    }
                }
            }
        }
        return null;
    }
    public String getStationName() {
        String stationName = prefs.getString("tt_stationName", "");
        return stationName;
    }
    public int getStatus(int bid) {
        if (sm == null) {
            sm = new HashMap<>();
            sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"), new TypeToken3<HashMap<String, Integer>>() {}.getType());
        }
        // Unknown banner ids are first stored with status 0, so the lookup below never unboxes a
        // missing value. Keys are the id as a string, e.g. bid 7 is stored under "7".
        if (!sm.containsKey(""+bid)) {
            putStatus(bid, 0);
        }
        return sm.get(""+bid);
    }
    public List<Stop> getStops() {
        if (stopsl == null || stopsl.size() < 1) {
            stopsl = gson.fromJson(prefs.getString("stops", "[]"), new TypeToken3<List<Stop>>() {}.getType());
        }
        return stopsl;
    }
    public Store getStore() {
        return s;
    }
    public Store getStoreByRef(int sRef) {
        for (Store s : getStoredStores()) {
            if (s.getRef() == sRef) {
                return s;
            }
        }
        return null;
    }
    public Store getStoreDetails() {
        return store;
    }
    public List<Campaign> getStoredCampaigns() {
        return getStoredCampaigns("");
    }
    public List<Store> getStoredStores() {
        Log.i(TAG, "u.getStoredStores");
        if (sl == null) {
            try {
                sl = u.getGson().fromJson(prefs.getString("stores", "[]"), new TypeToken3<List<Store>>() {}.getType());
                Log.i(TAG, "u.getStoredStores sl.size: "+sl.size());
            } catch (JsonDecodeException e) {
                sl = new ArrayList<Store>();
                // Stored data that cannot be decoded is removed, and the cache holds an empty list
                // until it is replaced.
                prefs.edit().remove("stores").apply();
            }
        }
        return sl;
    }
    public String getStringFromBeacon(Beacon b) {
        return getStringFromBeacon(b, "-");
    }
    /**
     * Note that this method does not close the underlying stream.
     */
    public String getStringFromInputStream(InputStream stream) {
        // Lines are concatenated without separators, so "a\nb" becomes "ab". stream.available()
        // only sizes the initial buffer.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = null;
        try {
            sb = new StringBuilder(stream.available());

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
    public String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon b) {
        return getStringFromMyBeacon(b, "-");
    }
    public List<InfotainmentType> getSuperFilterCategories() {
        if (itl == null || itl.size() < 1) {
            itl = u.getGson().fromJson(prefs.getString("filterCategories", "[]"), new TypeToken3<List<InfotainmentType>>() {}.getType());
            // Categories are sorted once after loading. The cached list keeps that order.
            Collections.sort(itl);
        }
        return itl;
    }

}
