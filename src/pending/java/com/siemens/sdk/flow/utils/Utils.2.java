package com.siemens.sdk.flow.utils;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import app.core.Callbacks;
import app.core.JsonConfig2;
import app.core.JsonConfigBuilder;
import app.core.Logger;
import app.core.TypeToken3;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utils containing helping methods
 *
 */

public class Utils implements Callbacks.Listener, Callbacks.Observer {
    private static String TAG = Utils.class.getSimpleName();
    private static Utils u;
    private static Map<String, String> colorMapBerlin = new HashMap<>();
    private static Map<String, String> colorMapMunich = new HashMap<>();
    private static Map<String, String> colorMapDubai = new HashMap<>();
    public Campaign c;
    public List<RatingEvent> rel = new ArrayList<>();
    public List<FeedbackEvent> fel = null;
    public Store s;
    public List<String> languages = new ArrayList<>();
    public List<InfotainmentType> itl = new ArrayList<>();
    public List<Feature> fl = null;
    public List<FeatureInstance> fi = null;
    public Set<Integer> cs = new HashSet<>();
    public Set<InfotainmentType> its = new HashSet<>();
    public List<Integer> fibid = new ArrayList<>();
    public List<Integer> loyil = new ArrayList<>();
    public SharedPreferences prefs;
    public SharedPreferences bp;
    public BeaconManager bm;
    public BeaconActivityResult currentGuideBar = null;
    public Infotainment infotainment = null;
    public String lastGsonPattern = "";
    public JsonConfig2 gson;
    public List<Onboarding> ol;
    public Context ctx;

    // Infotainment Types für Filter
    public List<InfotainmentType> getFilterCategories(Set<Integer> cs) {
        // Loaded from prefs and sorted by InfotainmentType's natural order only while the cached
        // list is empty.
        if (itl == null || itl.size() < 1) {
            Type type = new TypeToken3<List<InfotainmentType>>() {
            }.getType();
            itl = u.getGson().fromJson(prefs.getString("filterCategories", "[]"), type);
            Collections.sort(itl);
        }
        if (cs != null) {
            // res starts empty; only types whose element type id is in cs are added.
            List<InfotainmentType> res = new ArrayList<>(itl);
            res.clear();
            List<Integer> csl = new ArrayList<>(cs);
            Log.i(TAG, "getFilterCategories csl: " + Arrays.toString(csl.toArray()));
            Log.i(TAG, "getFilterCategories itl: " + itl.size());
            for (InfotainmentType it : itl) {
                Log.i(TAG, "getFilterCategories InfotainmentType: " + it.getElementTypeId());
                if (csl.contains(it.getElementTypeId())) {
                    res.add(it);
                }
            }
            Log.i(TAG, "getFilterCategories res: " + Arrays.toString(itl.toArray()));
            return res;
        } else {
            // A null filter returns a copy of all types, so callers cannot change itl through the
            // result.
            return new ArrayList<>(itl);
        }
    }

    public List<InfotainmentType> getActiveInfotainmentTypes(String d) {
        // This clears the shared cs and its fields on every call, so earlier contents are lost.
        cs.clear();
        its.clear();
        List<Integer> gl = new ArrayList<>(); //group list
        List<Infotainment> il = getFilteredInfotainmentList(d);
        Log.i(TAG, "getActiveInfotainmentTypes il: " + il.size());
        for (Infotainment i : il) {
            Log.i(TAG, "getActiveInfotainmentTypes for il: " + i.getTitle());
            // Only the first infotainment of each group ref adds its element type, so later
            // entries of the same group are not counted.
            if (!gl.contains(i.getGroupRef())) {
                gl.add(i.getGroupRef());
                cs.add(i.getElementType());
            }
        }
        Log.i(TAG, "getActiveInfotainmentTypes cs: " + cs.size());
        return getFilterCategories(cs);
    }

    /**
     * returns the distinct strings of the concurrent beacons; if configured, only those of the nearest beacons
     */
    public List<String> getConcurrentBeaconsString() {
        List<Beacon> l = new ArrayList<>(getConcurrentBeacons());
        List<String> res = new ArrayList<>();
        double dd = Double.MAX_VALUE;
        String beacon = "";
        for (Beacon d : l) {
            // With nearest-only on, a beacon with a strictly smaller distance resets the result
            // and ties are kept. For distances 2.0, 1.5, 1.5, 3.0 only the strings of the two 1.5
            // beacons remain. With it off, every beacon is kept and only duplicate strings are
            // dropped.
            if (bp.getBoolean("use_nearest_beacon", ctx.getResources().getBoolean(R.bool.setting_trm_use_only_nearest_beacon))) {
                // A distance of zero or less is skipped, so such a beacon can never count as
                // nearest.
                if (d.getDistance() <= 0) {
                    continue;
                }
                if (d.getDistance() < dd) {
                    Log.i(TAG, "getConcurrentBeaconsString: smaller distance");
                    dd = d.getDistance();
                    Log.i(TAG, "getConcurrentBeaconsString: set distance=" + dd);
                    res.clear();
                } else if (d.getDistance() == dd) {
                    Log.i(TAG, "getConcurrentBeaconsString: same distance");
                } else if (d.getDistance() > dd) {
                    Log.i(TAG, "getConcurrentBeaconsString: greater distance");
                    continue;
                }
            }

            Log.i(TAG, "getConcurrentBeaconsString (distance): " + dd);

            beacon = getStringFromBeacon(d);

            if (!res.contains(beacon)) {
                res.add(beacon);
            }
        }
        Logger.log("getConcurrentBeaconsString: beacon ", beacon, TAG);
        Log.i(TAG, "getConcurrentBeaconsString: res " + res.size());
        return res;
    }

    public int getConcurrentRegionCount() {
        // Returns 0 while the app is off, without touching any BeaconManager.
        if (isAppOff()) return 0;
        BeaconManager bm;
        if (this.bm != null) {
            Log.i(TAG, "getConcurrentRegionCount: " + this.bm.getRangedRegions().size());
            bm = this.bm;
        } else {
            // Falls back to the application-wide BeaconManager when none is set on this instance.
            bm = BeaconManager.getInstanceForApplication(ctx);
        }
        return bm.getRangedRegions().size();
    }

    public SharedPreferences getBp() {
        Log.i(TAG, "bp = null: " + (bp == null));
        return bp;
    }

    public BeaconActivityResult getCurrentGuideBar() {
        if (currentGuideBar == null) {
            // An empty stored string means no guide bar, and null is returned. Once parsed, the
            // object is cached and prefs are not read again.
            if (prefs.getString("currentGuideBar", "").equals("")) {
                return null;
            }
            currentGuideBar = new BeaconActivityResult();
            Log.w(TAG, "GUIDE BAR: " + prefs.getString("currentGuideBar", ""));
            currentGuideBar = u.getGson().fromJson(prefs.getString("currentGuideBar", "[]"), BeaconActivityResult.class);
        }
        return currentGuideBar;
    }

    /**
     * retrieve last flipper index
     */
    public int[] getLastFlipperIndex() {
        // The value must be two integers joined by a comma; the default "0,0" yields {0, 0}. A
        // value without a comma makes index 1 fail.
        String pin = prefs.getString("lastFlipperIndex", "0,0");
        int[] res = {Integer.parseInt(pin.split(",")[0]), Integer.parseInt(pin.split(",")[1])};
        Log.i(TAG, "get last index: " + res[0] + "," + res[1]);
        return res;
    }

    public String getRandomUUID() {
        long t;
        String o = prefs.getString("rndUUID", "");
        String res;
        if (o.equals("")) {
            res = "RND" + UUID.randomUUID().toString(); // new
            prefs.edit().putString("rndUUID", res + "_" + getNextUuidSwitchTime()).apply();
        } else {
            // The stored value has the form "RND<uuid>_<time in ms>". A UUID string holds no
            // underscore, so index 0 is the id and index 1 the time until which it stays valid.
            t = Long.parseLong(o.split("_")[1]);
            res = o.split("_")[0];
            // Once that time has passed, a fresh id and a new switch time replace the stored pair.
            if (new Date().getTime() > t) { // valid until t; after that: create new one
                res = "RND" + UUID.randomUUID().toString(); // new
                prefs.edit().putString("rndUUID", res + "_" + getNextUuidSwitchTime()).apply();
            }
        }
        Logger.log("random UUID: ", res, TAG);
        return res;
    }

    public List<Feature> getAllFeatures() {
        Log.i(TAG, "getAllFeatures");
        // The stored "features" JSON wins. The bundled asset is read only as the default when that
        // key is absent.
        if (fl == null || fl.size() < 1) {
            Type type = new TypeToken3<List<Feature>>() {
            }.getType();
            fl = getGson().fromJson(prefs.getString("features",
                    assetToString("fea.json")), type);
        }
        Log.i(TAG, "getAllFeatures: " + fl.size());
        return fl;
    }

    public List<FeatureInstance> getAllFeatureInstances() {
        Log.i(TAG, "getAllFeatureInstances");
        // As with features, "feature_instances" in prefs wins over the bundled asset.
        if (fi == null || fi.size() < 1) {
            Type type = new TypeToken3<List<FeatureInstance>>() {
            }.getType();
            fi = getGson().fromJson(prefs.getString("feature_instances",
                    assetToString("fei.json")), type);
        }
        Log.i(TAG, "getAllFeatureInstances: " + fi.size());
        return fi;
    }

    public String assetToString(String asset) {
        Logger.log("assetToString: ", asset, TAG);
        // If the asset cannot be opened, "[]" is returned, so JSON parsing yields an empty list
        // instead of failing.
        String res = "[]";
        try {
            InputStream is = ctx.getAssets().open(asset);
            if (is != null) {
                res = u.getStringFromInputStream(is);
                Log.i(TAG, "assetToString (" + asset + "): " + res);
            }
        } catch (IOException e) {
            Log.e(TAG, "assetToString (" + asset + "): ERROR");
            e.printStackTrace();
        }
        return res;
    }

    public List<Feature> getFeaturesByLang(String language, int featureType) {
        Log.i(TAG, "getFeaturesByLang: " + language + ", " + featureType);
        List<Feature> features = getAllFeatures();
        List<Feature> res = new ArrayList<>();
        List<Integer> fref = new ArrayList<>();
        for (Feature f : features) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(language) && f.getFeatureType() == featureType) {
                res.add(f);
                fref.add(f.getFeatureRef());
            }
        }
        // The second pass adds default-language features only for featureRefs that had no match in
        // the requested language. Each ref then appears once, preferring the requested language.
        // When the requested language is the default, fref excludes everything here, so nothing is
        // added twice.
        for (Feature f : features) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + f.getFeatureRef());
            // The requested language is compared exactly, the default language ignoring case.
            if (!fref.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))
                    && f.getFeatureType() == featureType) {
                res.add(f);
            }
        }
        return res;
    }

    public List<Feature> getFeaturesByLang2(String language, String pos) {
        Log.i(TAG, "getFeaturesByLang2: " + language + ", 16843169");
        List<Feature> res = new ArrayList<>();
        List<Integer> fref = new ArrayList<>();
        List<Feature> features = getAllFeatures();
        // Only direct children of pos match: plength is one more than the segments of pos. For
        // example, pos "2-1" gives plength 3, so "2-1-4" matches but "2-1" itself and "2-1-4-1" do
        // not.
        int plength = pos.split("-").length + 1;
        for (Feature f : features) {
            Log.i(TAG, "getFeaturesByLang2.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(language) && f.getFeaturePosition().startsWith(pos) && f.getFeaturePosition().split("-").length == plength) {
                res.add(f);
                fref.add(f.getFeatureRef());
            }
        }
        for (Feature f : features) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!fref.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))
                    && f.getFeaturePosition().startsWith(pos) && f.getFeaturePosition().split("-").length == plength) {
                res.add(f);
            }
        }
        return res;
    }

    public List<FeatureInstance> getFeaturesByLang3(String language, String pos) {
        Log.i(TAG, "getFeaturesByLang3: " + language + ", 16843169");
        List<FeatureInstance> res = new ArrayList<>();
        List<Integer> firef = new ArrayList<>();
        List<FeatureInstance> fi = getAllFeatureInstances();
        int plength = pos.split("-").length + 1;
        for (FeatureInstance f : fi) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(language) && f.getFeaturePosition().startsWith(pos) && f.getFeaturePosition().split("-").length == plength) {
                res.add(f);
                firef.add(f.getFeatureRef());
            }
        }
        for (FeatureInstance f : fi) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!firef.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))
                    && f.getFeaturePosition().startsWith(pos) && f.getFeaturePosition().split("-").length == plength) {
                res.add(f);
            }
        }
        return res;
    }

    /**
     * get filtered banners/promotions
     *
     * @param scr the screen on which the banner should be shown
     */
    public List<Banner> getFilteredBannersByScreen(String scr) {
        // The returned list is not used here; the call is made before fibid and loyil are read
        // below.
        getFilteredInfotainmentList("", true);
        List<Banner> il = getBanners();
        ArrayList<Banner> res = new ArrayList<>();

        for (Banner b1 : il) {
            // screen-filter matches && active status
            if (Arrays.asList(b1.getScreen().split("\\|")).contains(scr)) {
                // Banners whose status is 3 are left out even when the screen matches.
                if (getStatus(b1.getId()) == 3) {
                    continue;
                }
                // Reference type 0 is checked against fibid and 1 against loyil. Banners with any
                // other reference type are never returned.
                if (b1.getReferenceType() == 0) {
                    if (fibid.contains(b1.getInfotainmentRef())) {
                        res.add(b1);
                        Log.i(TAG, "getFilteredBannersByScreen added: " + b1.getName() + " (" + b1.getId() + ")");
                    }
                } else if (b1.getReferenceType() == 1) {
                    if (loyil.contains(b1.getInfotainmentRef())) {
                        res.add(b1);
                        Log.i(TAG, "getFilteredBannersByScreen added: " + b1.getName() + " (" + b1.getId() + ")");
                    }
                }
            }
        }

        return res;
    }

    public String getExternalSegmentParameter(String key, String val) {
        // A value under "extseg_t_" is read once: it wins over "extseg_" and the default, and is
        // removed right after. The next call then falls back to the persistent value, or to val.
        String b = getPrefs().getString("extseg_t_" + key, null);
        String res = getPrefs().getString("extseg_t_" + key, getPrefs().getString("extseg_" + key, val));
        if (b != null) getPrefs().edit().remove("extseg_t_" + key).apply();
        return res;
    }

    /**
     * filter the onboarding slides for compatibility with the app version
     */
    public List<Onboarding> getFilteredOnboarding() {
        // The slides are parsed from prefs only while the cached list is empty. An empty stored
        // list is therefore parsed again on each call.
        if (ol == null || ol.size() < 1) {
            Type type = new TypeToken3<List<Onboarding>>() {
            }.getType();
            ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), type);
        }

        List<Onboarding> res = new ArrayList<>();
        int cV = LibBuildConfig(true).getVersionCode();
        for (Onboarding ob : ol) {
            // Both bounds are inclusive, and a max of -1 means no upper limit. For example,
            // version 120 passes min 100 / max -1 and min 100 / max 120, but not max 119.
            if (ob.getMinVersionAndroid() <= cV && ((ob.getMaxVersionAndroid() >= cV || ob.getMaxVersionAndroid() == -1))) {
                res.add(ob);
            }
        }
        Log.i(TAG, "getFilteredOnboarding for version (" + LibBuildConfig(true).getVersionCode() + "): " + res.size());
        return res;
    }

    public JsonConfig2 getGson(String pattern) {
        if (gson == null) {
            JsonConfigBuilder builder = new JsonConfigBuilder();
            builder.datePattern = pattern;
            gson = builder.create();
        }
        if (pattern.equals(lastGsonPattern)) return gson;
        JsonConfigBuilder builder = new JsonConfigBuilder();
        builder.datePattern = pattern;
        gson = builder.create();
        return gson;
    }

    public List<String> getLanguages() {
        if (languages == null || languages.size() < 1) {
            // The default is a JSON array holding only the default language. Arrays.asList gives a
            // fixed-size list, so callers cannot add or remove entries.
            languages = Arrays.asList(u.getGson().fromJson(prefs.getString("languages", "[\""+ctx.getResources().getString(R.string.setting_trm_default_language)+"\"]"), String[].class));
        }
        return languages;
    }

    public String getLineSignColor(String gate, String terminal) {
        String color;
        if (terminal.equals("Berlin")) {
            color = colorMapBerlin.get(gate) + "";
        } else if (terminal.equals("Munich")) {
            color = colorMapMunich.get(gate) + "";
        } else if (terminal.equals("Dubai")) {
            color = colorMapDubai.get(gate) + "";
        } else {
            color = "#000000";
        }

        // Map.get returns null for an unknown gate, and null + "" gives the string "null". That is
        // why this compares against "null" and falls back to black.
        if (!color.equals("null")) {
            return color;
        } else {
            return "#000000";
        }
    }

    //Material Theme
    public int getMatColor(String typeColorName) {
        // getIdentifier returns 0 when no "mdcolor_<name>" array exists; then black is returned.
        int arrayId = ctx.getResources().getIdentifier("mdcolor_" + typeColorName, "array", ctx.getPackageName());
        int returnColor = Color.BLACK;
        if (arrayId != 0) {
            TypedArray colors = ctx.getResources().obtainTypedArray(arrayId);
            // Math.random() is below 1, so the index stays in [0, length).
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            // A TypedArray must be recycled after use.
            colors.recycle();
        }
        return returnColor;
    }

    public void addFeedbackEvents(final List<FeedbackEvent> fe, final boolean go2map) {
        for (FeedbackEvent fei : getFeedbackList()){
        }
        String body = getGson().toJson(fe);
        Logger.log("POST REST (Feedback):  ", body, TAG) ;
        StringEntity se = null;
        try {
            se = new StringEntity(body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // send event to BE
        AsyncHttp.postSpecialJson(ctx,
                LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvents?apiKey="
                        + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(),
                se, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        Log.e(TAG, "onFailure: " + error.getMessage());
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Log.i(TAG, "addFeedbackEvent.onSuccess");
                        // The sent events are added locally only after the server accepts them,
                        // whether the reply is an array or an object.
                        fel.addAll(fe);
                        updateMyFilters();
                        Log.i(TAG, "POST REST RESULT:  " + response.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.i(TAG, "addFeedbackEvent.onSuccess");
                        fel.addAll(fe);
                        updateMyFilters();
                        Log.i(TAG, "POST REST RESULT:  " + response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {
                        super.onFailure(statusCode, headers, e, response);
                        Log.i(TAG, "onFailure");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e, errorResponse);
                        Log.i(TAG, "onFailure");
                    }
                });
    }

    /**
     * Add a rating event
     */
    public void addRatingEvent(final RatingEvent re) {
        // Only one rating per infotainmentRef is sent. rel is updated only on success, so a failed
        // post can be sent again later.
        boolean exists = false;
        for (RatingEvent arre : rel) {
            if (arre.getInfotainmentRef() == re.getInfotainmentRef()) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            JsonConfigBuilder builder = new JsonConfigBuilder();
            // Dates are written with millisecond precision and a literal 'Z'.
            builder.datePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            String body = builder.create().toJson(re);
            Logger.log("POST REST:  ", body, TAG);
            StringEntity se = null;
            try {
                se = new StringEntity(body);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // send event to BE
            AsyncHttp.postSpecialJson(ctx,
                    LibConst.getInstance().BASE_URL_CON + "/setRatingEvent?apiKey="
                            + ctx.getResources().getString(R.string.setting_trm_api_key),
                    se, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                            Log.e(TAG, "onFailure: " + error.getMessage());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {
                            super.onFailure(statusCode, headers, e, response);
                            Log.i(TAG, "onFailure");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, e, errorResponse);
                            Log.i(TAG, "onFailure");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.i(TAG, "addRatingEvent.onSuccess");
                            rel.add(re);
                        }
                    });
        }
    }

    public LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.c();
        mLocationRequest.f = 1;
        mLocationRequest.f(3 * 1000);
        mLocationRequest.e(1000);
        mLocationRequest.a = 100;
        return mLocationRequest;
    }
}
