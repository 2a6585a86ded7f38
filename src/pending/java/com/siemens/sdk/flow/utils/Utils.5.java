package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import cz.msebera.android.httpclient.Header;
import app.core.EventDispatcher;
import app.core.LocaleUtils;
import app.core.LogMessageFormatter;
import app.core.SdkCallbacks;
import app.core.SslSupport;
import app.core.StringGroup;
import app.core.TypeToken3;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils implements SdkCallbacks.StatusListener, SdkCallbacks.DataListener {

    private static String TAG = Utils.class.getSimpleName();
    private static Utils u;
    public ActivityManager am;
    public Campaign c;
    public Activity currentActivity;
    public List<LoyaltyAccount> lal;
    public SharedPreferences prefs;
    public Store s;
    public List<FeedbackEvent> fel = null;
    public List<BeaconActivity> bal_buffer = null;
    public boolean useBaBuffer = false;
    public List<LoyaltyVoucherType> lvtl = null;
    public long perfStart = 0L;
    public String perfLog = "";
    public int currentNumberOfBeacons = 0;
    public String lastMenuDate = "";
    public List<LoyaltyEvent> lel = new ArrayList<>();
    public Context ctx;

    public static HttpClient wrapClient(@NonNull HttpClient client) {
        try {
            // This reads the static instance's context, so getInstance() must have run and ctx
            // must be set before either wrapClient overload is used.
            SslSupport.prepare(u.ctx);
            SSLContext instance = SSLContext.getInstance("TLSv1.2");
            instance.init(null, null, null);
            instance.createSSLEngine();
            ClientConnectionManager connectionManager = client.getConnectionManager();
            SchemeRegistry schemeRegistry = connectionManager.getSchemeRegistry();
            // https on port 443 is registered on the passed client's own scheme registry. The
            // returned client shares that connection manager and those params. Any exception
            // yields null, which the DefaultHttpClient overload passes on.
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            return new DefaultHttpClient(connectionManager, client.getParams());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Activity app;
    private Trm.LibBuildConfig lbc;

    public static DefaultHttpClient wrapClient(DefaultHttpClient client) {
        return (DefaultHttpClient) wrapClient((HttpClient) client);
    }

    public static Utils getInstance() {
        // Lazy creation is guarded by the class lock, so only one instance is ever built through
        // this method.
        synchronized (Utils.class) {
            if (u == null) {
                u = new Utils();
            }
            return u;
        }
    }

    public Trm.LibBuildConfig LibBuildConfig() {
        return LibBuildConfig(false);
    }

    public Trm.LibBuildConfig LibBuildConfig(Context ctx2) {
        this.ctx = ctx2;
        // This overload always replaces both the context and the cached config.
        this.lbc = new LibBuildConfig(ctx);
        return this.lbc;
    }

    public Trm.LibBuildConfig LibBuildConfig(boolean create) {
        // The cached config is reused unless create is true or none exists yet.
        if (this.lbc == null || create) {
            this.lbc = new LibBuildConfig(this.ctx);
        }
        return this.lbc;
    }

    private void getCars(String addr) {
        // A null or empty address skips the request entirely.
        if (addr != null && !addr.equals("")) {
            AsyncHttp.getSpecialJson(this.ctx, addr, null, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonDataAll) {
                    Log.i(Utils.TAG, StringGroup.newStringBuilder("cars: ").append(jsonDataAll.toString()).toString());
                    Utils.this.handleCars(jsonDataAll);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                    Log.e(Utils.TAG, "AsyncHttpResponseHandler.getBikes.onFailure cars");
                    if (Utils.this.lbc.isDEBUG()) {
                        // The error toast (duration 0, short) appears only in debug builds.
                        Toast.makeText(Utils.this.ctx.getApplicationContext(), Utils.this.lbc.getApplicationId() + ": HTTP ERROR! cars", 0).show();
                    }
                }
            }, "Basic BASIC_AUTH_PLACEHOLDER");
        }
    }

    private void getBikes(String addr) {
        AsyncHttp.getSpecialJson(this.ctx, addr, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonDataAll) {
                int bikeAmount = 0;
                Log.i(Utils.TAG, StringGroup.newStringBuilder("bikes: ").append(jsonDataAll.toString()).toString());
                try {
                    JSONArray jsonResources = jsonDataAll.getJSONArray("resources");
                    // An empty resources array stores "0" and returns before UPDATE_IMP is
                    // dispatched. A missing "resources" key instead falls through to store "0" and
                    // dispatch the event.
                    if (jsonResources.length() < 1) {
                        Log.e(Utils.TAG, "No Bike data from IMP!");
                        Utils.this.prefs.edit().putString("numberOfFreeBikes", "0").apply();
                        Log.i(Utils.TAG, "bikes numberOfFreeBikes: 0");
                        return;
                    }
                    for (int z = 0; z < jsonResources.length(); z++) {
                        // Each entry is parsed on its own, so an entry with a missing or
                        // non-numeric count adds nothing and the rest are still summed.
                        try {
                            JSONObject jsonCarObject = jsonResources.getJSONObject(z);
                            bikeAmount += Integer.parseInt(jsonCarObject.getString("numberOfFreeBikes"));
                        } catch (Exception e) {
                            Log.e(Utils.TAG, "Json error message: number of free bikes is null");
                            Log.e(Utils.TAG, "No Bike data from IMP!");
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // The count is stored as a string and capped for display. 4 + 7 = 11 is stored as
                // "9+", while exactly 9 is stored as "9".
                if (bikeAmount > 9) {
                    Utils.this.prefs.edit().putString("numberOfFreeBikes", "9+").apply();
                } else {
                    SharedPreferences.Editor editor = Utils.this.prefs.edit();
                    editor.putString("numberOfFreeBikes", "" + bikeAmount).apply();
                }
                Log.i(Utils.TAG, "bikes numberOfFreeBikes: " + bikeAmount);
                EventDispatcher.dispatch("UPDATE_IMP", LocaleUtils.current());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                Log.e(Utils.TAG, "AsyncHttpResponseHandler.getBikes.onFailure bikes");
                if (Utils.this.lbc.isDEBUG()) {
                    Toast.makeText(Utils.this.ctx.getApplicationContext(), Utils.this.lbc.getApplicationId() + ": HTTP ERROR! bikes", 0).show();
                }
            }
        }, "Basic BASIC_AUTH_PLACEHOLDER");
    }

    private List<FeedbackEvent> getFeedbackList() {
        // The list is read from prefs only once. Later changes to feedback_events are not seen
        // until fel is reset to null.
        if (this.fel == null) {
            this.fel = (List<FeedbackEvent>) getGson("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .fromJson(getPrefs().getString("feedback_events", "[]"), new TypeToken3<List<FeedbackEvent>>() {}.getType());
        }
        return this.fel;
    }

    private List<Campaign> getFilteredCampaignList() {
        return getFilteredCampaignList("");
    }

    private List<Campaign> getFilteredCampaignList(String filter) {
        List<Campaign> storedCampaigns = u.getStoredCampaigns(filter);
        ArrayList<Campaign> filteredCampaigns = new ArrayList<>();
        new HashMap<>();
        List<String> concurrentBeaconsString = u.getConcurrentBeaconsString();
        if (this.prefs.getBoolean("con_menu_filter_1", false)) {
            // keep only campaigns bound to one of the beacons currently in range
            for (Campaign campaign : storedCampaigns) {
                if (campaign.getBeaconRef() == null) {
                    continue;
                }
                // beaconRef holds several refs separated by "|". The pipe is escaped because split
                // takes a regular expression. With the filter on, campaigns without a beaconRef
                // are dropped.
                String[] beaconRefs = campaign.getBeaconRef().split("\\|");
                for (String beaconRef : beaconRefs) {
                    if (concurrentBeaconsString.contains(beaconRef)) {
                        filteredCampaigns.add(campaign);
                    }
                }
            }
        } else {
            // With the filter off, every stored campaign is returned unfiltered.
            filteredCampaigns.addAll(storedCampaigns);
        }
        return filteredCampaigns;
    }

    private ActivityManager.RunningAppProcessInfo getForegroundApp() {
        if (this.am == null) {
            this.am = (ActivityManager) this.ctx.getSystemService("activity");
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : this.am.getRunningAppProcesses()) {
            // 100 = IMPORTANCE_FOREGROUND
            if (processInfo.importance == 100 && !isRunningService(processInfo.processName)) {
                return processInfo;
            }
        }
        return null;
    }

    private List<LoyaltyEvent> getLoyaltyEventQueue() {
        if (this.lel == null) {
            this.lel = (List<LoyaltyEvent>) getGson()
                    .fromJson(this.prefs.getString("loyaltyEventQueue", "{}"), new TypeToken3<List<LoyaltyEvent>>() {}.getType());
        }
        return this.lel;
    }

    // The user id switches daily at 03:00, today or tomorrow depending on the current hour.
    private long getNextUuidSwitchTime() {
        Date switchToday = new Date();
        switchToday.setHours(3);
        switchToday.setMinutes(0);
        // 86400000 ms is 24 h. At 14:20 the result is tomorrow at 03:00, and at 01:10 it is today
        // at 03:00.
        return (new Date().getHours() >= 3 ? new Date(switchToday.getTime() + 86400000) : new Date(switchToday.getTime())).getTime();
    }

    private String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon beacon, String separator) {
        return beacon.getUuid() + separator + beacon.getMajor() + separator + beacon.getMinor();
    }

    private String getTimestampToString(String timestamp) {
        // timestamp is epoch milliseconds as text and is formatted in the device's default time
        // zone. Non-numeric text throws NumberFormatException.
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(Long.parseLong(timestamp)));
    }

    private void initFm() {
        this.prefs.getString("fnb_filter", "");
    }

    private boolean isRunningService(String processName) {
        // A null or empty name always yields false without querying the system.
        if (processName != null && !processName.isEmpty()) {
            if (this.am == null) {
                this.am = (ActivityManager) this.ctx.getSystemService("activity");
            }
            // Up to 9999 running services are checked.
            for (ActivityManager.RunningServiceInfo serviceInfo : this.am.getRunningServices(9999)) {
                if (serviceInfo.process.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Checks whether value lies strictly between lower and upper; with outside set, the result is inverted.
    private boolean rangeCompare(int value, int lower, int upper, boolean outside) {
        if (outside) {
            // Bounds are exclusive. With value 5, lower 5 and upper 10 the plain check is false,
            // so the outside check is true.
            return !(lower < value && upper > value);
        }
        return lower < value && upper > value;
    }

    public static Double round(Double value, int places) {
        // The value goes through its decimal string rather than new BigDecimal(double), so 2.675
        // rounds to 2.68 at two places instead of 2.67. A null value throws NullPointerException.
        return new BigDecimal(value.toString()).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    private void setLoyaltyVoucherType(List<LoyaltyVoucherType> lvtl) {
        this.lvtl = lvtl;
        // commit() writes synchronously, unlike the apply() calls elsewhere.
        getPrefs().edit().putString("loyalty_voucher_type", getGson().toJson(lvtl)).commit();
    }

    private void startActivity(Class activityClass, Context context, String featurePosition) {
        startActivity(activityClass, false, context, featurePosition);
    }

    private void startActivity(Class activityClass, boolean forcedStart, Context context, String featurePosition) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("forcedStart", forcedStart);
        intent.putExtra("feature_position", featurePosition);
        intent.setAction(intent.getAction());
        context.startActivity(intent);
    }

    private boolean startApp(String packageName) {
        PackageManager packageManager = this.ctx.getPackageManager();
        try {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            // A package without a launcher entry returns false without attempting a start.
            if (launchIntent == null) {
                return false;
            }
            this.ctx.startActivity(launchIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Application not found: " + packageName);
            return false;
        }
    }

    private void updateMyFilters() {
        String url = LibConst.getInstance().BASE_URL_CON + "/getMyFilters?apiKey="
                + this.ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();
        AsyncHttp.getSpecialJson(this.ctx, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                Log.e(Utils.TAG, "JsonHttpResponseHandler.onFailure getMyFilters");
                if (e != null) {
                    Log.w(Utils.TAG, LogMessageFormatter.builder("FAILURE: ", statusCode, ", cause: ")
                            .append(e.getLocalizedMessage()).append(", details: ").append(e.getMessage()).toString());
                }
                if (headers != null && headers.length > 0) {
                    Log.i(Utils.TAG, LogMessageFormatter.builder("FAILURE: ", statusCode, ", ")
                            .append(headers[0].getName()).append(headers[0].getValue()).toString());
                }
                if (Utils.this.lbc.isDEBUG()) {
                    Toast.makeText(Utils.this.ctx, Utils.this.lbc.getApplicationId() + ": HTTP ERROR! getMyFilters", 0).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String filters;
                try {
                    filters = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    filters = "";
                }
                // Filters are stored before the campaign list is rebuilt, so the rebuild sees
                // them. A response without "result" stores an empty filter string.
                Utils.this.setMyFilters(filters);
                Utils.this.updateCampaignsList();
            }
        });
    }

    public void addBaToBuffer(BeaconActivity activity) {
        // Activities are dropped unless buffering was switched on.
        if (!this.useBaBuffer) {
            return;
        }
        try {
            // getBaBuffer() loads the buffer first, so bal_buffer is non-null when it is
            // serialized. The whole buffer is rewritten to prefs on every add.
            getBaBuffer().add(activity);
            this.prefs.edit().putString("ba_buffer", u.getGson().toJson(this.bal_buffer)).apply();
        } catch (ConcurrentModificationException e) {
            Log.w(TAG, "ConcurrentModificationException during addBaToBuffer");
        }
    }

    public void addBeacon() {
        Log.i(TAG, "addBeacon");
        this.currentNumberOfBeacons++;
    }

    public void addPerf(String label) {
        // Appends elapsed milliseconds since perfStart. With perfStart 1000 and now 1250, label
        // "scan" adds "|scan: 250".
        this.perfLog = this.perfLog + "|" + label + ": " + (new Date().getTime() - this.perfStart);
    }

    public void clearSpFileds() {
        // Cached transit, ticker and sharing values are cleared only when no region is still
        // concurrently active.
        if (getConcurrentRegionCount() <= 0) {
            Log.i(TAG, "CLEAR ALLLL!!!");
            this.prefs.edit().remove("tt_list").apply();
            this.prefs.edit().remove("tt_stationName").apply();
            this.prefs.edit().remove("currentBar").apply();
            u.setCurrentDepBar(null);
            u.setCurrentGuideBar(null);
            this.prefs.edit().remove("ticker").apply();
            this.prefs.edit().remove("ticker_html").apply();
            this.prefs.edit().remove("ticker_html_wear").apply();
            this.prefs.edit().remove("numberOfFreeBikes").apply();
            this.prefs.edit().remove("numberOfFreeCars").apply();
        }
    }

    public AlertDialog createDialog(String title, Spanned message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through OK.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    public AlertDialog createDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    public AlertDialog createNumberPickerDialog(String title, Spanned message, Context context, Handler.Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        NumberPicker numberPicker = new NumberPicker(context);
        // The picker offers 0 to 10 and does not wrap around.
        numberPicker.setMaxValue(10);
        numberPicker.setMinValue(0);
        numberPicker.setWrapSelectorWheel(false);
        builder.setView(numberPicker);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message result = new Message();
                result.getData().putInt("numberOfTickets", numberPicker.getValue());
                // The callback receives the picked value under numberOfTickets before the dialog
                // is dismissed.
                callback.handleMessage(result);
                dialog.cancel();
            }
        });
        return builder.create();
    }

    public int currentNumberOfBeacons() {
        return this.currentNumberOfBeacons;
    }

    public void doRestart(Context context, long delay, Class activityClass, int requestCode) {
        try {
            Log.i(TAG, "doRestart runs");
            if (context == null) {
                Log.e(TAG, "Was not able to restart application, Context null");
                return;
            }
            if (context.getPackageManager() == null) {
                Log.e(TAG, "Was not able to restart application, PM null");
                return;
            }
            Intent intent = new Intent(context, activityClass);
            intent.putExtra("requestCode", requestCode);
            intent.addFlags(67108864);
            // 67108864 is FLAG_ACTIVITY_CLEAR_TOP. 201326592 combines FLAG_IMMUTABLE and
            // FLAG_UPDATE_CURRENT, so a pending intent with the same requestCode gets its extras
            // replaced.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 201326592);
            // schedule the relaunch, then kill the current process
            ((AlarmManager) context.getSystemService("alarm")).set(1, System.currentTimeMillis() + delay, pendingIntent);
            // The alarm must be set before the process exits. If set threw, the catch below logs
            // it and the app keeps running.
            System.exit(0);
        } catch (Exception e) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    public float dpToPix(int dp) {
        // Unit 1 is dip. At density 2.0, 16 dp gives 32 px.
        return TypedValue.applyDimension(1, dp, this.ctx.getResources().getDisplayMetrics());
    }

    public boolean featureActive(int featureCode) {
        for (FeatureInstance featureInstance : getAllFeatureInstances()) {
            // Feature status 1 marks an active instance.
            if (featureInstance.getFeatureCode().intValue() == featureCode && featureInstance.getFeatureStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public void fillMenuList(int storeId, Date date) {
        // Store id 0 is ignored, so nothing is stored or fetched.
        if (storeId == 0) {
            return;
        }
        this.prefs.edit().putInt("last_menu", storeId).apply();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        new SimpleDateFormat("EEEE, dd. MMM.");
        String menuDate = dateFormat.format(date);
        // Only the formatted day is compared, so a second call for the same day returns early even
        // with a different storeId. The last_menu value above is still written first.
        if (menuDate.equals(this.lastMenuDate)) {
            return;
        }
        // The date is recorded before the request is sent, so a failed request is not repeated for
        // that day by later calls.
        this.lastMenuDate = menuDate;
        String url = LibConst.getInstance().BASE_URL_FNB + "/getDishList?apiKey="
                + this.ctx.getResources().getString(R.string.setting_trm_api_key) + "&storeId=" + storeId + "&date=" + menuDate
                + "&lang=" + u.getLanguage();
        AsyncHttp.getSpecialJson(this.ctx, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                new ArrayList<>();
                Log.i(Utils.TAG, StringGroup.newStringBuilder("res: ").append(response.toString()).toString());
                Log.i(Utils.TAG, StringGroup.newStringBuilder("res length2: ").append(response.length()).toString());
                Log.i(Utils.TAG, StringGroup.newStringBuilder("res length: ").append(response.length()).toString());
                List<Dish> dishes = (List<Dish>) Utils.this.getGson().fromJson(response.toString(), new TypeToken3<List<Dish>>() {}.getType());
                Utils.u.setDishes(dishes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
            }
        });
    }

    public List<LoyaltyAccount> getAccounts() {
        // An empty cached list counts as not loaded, so it is re-read from loyalty_accounts on
        // every call.
        if (this.lal == null || this.lal.size() < 1) {
            this.lal = (List<LoyaltyAccount>) getGson()
                    .fromJson(this.prefs.getString("loyalty_accounts", "[]"), new TypeToken3<List<LoyaltyAccount>>() {}.getType());
        }
        return this.lal;
    }

    public List<InfotainmentType> getActiveInfotainmentTypes() {
        return getActiveInfotainmentTypes("");
    }

    public List<LoyaltyCampaignInfo> getActiveLoyaltyCampaignInfo() {
        ArrayList<LoyaltyCampaignInfo> activeInfos = new ArrayList<>();
        for (LoyaltyCampaignInfo campaignInfo : getLoyaltyCampaignInfo()) {
            // Both the campaign and its info must have a positive status. A type 3 campaign with
            // no current tier is always skipped.
            if (campaignInfo.getLoyaltyCampaignRef().getStatus() > 0 && campaignInfo.getStatus() > 0) {
                LoyaltyCampaign loyaltyCampaign = campaignInfo.getLoyaltyCampaignRef();
                // tier campaigns only count for the tier their reward currently targets
                if (loyaltyCampaign.getCampaignType() == 3
                        && (loyaltyCampaign.getLoyaltyRewardType().getRewardCurrentTierType() == null
                        || campaignInfo.getLoyaltyTierId() != loyaltyCampaign.getLoyaltyRewardType().getRewardCurrentTierType().intValue())) {
                    continue;
                }
                activeInfos.add(campaignInfo);
            }
        }
        return activeInfos;
    }

    public Activity getActivity() {
        Activity currentActivity = this.currentActivity;
        // Falls back to app while no current activity is set.
        return currentActivity == null ? this.app : currentActivity;
    }

    public Set<String> getAllFeatureLanguages() {
        HashSet<String> languages = new HashSet<>();
        for (Feature feature : getAllFeatures()) {
            languages.add(feature.getLanguage());
        }
        return languages;
    }

    public List<Infotainment> getAllInfotainments() {
        return getStoredInfotainments();
    }

    public List<BeaconActivity> getBaBuffer() {
        if (this.bal_buffer == null) {
            this.bal_buffer = (List<BeaconActivity>) u.getGson()
                    .fromJson(this.prefs.getString("ba_buffer", "[]"), new TypeToken3<List<BeaconActivity>>() {}.getType());
        }
        return this.bal_buffer;
    }
}
