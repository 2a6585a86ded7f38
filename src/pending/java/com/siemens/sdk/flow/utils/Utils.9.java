package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import cz.msebera.android.httpclient.Header;
import app.core.CacheStore;
import app.core.ClientCallbacks;
import app.core.JsonConfig2;
import app.core.JsonException;
import app.core.TypeToken3;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the shared SDK state. Several lists are mirrored into SharedPreferences as JSON. Some
 * methods go through the static instance u rather than this, so u, prefs and ctx must be assigned
 * before they run.
 */
public class Utils implements ClientCallbacks.ConnectionCallback, ClientCallbacks.FailureCallback {

    private static Utils u;
    private static String TAG = "Utils";
    private Trm.LibBuildConfig lbc;
    public Map<String, String> tempNvp = new HashMap<>();
    public JsonConfig2 gson;
    public SharedPreferences prefs;
    public Store store;
    public Infotainment infotainment = null;
    public LoyaltyCampaignInfo loyalty = null;
    public List<LoyaltyCampaignInfo> lcil;
    public List<String> languages = new ArrayList<>();
    public List<HabitConfig> habitConfig = new ArrayList<>();
    public List<Stop> stopsl = new ArrayList<>();
    public List<Store> sl = null;
    public List<Campaign> cl = null;
    public List<Infotainment> il = null;
    public List<Onboarding> ol;
    public List<TrmProperty> prl;
    public List<Invitation> inl = new ArrayList<>();
    public Invitation in;
    public Activity app;
    public Activity currentActivity;
    public Store s;
    public Context ctx;
    public SloUser su;
    public List<List<Location>> routeLocations;
    public List<List<LatLng>> routeLatLng;
    public Campaign c;
    public TrmTicketingBridge tib;
    public TrmTrackingBridge trb;

    /**
     * Acts only when the current state differs from the requested one. Assumes the device has a
     * Bluetooth adapter.
     */
    public void switchBluetooth(boolean state) {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (state == true) {
            if (!adapter.isEnabled()) {
                adapter.enable();
            }
        } else {
            if (adapter.isEnabled()) {
                adapter.disable();
            }
        }
    }
    public Location journeyDepartureLocation;

    public void setTempNvp(String key, String value) {
        // A value equal to this fixed marker string removes the key instead of being stored. The
        // value must be non-null because equals is called on it.
        if (value.equals("7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we")) {
            tempNvp.remove(key);
            return;
        }
        tempNvp.put(key, value);
    }
    /**
     * An empty parsed list leaves sl and the stored copy untouched, so an empty reply keeps the
     * previous stores. commit writes synchronously, unlike the apply calls elsewhere.
     */
    public void setStores(String stores) {
        List<Store> storeListl = (List<Store>) u.getGson().fromJson(stores, new TypeToken3<List<Store>>() {
        }.getType());
        if (storeListl.size() == 0) return;

        sl = storeListl;
        prefs.edit().putString("stores", stores).commit();
    }

    /**
     * The startApp overloads prefer the Activity app as launch context and fall back to ctx when
     * it is null.
     */
    public boolean startApp(String appPackageName, String appIntentAction) {
        if (app == null) {
            return startApp(appPackageName, appIntentAction, null, ctx, null);
        } else {
            return startApp(appPackageName, appIntentAction, null, app, null);
        }
    }

    public boolean startApp(String appPackageName, String appIntentAction, String extras) {
        if (app == null) {
            return startApp(appPackageName, appIntentAction, extras, ctx, null);
        } else {
            return startApp(appPackageName, appIntentAction, extras, app, null);
        }
    }

    public boolean startApp(String appPackageName, String appIntentAction, String extras, List<String> attrs) {
        if (app == null) {
            return startApp(appPackageName, appIntentAction, extras, ctx, attrs);
        } else {
            return startApp(appPackageName, appIntentAction, extras, app, attrs);
        }
    }

    /**
     * The launch intent comes from the package's launcher entry. Each attrs entry must have the
     * form "key;value" and contain a ';'. Parts after the second are ignored. The extras argument
     * becomes the intent action, not an extra. Returns true only when the app was started. When
     * the package has no launch intent, a store prompt is shown and false is returned, even if the
     * user goes on to the store.
     */
    public boolean startApp(final String appPackageName, String appIntentAction, String extras, final Context context, List<String> attrs) {
        PackageManager pm = context.getPackageManager();

        Intent intent = null;
        try {
            intent = pm.getLaunchIntentForPackage(appPackageName);
            if (intent != null) {
                if (attrs != null) {
                    for (String attr : attrs) {
                        String[] keyValue = attr.split(";");
                        intent.putExtra(keyValue[0], keyValue[1]);
                    }
                }
                if (extras != null) {
                    intent.setAction(extras);
                }
                context.startActivity(intent);
                return true;
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String message = String.format(this.ctx.getResources().getString(R.string.trans_trm_ext_app_missing_text), appIntentAction);
                builder.setMessage(message).setTitle(R.string.trans_trm_ext_app_missing_title);

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The market: scheme needs an installed store app. If none handles it,
                            // the https store page is opened instead. NEW_TASK is set because the
                            // context may be the application context rather than an Activity.
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // the user declined to install the app
                    }
                });
                AlertDialog dialog = builder.create();

                // Showing a dialog from a non-Activity context or a finished Activity throws. The
                // error is only printed, and false is still returned.
                try {
                    dialog.show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return false;

            }
        } catch (android.content.ActivityNotFoundException anfe) {
            Log.w(TAG, "Application not found: " + appPackageName);

            return false;
        }
    }

    public class GetGcmId extends AsyncTask<Void, Void, Void> {
        private Exception exception;

        @Override
        public Void doInBackground(Void... params) {
            return  null;
        }
    }

    /**
     * If checkAvailability reports Bluetooth off, one dialog is shown. If it throws a
     * RuntimeException, as it does when BLE is unsupported, the other dialog is shown. Dismissing
     * either one finishes app and exits the process, so app must be set.
     */
    public void verifyBluetooth() {
        try {
            if (!BeaconManager.getInstanceForApplication(ctx).checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.trans_bluetooth_not_enabled);
                builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Utils.this.app.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        } catch (RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.trans_ble_not_available);
            builder.setMessage(R.string.trans_ble_not_available_long_message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Utils.this.app.finish();
                    System.exit(0);
                }
            });
            builder.show();
        }
    }
    /**
     * With a null adapter the enable step is skipped. The availability check then runs and ends in
     * the BLE-unavailable dialog.
     */
    public void verifyBluetooth(Context context) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // only switch Bluetooth on; availability is checked on a later call
            mBluetoothAdapter.enable();
            return;
        }

        try {
            if (!BeaconManager.getInstanceForApplication(context).checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.trans_bluetooth_not_enabled);
                builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Utils.this.app.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        } catch (RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.trans_ble_not_available);
            builder.setMessage(R.string.trans_ble_not_available_long_message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Utils.this.app.finish();
                    System.exit(0);
                }
            });
            builder.show();
        }
    }
    /**
     * Build type, flavor and debug flag are fixed here. Version code and name come from the
     * package manager, falling back to 1 and "1.0" when the lookup fails. Because isDEBUG is
     * always false, the debug-only toasts never show with this config.
     */
    public class LibBuildConfig implements Trm.LibBuildConfig {
        public Context ctx;
        public LibBuildConfig(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public String getApplicationId() {
            return ctx.getPackageName();
        }

        @Override
        public String getBuildType() {
            return "releae";
        }

        @Override
        public String getFLAVOR() {
            return "trm";
        }

        @Override
        public int getVersionCode() {
            int version = 1;
            try {
                PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                version = pInfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "getVersionCode: something is wrong with the package info", e);
            }

            return version;
        }

        @Override
        public String getVersionName() {
            String versionName = "1.0";
            try {
                PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                versionName = pInfo.versionName;

            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "getVersionCode: something is wrong with the package info", e);
            }

            return versionName;
        }

        @Override
        public boolean isDEBUG() {
            return false;
        }
    }

    /**
     * Yields "lat,lng", for example "48.1,11.5". Null input gives null.
     */
    public String stringFromLatlng(LatLng ll) {
        return ll == null ? null : ll.latitude+","+ll.longitude;
    }
    public void storeStore(Store store) {
        this.store = store;
    }
    /**
     * The tracker receives the bridge as well as this field.
     */
    public void setTrackingBridge(TrmTrackingBridge trb) {
        TrmTracker.getInstance(ctx).setTrackingBridge(trb);
        this.trb = trb;
    }
    public void setTicketingBridge(TrmTicketingBridge tib) {
        this.tib = tib;
    }
    /**
     * A null list is not persisted. The field becomes null while the previously stored JSON stays
     * in prefs.
     */
    public void setHabitConfigs(List<HabitConfig> habitConfig) {
        if (habitConfig != null) {
            Log.i(TAG, "HABIT_CONFIG RESULT: " + habitConfig);
            u.getPrefs().edit().putString("habitConfig", getGson().toJson(habitConfig)).apply();
        }
        this.habitConfig = habitConfig;
    }
    public void setHomeLocation(String location) {
        prefs.edit().putString("takemethere-HOME", location).apply();
    }
    public void setWorkLocation(String location) {
        prefs.edit().putString("takemethere-WORK", location).apply();
    }
    public void setInfotainment(Infotainment infotainment) {
        this.infotainment = infotainment;
    }
    /**
     * Keeps only the first entry for each group ref and preserves input order. For example, refs
     * 3, 5, 3 keep the first and second entries. Only the filtered list is stored in il and
     * persisted. infotainments must be non-null.
     */
    public void setInfotainments(List<Infotainment> infotainments) {
        List<Infotainment> newList = new ArrayList<>();
        ArrayList<Integer> refsList = new ArrayList<>();
        
        // keep only the first infotainment of each group
        for (Infotainment infotainment : infotainments) {
            if(!refsList.contains(infotainment.getGroupRef())) {
                refsList.add(infotainment.getGroupRef());
                newList.add(infotainment);
            }
        }
        il = newList;
        prefs.edit().putString("infotainments", u.getGson().toJson(newList)).apply();
    }
    public void setInvitation(Invitation in) {
        this.in = in;
    }
    public void setInvitations(List<Invitation> inl) {
        this.inl = inl;
    }
    /**
     * Null or an empty string clears the departure location.
     */
    public void setJourneyDepartureLocation(String location) {
        journeyDepartureLocation = location != null && !location.equals("") ? locFromString(location) : null;
    }
    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }
    public void setLoyalty(LoyaltyCampaignInfo loyalty) {
        this.loyalty = loyalty;
    }
    public void setLoyaltyCampaignInfo(List<LoyaltyCampaignInfo> lcil) {
        this.lcil = lcil;
        prefs.edit().putString("loyaltyCampaignInfo", getGson().toJson(lcil)).apply();
    }
    /**
     * As with habit configs, null clears only the field, not the stored copy.
     */
    public void setOnboarding(List<Onboarding> ol) {
        if (ol != null) {
            Log.i(TAG, "ONBOARDING RESULT: " + ol);
            u.getPrefs().edit().putString("onboarding", getGson().toJson(ol)).apply();
        }
        this.ol = ol;
    }
    /**
     * Prefs are written only after the string parses, so malformed input never replaces the stored
     * properties.
     */
    public void setProperties(String properties) {
        try {
            prl = (List<TrmProperty>) u.getGson().fromJson(properties, new TypeToken3<List<TrmProperty>>() {
            }.getType());
            prefs.edit().putString("properties", properties).apply();
        } catch (JsonException e) {
            cl = new ArrayList<>();
        }
    }
    public void setProperties(List<TrmProperty> prl) {
        try {
            this.prl = prl;
            prefs.edit().putString("properties", getGson().toJson(prl)).apply();
        } catch (JsonException e) {
            cl = new ArrayList<>();
        }
    }
    /**
     * routeLocations is always derived here from routeLatLng, so the two stay in step. Null clears
     * both.
     */
    public void setRouteLatLng(List<List<LatLng>> routeLatLng) {
        if (routeLatLng == null) {
            routeLocations = null;
        } else {
            routeLocations = locListFromLatlngList(routeLatLng);
        }
        this.routeLatLng = routeLatLng;
    }
    public void setRouteLocations(List<List<Location>> routeLocations) {
        this.routeLocations = routeLocations;
    }
    public void setSloUser(SloUser su) {
        prefs.edit().putString("slo_user", getGson().toJson(su)).apply();
        this.su = su;
    }
    /**
     * The raw string is persisted before parsing. It is stored even when parsing fails and stopsl
     * is not updated.
     */
    public void setStops(String stops) {
        prefs.edit().putString("stops", stops).apply();
        stopsl = (List<Stop>) gson.fromJson(stops, new TypeToken3<List<Stop>>() {
        }.getType());
    }
    public void setStore(Store s) {
        this.s = s;
    }

    public Map<String, Long> menuMap = new HashMap<>();
    public Map<String, Long> contentMap = new HashMap<>();
    public Map<String, Long> timetableMap = new HashMap<>();

    /**
     * Silences a type/code pair for 60 seconds. For example, a call at time 1,000 ms silences it
     * until 61,000 ms. An already silenced pair is not extended. Types other than Menu, Campaign
     * and Timetable are ignored. type must be non-null, because a switch on a null String throws.
     */
    public void setNotificationSilence(String type, String code) {
        try {
            // Expired entries are dropped first, so the silence check below sees current state.
            cleanDisturbMaps();
        } catch (Exception e) {
            // cleaning expired entries is best effort
        }

        if (!isNotificationSilenced(type, code)) {
            switch (type) {
                case "Menu":
                    menuMap.put(code, new Date().getTime() + 60000L);
                    break;
                case "Campaign":
                    contentMap.put(code, new Date().getTime() + 60000L);
                    break;
                case "Timetable":
                    timetableMap.put(code, new Date().getTime() + 60000L);
                    break;
            }
        }
    }

    /**
     * On success, a response without a "result" field counts as OK and triggers a loyalty data
     * refresh. Any other result shows a toast. The failure toast appears only when the build
     * config reports debug.
     */
    public void subscribeToLoyalty(int campaignId) {
        String uri = LibConst.getInstance().BASE_URL_LOY + "/subscribeToLoyaltyCampaign?apiKey=" +
                ctx.getResources().getString(R.string.setting_trm_api_key) +
                "&user=" + u.getRandomUserId() +
                "&cid=" + campaignId;

        AsyncHttp.getSpecialJson(ctx, uri, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure subscribeToLoyalty");
                if (throwable != null) {
                    Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() +
                            ", details: " + throwable.getMessage());
                }
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }
                if (u.LibBuildConfig().isDEBUG()) {
                    Toast.makeText(Utils.this.ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! subscribeToLoyalty", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess subscribeToLoyalty");
                if (response != null) {
                    Log.i(TAG, "LOYALTY RESULT: " + response.toString());
                }
                if (response.optString("result", "OK").equals("OK")) {
                    Utils.this.getBasicLoyaltyData(true);
                } else {
                    Toast.makeText(Utils.this.ctx,
                            "Subscription not possible due to technical problems.\nPlease try later!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void updateStoreList() {
        updateStoreList(false);
    }
    /**
     * stores_timestamp holds the expiry time, not the fetch time. The request is skipped while
     * that time lies in the future, unless force is set. The cache is cleared and its timer
     * renewed before the request, so this happens even when the request fails. The timestamp is
     * written only on success, so a failed fetch is retried on the next call.
     */
    public void updateStoreList(final boolean force) {
        Log.i(TAG, "u.updateStoreList force: "+force);

        long timer = prefs.getLong("stores_timestamp", 0);
        if (timer > new Date().getTime() && !force) return;
        CacheStore.clear("FNB_CACHE");
        CacheController.getInstance().updateCacheTimer("FNB_CACHE");

        getInstance().getRandomUserId();
        String language = getLanguage();

        String uri = LibConst.getInstance().BASE_URL_FNB + "/getStoreList?apiKey=" +
                ctx.getResources().getString(R.string.setting_trm_api_key) +
                "&lang=" + language;

        AsyncHttp.getSpecialJson(ctx, uri, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure updateStoreList");
                if (throwable != null) {
                    Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() +
                            ", details: " + throwable.getMessage());
                }
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }

                if (lbc.isDEBUG()) {
                    Toast.makeText(ctx.getApplicationContext(),
                            lbc.getApplicationId() + ": HTTP ERROR! updateStoreList", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                u.setStores(response.toString());

                // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int.
                int oneDay = 1000 * 60 * 60 * 24;
                prefs.edit().putLong("stores_timestamp", new Date().getTime() + oneDay).apply();
            }
        });
    }

    /**
     * Pattern: start at once, vibrate for interval ms, then pause 10,000 ms. A repeat of -1 plays
     * it once. The Vibrator is fetched on first use and reused.
     */
    public void vibrate(long interval) {
        if (vibrator == null)
            vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, interval, 10000};
        vibrator.vibrate(pattern, -1);
    }
    /**
     * repeat is the index in the pattern at which playback restarts. A value of -1 disables
     * repeating.
     */
    public void vibrate(long interval, int repeat) {
        if (vibrator == null)
            vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, interval, 10000};
        vibrator.vibrate(pattern, repeat);
    }
    public Vibrator vibrator;
    
    /**
     * MODE_PRIVATE replaces any existing file of that name. Errors are printed, not thrown.
     * Closing in finally flushes the buffered text.
     */
    public void writeFileToInternalStorage(String sBody, String fileName) {
        String lineSeparator = System.getProperty("line.separator");
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(ctx.openFileOutput
                    (fileName, Context.MODE_PRIVATE)));
            bufferedWriter.write(sBody);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Passes the Activity as both context and activity. The Context-only overload passes a null
     * activity.
     */
    public void startFeatureInstance(FeatureInstance fi, Activity a) {
        startFeatureInstance(fi, a, a);
    }
    public void startFeatureInstance(FeatureInstance fi, Context c) {
        startFeatureInstance(fi,c,null);
    }
    public void startFeatureInstance(FeatureInstance fi, Context c, Activity a) {
    }

    public static interface RestCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch. Only an item click or Cancel
     * closes it. itemArray is an array resource id.
     */
    public AlertDialog showListDialog(String title, int itemArray, Context ctx, DialogInterface.OnClickListener listener)  {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setItems(itemArray, listener);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }
    /**
     * Shows on currentActivity, which must be set to a live Activity.
     */
    public AlertDialog showDialog(String title, String message) {
        return showDialog(title, message, currentActivity);
    }
    /**
     * Not cancelable, so only the OK button closes it.
     */
    public AlertDialog showDialog(String title, String message, Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }
}
