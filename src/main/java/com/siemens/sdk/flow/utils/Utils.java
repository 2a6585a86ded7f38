/*
 * Lazily created singleton hub for shared library state: server data such as campaigns,
 * infotainments, banners, features, stores, loyalty and car-park data is cached in fields and
 * mirrored as JSON in the private "MyFlowPrefs" preferences, then reloaded through Gson when a
 * field is null or empty. Campaigns reach the screens through a chain of filters: validity and
 * category, optional beacon binding, segment rules matched against server filter tokens, daily
 * time windows, and finally one infotainment per group. REST callbacks write their results back
 * into the same fields and preferences. Most methods read ctx, prefs or the static u directly, so
 * init must run on the getInstance object first.
 */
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
import app.core.CacheNotifier;
import com.google.gson.Gson;
import com.google.android.gms.location.FusedLocationProviderClient;
import app.core.LocaleUtils;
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
import android.content.res.TypedArray;
import android.graphics.Color;
import com.google.android.gms.location.LocationRequest;
import app.core.JsonConfigBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import android.os.Build;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.core.PreloadGuard;
import com.bumptech.glide.request.RequestOptions;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.TaskExecutors;
import app.core.KeyBuilder;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.LocationCallback;
import app.core.PolygonUtils;
import app.core.StringConcat;
import com.google.android.gms.tasks.OnSuccessListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.NumberPicker;
import android.widget.Toast;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import app.core.LogMessageFormatter;
import app.core.SslSupport;
import app.core.StringGroup;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ConcurrentModificationException;
import javax.net.ssl.SSLContext;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import android.bluetooth.BluetoothAdapter;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.carpark.Entrance;
import java.io.File;
import java.lang.reflect.Method;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.siemens.sdk.flow.event.data.AgendaItem;
import com.siemens.sdk.flow.event.data.EventDay;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.trm.CampaignDetailFragment;
import com.siemens.sdk.flow.trm.data.json.campaign.OnboardingElement;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonParseException;
import java.util.Locale;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import app.core.CacheStore;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000. The long literal keeps the
     * arithmetic in long, which matters for NTP_INTERVAL below.
     */
    public final static long DAY = 1000L * 60 * 60 * 24;
    /**
     * Sixty days: 86,400,000 * 60 = 5,184,000,000 ms. This is larger than Integer.MAX_VALUE
     * (2,147,483,647), so it only fits because DAY is a long.
     */
    private final static long NTP_INTERVAL = DAY * 60;
    private final static int UUID_SWITCH_HOUR = 3;
    /**
     * Feature codes are compared against FeatureInstance.getFeatureCode() by featureActive,
     * isFeatureInstanceActive and startFeatureInstance. FEATURE_CONTENT (1) is the only code that
     * startFeatureInstance acts on.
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
    /**
     * Status value that featureActive and isFeatureInstanceActive treat as active; both compare
     * against the literal 1 rather than this constant.
     */
    private static final int FEATURE_STATUS_ACTIVE = 1;
    private static final int FEATURE_STATUS_INACTIVE = 0;
    /**
     * setTempNvp compares incoming values against this exact text (written there as a literal). A
     * match removes the key from tempNvp instead of storing the value.
     */
    public final static String DEL_NVP = "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we";
    public static final String RES_OK = "<result>OK</result>";
    public static final String RES_NOK = "<result>NOK</result>";
    /**
     * Type keys accepted by getImpData: "car" routes to getCars and "bike" to getBikes. Any other
     * value makes no request.
     */
    public static final String IMP_CAR = "car";
    public static final String IMP_BIKE = "bike";
    /**
     * Sixty seconds. setNotificationSilence uses the same 60000L literal as the lifetime of a
     * silence entry.
     */
    public static final long DONT_DISTURB_PERIOD = 60000L;
    /**
     * Both timeouts are 30,000 ms, which is 30 seconds.
     */
    public static final int SOCKET_TIMEOUT = 30000;
    public static final int CONNECTION_TIMEOUT = 30000;
    private static final String CARD_FILE = "CardFile";
    private static final String TEMPLATE_FILE = "TemplateFile";
    /**
     * Suffix that getAction() appends to the application id, giving "<applicationId>.cachetimer".
     */
    private static final String ACTION = ".cachetimer";
    /**
     * The singleton, assigned only inside getInstance. Many instance methods go through u rather
     * than this, so they assume they run on that same object.
     */
    private static Utils u;
    private static String TAG = "Utils";
    /**
     * Line name to hex colour, per city, filled in the static block and read only by
     * getLineSignColor. Some Munich values hold two colours joined by "/", and they are returned
     * unchanged.
     */
    private static Map<String, String> colorMapMunich = new HashMap<>();
    private static Map<String, String> colorMapBerlin = new HashMap<>();
    private static Map<String, String> colorMapDubai = new HashMap<>();
    /**
     * Icon id to drawable resource, filled in the static block. getFilterRes falls back to
     * ic_map_poi_orange for ids not in the map.
     */
    public static Map<Integer, Integer> icm;
    public static Map<String, Integer> im;
    public static Map<Integer, Integer> fim;
    public static Map<Integer, Integer> fna;

    static {
        // Berlin U-Bahn and S-Bahn lines. Lines that share a colour (U5/U55, S2/S25, S45/S46/S47)
        // carry the same hex value.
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

        // Munich entries. U7 and U8 hold a "#a/#b" pair that callers receive as a single string.
        colorMapMunich.put("U1", "#3A712B");
        colorMapMunich.put("U2", "#A80227");
        colorMapMunich.put("U3", "#E96322");
        colorMapMunich.put("U4", "#1AA77A");
        colorMapMunich.put("U5", "#A56215");
        colorMapMunich.put("U6", "#A56215");
        colorMapMunich.put("U7", "#458138/#BD132F");
        colorMapMunich.put("U8", "#BD132F/#F47922");

        colorMapDubai.put("MRed", "#9B1513");
        colorMapDubai.put("MGrn", "#00B760");

        // map icons by icon id
        icm = new HashMap<>();
        // Icon ids 1 to 25 map one to one onto map drawables. getFilterIcon returns these ids from
        // InfotainmentType.getIconRef, and getFilterRes resolves them here.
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

    /**
     * Created lazily by getActivityForApp and similar methods. getRunningTaskInfo overwrites it
     * with a manager from the Context passed in.
     */
    public ActivityManager am;
    public Activity mw;
    /**
     * Activity shown most recently, set by init(Activity). getActivity falls back to app when it
     * is null, and showDialog(title, message) uses it as the dialog context.
     */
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
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * The one location callback kept registered. requestNewLocation unregisters it before it
     * installs a replacement, so at most one update stream from this class stays active.
     */
    private LocationCallback locationCallback;
    /**
     * Gson cached by getGson(pattern) and rebuilt when the requested date pattern differs from
     * lastGsonPattern.
     */
    public Gson gson;
    /**
     * The private "MyFlowPrefs" file, opened lazily by getPrefs. bp is the app's default shared
     * preferences and holds beacon settings such as "use_nearest_beacon" and "super_silent".
     */
    public SharedPreferences prefs;
    public SharedPreferences bp;
    /**
     * In-memory name/value pairs written by setTempNvp and read by getNvp. They are lost when the
     * process ends.
     */
    public Map<String, String> tempNvp = new HashMap<>();
    public View layout;
    public List<Integer> alreadyAnimatedCon = new ArrayList<>();
    public List<Integer> alreadyAnimatedFnb = new ArrayList<>();
    public boolean shouldBufferBanners = false;
    public boolean sync = false;
    public Activity app;
    public List<Onboarding> ol;
    public Vibrator vibrator;
    /**
     * Memory copies of the JSON stored under "currentDepBar" and "currentGuideBar". The getters
     * fill them lazily and the setters update field and preference together.
     */
    public BeaconActivityResult currentDepBar = null;
    public BeaconActivityResult currentGuideBar = null;
    public BeaconManager bm;
    public boolean forceBluetoothOn = false;
    /**
     * Number of beacons over all regions counted in the last closed window of
     * setConcurrentRegionCount2. It stays -1 until the first window closes, while the tmp_ fields
     * collect the window still open.
     */
    public int currentAmountOfBeaconsInRange = -1;
    public int tmp_currentAmountOfBeaconsInRange = 0;
    /**
     * Length of one region counting window in ms. regAccumIntervalDue is the wall-clock time when
     * the open window ends.
     */
    public long regCounterResetInterval = 5000;
    public long regAccumIntervalDue = 0;
    /**
     * tmp_concurrentRegions collects regions with beacons during the open window;
     * concurrentRegions holds the result of the last closed window.
     */
    public List<Region> tmp_concurrentRegions = new ArrayList<>();
    public List<Region> concurrentRegions = new ArrayList<>();
    /**
     * concurrentBeacons is always rebuilt as concurrentBeacons_new plus concurrentBeacons_old.
     * concurrentBeaconUpdate is the time after which the next batch rotates new into old (see
     * setConcurrentBeacons).
     */
    public List<Beacon> concurrentBeacons = new ArrayList<>();
    public List<Beacon> concurrentBeacons_new = new ArrayList<>();
    public List<Beacon> concurrentBeacons_old = new ArrayList<>();
    public long concurrentBeaconUpdate = 0;

    public TrmTicketingBridge tib;
    public Map<Integer, Boolean> fm = new HashMap<>();
    public List<TrmProperty> prl;
    public Infotainment infotainment = null;
    public LoyaltyCampaignInfo loyalty = null;
    /**
     * Rating events the server has accepted during this process. They are used to suppress
     * duplicate ratings and are not persisted.
     */
    public List<RatingEvent> rel = new ArrayList<>();
    /**
     * Feedback events, null until getFeedbackList loads "feedback_events". The success callbacks
     * of addFeedbackEvent(s) append to it without writing it back to preferences.
     */
    public List<FeedbackEvent> fel = null;
    /**
     * Beacon activity buffer, loaded lazily from "ba_buffer". addBaToBuffer only writes to it
     * while useBaBuffer is true.
     */
    public List<BeaconActivity> bal_buffer = null;
    public boolean useBaBuffer = false;
    public GoogleApiClient mGoogleApiClient = null;
    /**
     * Newly seen beacons. onConnected writes the current position into the last element and
     * persists the list under "new_beacons".
     */
    public List<NewBeacon> nbl = new ArrayList<>();
    public List<InfotainmentTypeIcon> itil = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public Map<String, Banner> bannerMap = new HashMap<>();
    /**
     * Banner status keyed by the banner id as a string, persisted as JSON under "bannerStatus".
     * getStatus treats a status of 3 as a reason to hide a banner.
     */
    public Map<String, Integer> sm;
    public List<String> languages = new ArrayList<>();
    /**
     * Category titles. getFilteredInfotainmentList calls fillCategoryMap while this is null, and
     * fillCategoryMap reads its length.
     */
    public String[] categories;
    public boolean registered;
    /**
     * The server-supplied segment tokens split on "|". A token may itself be a comma-joined group,
     * such as "gender:f,age:30".
     */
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
    /**
     * Feature definitions and feature instances, loaded lazily from "features"/"feature_instances"
     * with the bundled asset files as fallback.
     */
    public List<Feature> fl = null;
    public List<FeatureInstance> fi = null;
    public Map<String, String> tmm;
    /**
     * Event id to Event index. getEvents and setEvents rebuild it together with evl so lookups
     * stay in step with the list.
     */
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
    /**
     * Element type ids of the currently shown infotainments, rebuilt by
     * getActiveInfotainmentTypes. its is cleared there but never filled.
     */
    public Set<Integer> cs = new HashSet<>();
    public Set<InfotainmentType> its = new HashSet<>();
    /**
     * Element type id to visibility. A type that is missing from the map counts as visible in both
     * variants of getFilteredInfotainmentList.
     */
    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    /**
     * Group refs collected by the last getFilteredInfotainmentList call (fiid) and by its showAll
     * variant (fibid). loyil holds the ids of the active loyalty campaigns and is rebuilt by the
     * showAll variant.
     */
    public List<Integer> fiid = new ArrayList<>();
    public List<Integer> fibid = new ArrayList<>();
    public List<Integer> loyil = new ArrayList<>();
    public Map<Integer, Integer> categoryFilterMap = new HashMap<>();
    /**
     * Cached campaigns. doInit forces one reload from "campaigns"; getStoredCampaigns clears it
     * after the reload.
     */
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
    /**
     * Notification group id to the expiry time in ms of its silence. cleanDisturbMaps drops
     * entries whose time has passed.
     */
    public Map<String, Long> menuMap = new HashMap<>();
    public Map<String, Long> contentMap = new HashMap<>();
    public Map<String, Long> timetableMap = new HashMap<>();
    public String lastGsonPattern = "";
    /**
     * Date pattern used by getGson(). The pattern ends in Z, a numeric zone offset, while the
     * feedback and rating paths use a literal 'Z'.
     */
    public String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public Map<String, String> visitorMap = new HashMap<>();
    /**
     * Pending loyalty events, mirrored to "loyaltyEventQueue" until a successful send clears both.
     */
    public List<LoyaltyEvent> lel = new ArrayList<>();
    /**
     * Alarm manager and the single PendingIntent that setTimer reuses, so a new timer replaces the
     * previous alarm instead of adding one.
     */
    public AlarmManager manager = null;
    public PendingIntent pi = null;

    /**
     * Applies each campaign's segment filter string. Blocks separated by "|" must all match; the
     * comma-separated parts inside a block are alternatives. Example: "2:a,2:b|2:c" keeps the
     * campaign when the user has a or b, and also has c. The result is a new list, so the caller's
     * list is left unchanged.
     */
    private List<Campaign> applySegmentFilter(List<Campaign> cm) {
        Log.i(TAG, "applySegmentFilter: " + cm.size());
        List<Campaign> outList = new ArrayList<>();
        boolean inList;
        for (Campaign c :
                cm) {
            // A campaign with a null or empty filter string is always kept.
            if (c.getSegmentFilters() == null || c.getSegmentFilters().equals("")) {
                // no filters given
                outList.add(c);
                Log.i(TAG, "applySegmentFilter: FILTERED IN: " + c.getTitle());
                continue;
            }

            // The pipe is escaped because String.split takes a regular expression, and an
            // unescaped "|" is an empty alternation that would split between every character.
            String sa[] = c.getSegmentFilters().split("\\|");
            inList = true;
            for (String s: sa) {
                // A block with at least two comma parts is an OR group. If none of its parts
                // match, the campaign is rejected at once and the loop breaks.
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
     * Returns !reverse as soon as any position lies in any of the given point lists according to
     * CollectionUtils.contains, and reverse when none does. An empty routes or positions list
     * therefore yields reverse. The callers pass geofence polygons as routes and route points as
     * positions.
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
     * Builds "uuid<sep>major<sep>minor" from the three beacon identifiers. If id2 or id3 can't be
     * read as an int, toInt throws and the key stays "uuid-0-0", always with "-" whatever sep is.
     * A null beacon yields "error".
     */
    private String getStringFromBeacon(Beacon mbeacon, String sep) {
        if (mbeacon == null) return "error";
        String key = mbeacon.getId1().toString() + "-" + 0 + "-" + 0;
        try {
            key = mbeacon.getId1().toString() + sep + mbeacon.getId2().toInt() + sep + mbeacon.getId3().toInt();
        } catch (UnsupportedOperationException e) {

        }
        return key;
    }

    /**
     * Counts the "resources" array of the vehicle response and stores it as text under
     * "numberOfFreeCars", capped at "9+". For example 4 stores "4" and 12 stores "9+". A
     * JSONException leaves the count at 0, so "0" is stored. Every path past the early return
     * broadcasts "UPDATE_IMP".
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

        if (numberOfFreeCars > 9) {
            prefs.edit().putString("numberOfFreeCars", "9+").apply();
        } else {
            prefs.edit().putString("numberOfFreeCars", "" + numberOfFreeCars).apply();
        }

        CacheNotifier.send("UPDATE_IMP", LocaleUtils.getCurrent());
        return numberOfFreeCars;
    }

    /**
     * Returns true only when the current foreground process has the caller's process name and, if
     * a caller activity is given, that app's top activity compares equal to it. A null caller
     * process always gives false.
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
     * Stored as "first,second" under "lastFlipperIndex" for getLastFlipperIndex to split again.
     * The array needs at least two elements.
     */
    private void saveLastFlipperIndex(int[] lastIndices) {
        prefs.edit().putString("lastFlipperIndex", lastIndices[0] + "," + lastIndices[1]).apply();
        Log.i(TAG, "save last index: " + lastIndices[0] + "," + lastIndices[1]);
    }

    /**
     * Sends one feedback event unless the loaded feedback list already holds one for the same
     * infotainment ref. The event is serialised with the current Gson and posted to
     * setFeedbackEvent together with the user id. Only a successful response adds it to fel and
     * then reloads the user's filter tokens through updateMyFilters, so a failed post can be
     * repeated.
     */
    public void addFeedbackEvent(FeedbackEvent addableFe, boolean inFeedbackToo) {
        // getFeedbackList loads the persisted events first, which also makes fel non-null before
        // the success callbacks append to it.
        List<FeedbackEvent> delmeFl = getFeedbackList();
        boolean found = false;
        for (FeedbackEvent fe : delmeFl) {
            if (fe.getInfotainmentRef() == addableFe.getInfotainmentRef()) {
                found = true;
                break;
            }
        }

        if (!found) {

            Gson gson = getGson();

            String jsonString = gson.toJson(addableFe);
            Logger.log("POST REST (Feedback):  ", jsonString, TAG);

            StringEntity e = null;
            try {
                e = new StringEntity(jsonString);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // The URL carries the API key from resources and the persisted random user id. The
            // server-side filters for that user are what updateMyFilters fetches afterwards.
            AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvent?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(), e, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(TAG, "onFailure: " + throwable.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(TAG, "addFeedbackEvent.onSuccess");
                    // The object and array success overrides do the same work, because the server
                    // may answer with either JSON shape.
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



    // Infotainment Types für Filter
    public List<InfotainmentType> getFilterCategories(Set<Integer> cs) {
        if (itl == null || itl.size() < 1) {
            Type type = new TypeToken<List<InfotainmentType>>() {
            }.getType();
            itl = u.getGson().fromJson(prefs.getString("filterCategories", "[]"), type);
            Collections.sort(itl);
        }
        if (cs != null) {
            List<InfotainmentType> res = new ArrayList<>(itl);
            // res starts as a copy of itl only to be cleared; the loop below then adds the
            // matching types.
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
            return new ArrayList<>(itl);
        }
    }

    /**
     * Rebuilds cs from the infotainments that pass getFilteredInfotainmentList(d); the first
     * infotainment of each group contributes its element type. It then returns the filter
     * categories for those types, i.e. only the categories that currently have visible content.
     * Calling it also refreshes fiid as a side effect.
     */
    public List<InfotainmentType> getActiveInfotainmentTypes(String d) {
        cs.clear();
        its.clear();
        List<Integer> gl = new ArrayList<>(); //group list
        List<Infotainment> il = getFilteredInfotainmentList(d);
        Log.i(TAG, "getActiveInfotainmentTypes il: " + il.size());
        for (Infotainment i : il) {
            Log.i(TAG, "getActiveInfotainmentTypes for il: " + i.getTitle());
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
        // Iterates over a copy, because setConcurrentBeacons clears and refills the live list.
        List<Beacon> l = new ArrayList<>(getConcurrentBeacons());
        List<String> res = new ArrayList<>();
        double dd = Double.MAX_VALUE;
        String beacon = "";
        for (Beacon d : l) {
            // The preference is read for every beacon, with the bundled resource flag as its
            // default.
            if (bp.getBoolean("use_nearest_beacon", ctx.getResources().getBoolean(R.bool.setting_trm_use_only_nearest_beacon))) {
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

    /**
     * Returns 0 whenever isAppOff reports the app as switched off. Otherwise it counts the regions
     * being ranged by the stored BeaconManager, or by the application's shared instance if none
     * was set.
     */
    public int getConcurrentRegionCount() {
        if (isAppOff()) return 0;
        BeaconManager bm;
        if (this.bm != null) {
            Log.i(TAG, "getConcurrentRegionCount: " + this.bm.getRangedRegions().size());
            bm = this.bm;
        } else {
            bm = BeaconManager.getInstanceForApplication(ctx);
        }
        return bm.getRangedRegions().size();
    }

    /**
     * May return null until init or setBp has assigned bp.
     */
    public SharedPreferences getBp() {
        Log.i(TAG, "bp = null: " + (bp == null));
        return bp;
    }

    /**
     * Loads the guide bar lazily from "currentGuideBar". A missing or empty preference returns
     * null without caching anything, so each call checks the preference again.
     */
    public BeaconActivityResult getCurrentGuideBar() {
        if (currentGuideBar == null) {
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
        String pin = prefs.getString("lastFlipperIndex", "0,0");
        int[] res = {Integer.parseInt(pin.split(",")[0]), Integer.parseInt(pin.split(",")[1])};
        Log.i(TAG, "get last index: " + res[0] + "," + res[1]);
        return res;
    }

    /**
     * Returns a pseudonymous id stored as "RND<uuid>_<expiry ms>". It stays the same until the
     * expiry time from getNextUuidSwitchTime (the next 03:00) passes; after that a new id and
     * expiry are stored. Splitting on "_" is unambiguous because a random UUID contains only hex
     * digits and hyphens.
     */
    public String getRandomUUID() {
        long t;
        String o = prefs.getString("rndUUID", "");
        String res;
        if (o.equals("")) {
            res = "RND" + UUID.randomUUID().toString(); // new
            prefs.edit().putString("rndUUID", res + "_" + getNextUuidSwitchTime()).apply();
        } else {
            t = Long.parseLong(o.split("_")[1]);
            res = o.split("_")[0];
            if (new Date().getTime() > t) { // valid until t; after that: create new one
                res = "RND" + UUID.randomUUID().toString(); // new
                prefs.edit().putString("rndUUID", res + "_" + getNextUuidSwitchTime()).apply();
            }
        }
        Logger.log("random UUID: ", res, TAG);
        return res;
    }

    /**
     * Loads the feature list once, or again whenever it is empty. If "features" has never been
     * stored, the bundled asset "fea.json" supplies the JSON. The asset is read on every reload
     * even when the preference exists, because it is evaluated as the default argument.
     */
    public List<Feature> getAllFeatures() {
        Log.i(TAG, "getAllFeatures");
        if (fl == null || fl.size() < 1) {
            Type type = new TypeToken<List<Feature>>() {
            }.getType();
            fl = getGson().fromJson(prefs.getString("features",
                    assetToString("fea.json")), type);
        }
        Log.i(TAG, "getAllFeatures: " + fl.size());
        return fl;
    }

    /**
     * Same lazy loading as getAllFeatures, with "feature_instances" and the asset "fei.json".
     */
    public List<FeatureInstance> getAllFeatureInstances() {
        Log.i(TAG, "getAllFeatureInstances");
        if (fi == null || fi.size() < 1) {
            Type type = new TypeToken<List<FeatureInstance>>() {
            }.getType();
            fi = getGson().fromJson(prefs.getString("feature_instances",
                    assetToString("fei.json")), type);
        }
        Log.i(TAG, "getAllFeatureInstances: " + fi.size());
        return fi;
    }

    /**
     * Returns the asset's text with its lines joined without separators, or "[]" when the asset
     * can't be opened. That makes the result usable as a default for Gson list parsing.
     */
    public String assetToString(String asset) {
        Logger.log("assetToString: ", asset, TAG);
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

    /**
     * Two passes. The first collects features of the given type in the requested language; the
     * second adds features of that type in the default language whose feature ref was not covered.
     * Example: "de" has refs 1 and 2, the default "en" has 1, 2 and 3, giving de-1, de-2, en-3.
     * The requested language matches case-sensitively, the default language ignores case.
     */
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
        for (Feature f : features) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!fref.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))
                    && f.getFeatureType() == featureType) {
                res.add(f);
            }
        }
        return res;
    }

    /**
     * Selects the direct children of a menu position, with the same language fallback as
     * getFeaturesByLang. plength is the child depth: for pos "1-2" it is 3, so "1-2-5" matches,
     * while "1-2-5-1" (four parts) and "1-20" (no "1-2-" prefix) do not.
     */
    public List<Feature> getFeaturesByLang2(String language, String pos) {
        Log.i(TAG, "getFeaturesByLang2: " + language + ", 16843169");
        List<Feature> res = new ArrayList<>();
        List<Integer> fref = new ArrayList<>();
        List<Feature> features = getAllFeatures();
        int plength = pos.split("-").length + 1;
        for (Feature f : features) {
            Log.i(TAG, "getFeaturesByLang2.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(language) && f.getFeaturePosition().startsWith(pos + "-") && f.getFeaturePosition().split("-").length == plength) {
                res.add(f);
                fref.add(f.getFeatureRef());
            }
        }
        for (Feature f : features) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!fref.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))
                    && f.getFeaturePosition().startsWith(pos + "-") && f.getFeaturePosition().split("-").length == plength) {
                res.add(f);
            }
        }
        return res;
    }

    /**
     * Same child-position selection and language fallback as getFeaturesByLang2, applied to
     * feature instances instead of features.
     */
    public List<FeatureInstance> getFeaturesByLang3(String language, String pos) {
        Log.i(TAG, "getFeaturesByLang3: " + language + ", 16843169");
        List<FeatureInstance> res = new ArrayList<>();
        List<Integer> firef = new ArrayList<>();
        List<FeatureInstance> fi = getAllFeatureInstances();
        int plength = pos.split("-").length + 1;
        for (FeatureInstance f : fi) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(language) && f.getFeaturePosition().startsWith(pos + "-") && f.getFeaturePosition().split("-").length == plength) {
                res.add(f);
                firef.add(f.getFeatureRef());
            }
        }
        for (FeatureInstance f : fi) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!firef.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))
                    && f.getFeaturePosition().startsWith(pos + "-") && f.getFeaturePosition().split("-").length == plength) {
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
        getFilteredInfotainmentList("", true);
        List<Banner> il = getBanners();
        ArrayList<Banner> res = new ArrayList<>();

        for (Banner b1 : il) {
            // screen-filter matches && active status
            if (Arrays.asList(b1.getScreen().split("\\|")).contains(scr)) {
                if (getStatus(b1.getId()) == 3) {
                    continue;
                }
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

    /**
     * A temporary value under "extseg_t_<key>" wins over the persistent "extseg_<key>", which wins
     * over val. A temporary value is removed as soon as it has been read, so it takes effect once.
     * Example: temporary "a" and persistent "b" return "a" first and "b" on the next call.
     */
    public String getExternalSegmentParameter(String key, String val) {
        String b = getPrefs().getString("extseg_t_" + key, null);
        String res = getPrefs().getString("extseg_t_" + key, getPrefs().getString("extseg_" + key, val));
        if (b != null) getPrefs().edit().remove("extseg_t_" + key).apply();
        return res;
    }

    /**
     * filter the onboarding slides for compatibility with the app version
     */
    public List<Onboarding> getFilteredOnboarding() {
        if (ol == null || ol.size() < 1) {
            Type type = new TypeToken<List<Onboarding>>() {
            }.getType();
            ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), type);
        }

        List<Onboarding> res = new ArrayList<>();
        int cV = LibBuildConfig(true).getVersionCode();
        for (Onboarding ob : ol) {
            if (ob.getMinVersionAndroid() <= cV && ((ob.getMaxVersionAndroid() >= cV || ob.getMaxVersionAndroid() == -1))) {
                res.add(ob);
            }
        }
        Log.i(TAG, "getFilteredOnboarding for version (" + LibBuildConfig(true).getVersionCode() + "): " + res.size());
        return res;
    }

    /**
     * Builds a Gson through JsonConfigBuilder with the given date pattern and keeps it in gson.
     * The cached instance is returned without rebuilding only when the pattern equals
     * lastGsonPattern.
     */
    public Gson getGson(String pattern) {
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

    /**
     * Loads the supported languages once. Without a stored list, the default is a one-element JSON
     * array holding the default language. Arrays.asList returns a fixed-size list, so callers
     * can't add to it.
     */
    public List<String> getLanguages() {
        if (languages == null || languages.size() < 1) {
            languages = Arrays.asList(u.getGson().fromJson(prefs.getString("languages", "[\""+ctx.getResources().getString(R.string.setting_trm_default_language)+"\"]"), String[].class));
        }
        return languages;
    }

    /**
     * An unknown line makes Map.get return null, and null + "" is the text "null", which the check
     * below turns into black. Example: Berlin "U2" gives "#FF3300", Berlin "U10" and any unknown
     * terminal give "#000000".
     */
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

        if (!color.equals("null")) {
            return color;
        } else {
            return "#000000";
        }
    }

    //Material Theme
    public int getMatColor(String typeColorName) {
        int arrayId = ctx.getResources().getIdentifier("mdcolor_" + typeColorName, "array", ctx.getPackageName());
        int returnColor = Color.BLACK;
        if (arrayId != 0) {
            TypedArray colors = ctx.getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }

    /**
     * Posts the whole list to setFeedbackEvents without checking for duplicates. The empty loop
     * still calls getFeedbackList, which loads fel from preferences so the success callbacks have
     * a list to append to. Only a success adds the events to fel and reloads the filter tokens.
     */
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
        boolean exists = false;
        for (RatingEvent arre : rel) {
            if (arre.getInfotainmentRef() == re.getInfotainmentRef()) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            JsonConfigBuilder builder = new JsonConfigBuilder();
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

    /**
     * Requests updates every 3 s, at most once per second, and only after the device has moved at
     * least 1 m.
     */
    public LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setSmallestDisplacement(1);
        mLocationRequest.setInterval(3 * 1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(100);
        return mLocationRequest;
    }


	/**
	 * Reloads "campaigns" when the cache is empty or doInit is set, using an empty list if parsing
	 * fails. It keeps campaigns whose validity has not ended and stores them back through
	 * setCampaigns. The value returned is cl as rebuilt by that call, so test campaigns the app
	 * may not show are dropped too. Any exception during the check returns cl unfiltered.
	 */
	public List<Campaign> getStoredCampaigns(int allowPlus) {
		if (cl == null || doInit) {
			try {
				cl = (List<Campaign>) u.getGson().fromJson(prefs.getString("campaigns", "[]"), new TypeToken<List<Campaign>>() {
				}.getType());
			} catch (JsonParseException e) {
				cl = new ArrayList<>();
			}
			doInit = false;
		}
		List<Campaign> retCampaigns = new ArrayList<>();
		List<Campaign> campaignList = new ArrayList<>();
		Log.i(TAG, "cl size: " + cl.size());
		List<Campaign> campaignCopy = new ArrayList<>(cl);

		try {
			for (Campaign campaign : campaignCopy) {
				Date now = new Date();
				Date validTill = new Date(campaign.getValidTill());
				// setHours(24) rolls the date to 00:00 of the next day and setMinutes(59) moves it
				// to 00:59. A campaign valid till day D 10:00 is therefore kept until day D+1
				// 00:59.
				validTill.setHours(24);
				validTill.setMinutes(59);

				if (!validTill.before(now)) {
					campaignList.add(campaign);
				}
			}
		} catch (Exception e) {
			return cl;
		}
		setCampaigns(campaignList);
		return cl;
	}

	/**
	 * Collects the content of all stored campaigns, keeping the first infotainment for each group
	 * ref. getStoredCampaigns() passes "", which reloads the campaigns from preferences on every
	 * call.
	 */
	public List<Infotainment> getStoredInfotainments() {

		List<Integer> contentIds = new ArrayList<>();
		List<Integer> infoList = new ArrayList<>();
		List<Campaign> campaigns = getStoredCampaigns();
		List<Infotainment> infos = new ArrayList<>();
		for (Campaign campaign : campaigns) {
			if (campaign.getCampaignContent() == null) continue;
			for (Infotainment infotainment : campaign.getCampaignContent()) {
				if (!infoList.contains(infotainment.getGroupRef())) {
					infoList.add(infotainment.getGroupRef());
					infos.add(infotainment);
				}
			}
		}
		Log.i(TAG, "getStoredInfotainments: " + infos.size());
		return infos;
	}

	/**
	 * Reads the separately stored "infotainments" list, which setInfotainments already reduced to
	 * one entry per group. It reloads when the cache is missing or empty, or when doInfoInit is
	 * set.
	 */
	public List<Infotainment> getStoredInfotainments2() {
		if (il == null || doInfoInit || il.size() < 1) {
			Log.i(TAG, "getStoredInfotainments2: load from gson");
			il = (List<Infotainment>) getGson().fromJson(prefs.getString("infotainments", "[]"), new TypeToken<List<Infotainment>>() {
			}.getType());
			doInfoInit = false;
		}
		Log.i(TAG, "getStoredInfotainments2: " + il.size());
		return il;
	}

	/**
	 * Filters in three stages: the segment rules (applySegmentFilter), the exact
	 * validFrom/validTill instants, and then the daily time window with active weekdays. Removals
	 * are collected and applied after the loop, because removing inside a for-each would throw
	 * ConcurrentModificationException. applySegmentFilter returns a new list, so the caller's list
	 * is left unchanged.
	 */
	public List<Campaign> getTimeFilteredCampaignList(List<Campaign> campaigns) {
		Log.i(TAG, "getTimeFilteredCampaignList: " + new Date());
		List<Campaign> remove = new ArrayList<>();

		boolean hasRemovals = false;

		// apply segment filter to all campaigns first
		campaigns = applySegmentFilter(campaigns);

		for (Campaign campaign : campaigns) {

			Date now = new Date();
			Date validTill = new Date(campaign.getValidTill());
			Date validfrom = new Date(campaign.getValidFrom());

			if (validTill.before(now) || validfrom.after(now)) {
				remove.add(campaign);
				hasRemovals = true;
				Log.i(TAG, "DAY window REMOVED: " + campaign.getTitle());
				continue;
			}

			// The daily times are "HH:mm" strings applied to today's local date; for example
			// "08:30" gives hours 8 and minutes 30.
			Date startTime = new Date();
			startTime.setHours(Integer.parseInt(campaign.getDailyTimeFrom().split(":")[0]));
			startTime.setMinutes(Integer.parseInt(campaign.getDailyTimeFrom().split(":")[1]));
			startTime.setSeconds(0);

			Date endTime = new Date();
			endTime.setHours(Integer.parseInt(campaign.getDailyTimeTo().split(":")[0]));
			endTime.setMinutes(Integer.parseInt(campaign.getDailyTimeTo().split(":")[1]));
			endTime.setSeconds(0);

			boolean isOvernight = false;

			// overnight window: the end time lies before the start time
			if (endTime.before(startTime)) {
				isOvernight = true;
			}

			// "9" marks every day as active
			List activeDays = Arrays.asList(campaign.getActiveDays().split(","));

			// Date.getDay returns 0 for Sunday, which is mapped to 7, so the days run 1 = Monday
			// to 7 = Sunday, the numbering that activeDays uses.
			int doy = new Date().getDay();
			if (doy == 0) {
				doy = 7;
			}

			if (isOvernight) {
				Date nowMinusOneDay = new Date(new Date().getTime() - (24 * 60 * 60 * 1000));
				int doyP = nowMinusOneDay.getDay();
				if (doyP == 0) {
					doyP = 7;
				}

				boolean allowYesterday = false;

				if (activeDays.contains("" + doyP) || campaign.getActiveDays().equals("9")) {
					allowYesterday = true;
				}

				Date nowPlusOneDay = new Date(new Date().getTime() + (24 * 60 * 60 * 1000));
				int doyN = nowPlusOneDay.getDay();
				if (doyN == 0) {
					doyN = 7;
				}

				boolean allowTomorrow = false;

				if (activeDays.contains("" + doyN) || campaign.getActiveDays().equals("9")) {
					allowTomorrow = true;
				}

				// Traced for 22:00-02:00: at 12:00 the end time is past and the start time ahead,
				// so the third test removes the campaign. At 01:00 it stays if yesterday or today
				// is active. At 23:00 the end time is past, so it stays only if yesterday is
				// active or the days are "9".
				if ((!allowYesterday && endTime.before(now))
						|| (!allowYesterday && !activeDays.contains("" + doy) && !campaign.getActiveDays().equals("9"))
						|| (endTime.before(now) && startTime.after(now))) {
					remove.add(campaign);
					hasRemovals = true;
					Log.i(TAG, "WEEKDAY window REMOVED OVERNIGHT: " + campaign.getTitle());
					continue;
				}

			} else {
				// Same-day window: the campaign is removed outside start..end, or when today is
				// not listed and the days are not "9".
				if (endTime.before(now) || startTime.after(now)) {
					remove.add(campaign);
					hasRemovals = true;
					Log.i(TAG, "time window REMOVED: " + campaign.getTitle());
					continue;
				} else if (!activeDays.contains("" + doy) && !campaign.getActiveDays().equals("9")) {
					remove.add(campaign);
					hasRemovals = true;
					Log.i(TAG, "WEEKDAY window REMOVED: " + campaign.getTitle());
					continue;
				}
			}
		}
		if (hasRemovals) {
			try {
				campaigns.removeAll(remove);
			} catch (Exception e) {
				campaigns.removeAll(remove);
			}
		}
		return campaigns;
	}

	/**
	 * Ratings are keyed by the infotainment's group ref, so a rating counts for every language
	 * version in the group.
	 */
	public boolean hasRated(Infotainment infotainment) {
		boolean hasRated = false;
		for (RatingEvent infotainmentRating : rel) {
			if (infotainmentRating.getInfotainmentRef() == infotainment.getGroupRef()) {
				hasRated = true;
				break;
			}
		}
		Log.i(TAG, "hasRated: " + infotainment.getTitle() + " (" + hasRated + ")");
		return hasRated;
	}

	/**
	 * Checks one segment token against this user. "code:category[:conditions...]" dispatches on
	 * the code: 16 external preference values, 4 geofences, 11 app/OS identity, 12 numeric ranges,
	 * 1 category:condition pairs, 2 and 3 category membership. A token without ":" is looked up
	 * directly. Unknown codes, unmatched cases and any exception (bad index, number format) give
	 * false.
	 */
	public boolean isInMyFilterCategory(String segmentParameter) {
		Log.i(TAG, "isInMyFilterCategory: " + segmentParameter + " in " + getMyFilters().toString());
		try {

			if (segmentParameter.split(":").length > 1) {
				String code = segmentParameter.split(":")[0];
				String category = segmentParameter.split(":")[1];
				String segment = category;

				switch (code) {
					case "16": // external segmentation based on shared preferences
					{ // this segmentation gets the segment data from application defined shared preferences

						// Form "16:<name>:<v1;v2>". The lower-cased name selects "extseg_<name>"
						// and then "extseg_t_<name>"; a stored value in the list matches. A
						// matching temporary value is removed, so it counts once. Example:
						// "16:Tier:gold;silver" with extseg_tier = "gold" returns true. Names
						// starting with i_ or w_ fall through to false.
						if (!segment.startsWith("i_") && !segment.startsWith("w_")) {
							if (segmentParameter.split(":")[2] != null && (segmentParameter.split(":")[2]).split(";") != null) {
								List<String> condList = Arrays.asList(segmentParameter.split(":")[2].split(";"));

								Map<String, ?> allPrefs = getPrefs().getAll();

								if (allPrefs.keySet().contains("extseg_" + segment.toLowerCase())) {
									String value = getPrefs().getString("extseg_" + segment.toLowerCase(), null);
									if (value != null && condList.contains(value)) {
										return true;
									}
								}
								if (allPrefs.keySet().contains("extseg_t_" + segment.toLowerCase())) {
									String value = getPrefs().getString("extseg_t_" + segment.toLowerCase(), null);
									if (value != null && condList.contains(value)) {
										getPrefs().edit().remove("extseg_t_" + segment.toLowerCase()).apply();
										return true;
									}
								}
							}
							return false;

						}
						break;
					}
					case "4": {
						// Form "4:<x>:<geofenceId>:<conds>:<flag>". With flag "1",
						// checkGeofenceConditions is called with negate true, so a condition holds
						// when its position lies outside every polygon of the geofence; with any
						// other flag it holds when the position lies inside. An unknown geofence
						// gives false.
						String geofenceId = segmentParameter.split(":")[2]; // which geofence
						String geofenceConditions[] = segmentParameter.split(":")[3].split(";");
						boolean inside = segmentParameter.split(":")[4].equals("1");

						Geofence geofence = u.getGeofenceById(Integer.parseInt(geofenceId));
						if (geofence == null) return false;

						List<List<LatLng>> polylines = getPolylinesFromString(geofence.getPolyline());

						// Condition codes: 0 last stored location, 1 home, 2 work, 3 destination,
						// 4 departure, 5 route points, 6 journey departure. The first condition
						// that holds returns true. Missing locations are skipped, and the last
						// stored location always exists because its default is "1.0,1.0".
						for (String condition : geofenceConditions) {
							switch (condition) {
								case "0":
									Location lastLoc = getLastStoredLocation();
									if (lastLoc != null) lastLoc.toString();
									if (checkGeofenceConditions(new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "1":
									Location homeLoc = getHomeLocation();
									if (homeLoc != null) homeLoc.toString();
									if (homeLoc != null && checkGeofenceConditions(new LatLng(homeLoc.getLatitude(), homeLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "2":
									Location workLoc = getWorkLocation();
									if (workLoc != null) workLoc.toString();
									if (workLoc != null && checkGeofenceConditions(new LatLng(workLoc.getLatitude(), workLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "3":
									Location destinationLoc = getDestinationLocation();
									if (destinationLoc != null) destinationLoc.toString();
									if (destinationLoc != null && checkGeofenceConditions(new LatLng(destinationLoc.getLatitude(), destinationLoc.getLongitude()), polylines, inside))
										return true;
									break;
								case "4":
									Location departureLoc = getDepartureLocation();
									if (departureLoc != null) departureLoc.toString();
									if (departureLoc != null && checkGeofenceConditions(new LatLng(departureLoc.getLatitude(), departureLoc.getLongitude()), polylines, inside))
										return true;
									break;
								// Route points come from getRouteLatLng when a route is set.
								// Otherwise they come from the external parameter "segmentRoute",
								// a JSON array of "lat,lng;lat,lng" strings; reading it consumes a
								// temporary value. Without either source the condition is skipped.
								case "5":
									List<LatLng> points = new ArrayList<>();
									if (getRouteLocations() == null) {
										String json = getExternalSegmentParameter("segmentRoute", null);
										if (json == null) break;
										List<String> encodedPolylines = (List<String>) getGson().fromJson(json, ArrayList.class);
										for (String encodedPolyline : encodedPolylines) {
											List<LatLng> routePoints = latlngArrayFromString(encodedPolyline);
											points.addAll(routePoints);
										}
									} else {
										for (List<LatLng> latLngList : getRouteLatLng()) {
											points.addAll(latLngList);
										}
									}
									if (checkGeofenceRouteConditions(points, polylines, inside))
										return true;
									break;
								case "6":
									Location journeyDeparture = getJourneyDepartureLocation();
									if (journeyDeparture != null) journeyDeparture.toString();
									if (journeyDeparture == null) break;
									if (checkGeofenceConditions(new LatLng(journeyDeparture.getLatitude(), journeyDeparture.getLongitude()), polylines, inside))
										return true;
									break;
							}
						}
						break;
					}
					case "11": {
						// Form "11:<key>:<v1;v2>". opsys matches when the list contains "0";
						// a_appid and a_vname match the package name and version name. Other keys,
						// and keys starting with i_, fall through to false.
						if (!segment.startsWith("i_") && segmentParameter.split(":")[2] != null && (segmentParameter.split(":")[2]).split(";") != null) {
							List<String> condList = Arrays.asList(segmentParameter.split(":")[2].split(";"));
							String tempCat = category.toLowerCase();

							switch (tempCat) {
								case "opsys":
									return condList.contains("0");
								case "a_appid":
									return condList.contains(LibBuildConfig().getApplicationId());
								case "a_vname":
									return condList.contains(LibBuildConfig().getVersionName());
							}
						}
						break;
					}
					case "12": {
						// Form "12:<key>:<min>-<max>:<flag>", compared with exclusive bounds by
						// rangeCompare; flag "1" inverts the result. Example: "12:a_osv:25-34:0"
						// on SDK 30 returns true, and on SDK 25 it returns false.
						String tempCat = category.toLowerCase();
						String limits[] = segmentParameter.split(":")[2].split("-");
						int min = Integer.parseInt(limits[0]);
						int max = Integer.parseInt(limits[1]);
						boolean inside = segmentParameter.split(":")[3].equals("1");

						switch (tempCat) {
							case "a_rel":
								return rangeCompare(LibBuildConfig().getVersionCode(), min, max, inside);

							case "age":
								return rangeCompare(38, min, max, inside);

							case "a_osv":
								return rangeCompare(Build.VERSION.SDK_INT, min, max, inside);

						}
						break;
					}


					case "1":
						List<String> condList;
						List<String> ret = new ArrayList<>();

						// Form "1:<segment>:<c1;c2>": each condition forms "segment:c", and the
						// token matches if any comma part of any filter entry equals it. Example:
						// filters {"gender:f,age:30"} and "1:gender:f;m" match through "gender:f".
						condList = Arrays.asList(segmentParameter.split(":")[2].split(";"));

						for (String cond : condList) {
							String segPlusCond = segmentParameter.split(":")[1] + ":" + cond;
							for (String filter : getMyFilters()) {
								if (filter.split(",").length >= 1) {
									List<String> myFilter = Arrays.asList(filter.split(","));
									if (myFilter.contains(segPlusCond)) { // ok, has a valid condition
										return true;
									}
								}
							}
						}
						// no condition sufficed
						return false;
					case "2":
					case "3":
						// Codes 2 and 3 match the category either as a whole filter entry or as
						// one part of a comma-joined entry. getMyFilters() runs first, so
						// myFilters is loaded before the loop reads the field.
						if (getMyFilters().contains(category)) {
							// direct
							return true;
						} else {
							for (String filter : myFilters) {
								if (filter.split(",").length > 1) {
									for (String s : filter.split(",")) {
										if (s.equals(category))
											return true;
									}
								}
							}
						}
						break;


				}
			} else {
				if (getMyFilters().contains(segmentParameter)) {
					// direct
					return true;
				} else {
					for (String filter : myFilters) {
						if (filter.split(",").length > 1) {
							for (String s : filter.split(",")) {
								if (s.equals(segmentParameter))
									return true;
							}
						}
					}
				}
			}

		} catch (Exception e) {
			Log.w(TAG, "isInMyFilterCategory: something went wrong at segmentation", e);
		}
		return false;
	}


	/**
	 * Returns null if the entity can't be built.
	 */
	public StringEntity jsonToStringEntity(String json) {
		Log.i(TAG, "jsonToStringEntity:  " + json);
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return stringEntity;
	}

	/**
	 * Parses "lat,lng", or the first pair of "lat,lng|lat,lng|...", into a Location with provider
	 * "GPS", altitude 0 and accuracy 1. Example: "48.1,11.5|52.5,13.4" gives 48.1/11.5. A null or
	 * empty string gives null.
	 */
	public Location locFromString(String latlngString) {

		Location ret;

		if (latlngString == null || latlngString.equals("")) {
			ret = null;
		} else {
			Log.i(TAG, "latlng: " + latlngString);
			if (latlngString.contains("|")) {
				Log.i(TAG, "contains: " + latlngString);
				latlngString = latlngString.split("\\|")[0];
				Log.i(TAG, "split: " + latlngString);
			}

			ret = new Location("GPS");
			ret.setLatitude(Double.parseDouble(latlngString.split(",")[0]));
			ret.setLongitude(Double.parseDouble(latlngString.split(",")[1]));
			ret.setAltitude(0.0);
			ret.setAccuracy(1.0f);
		}

		return ret;
	}

	/**
	 * Keeps the first and last character, replaces each inner character with X and keeps spaces.
	 * Example: "1234 5678" becomes "1XXX XXX8". A one-character input comes back doubled ("7"
	 * becomes "77"), and an empty string throws StringIndexOutOfBoundsException.
	 */
	public String maskNumber(String number) {

		String masked = "";
		String space = " ";

		byte[] numberBytes = number.getBytes();

		// keep spaces, mask all inner characters
		for (int i = 0; i < number.length() - 2; i++) {
			if (numberBytes[i + 1] == space.getBytes()[0]) {
				masked = masked + " ";
			} else {
				masked = masked + "X";
			}
		}

		return "" + number.charAt(0) + masked + number.charAt(number.length() - 1);
	}

	public void preloadImages(boolean force) {
		// && binds tighter than ||, so force always runs the preload, and otherwise it needs both
		// no recent run and a connection.
		if (!PreloadGuard.wasDoneRecently(1, "preloadImages") && u.isConnected() || force) {
			for (Infotainment infotainment : u.getStoredInfotainments()) {
				Log.i(TAG, "preloadImages infotainment: " + infotainment.getImageRef());
				// submit() only fetches into Glide's disk cache without binding a view, so later
				// screens can load the same URLs from the cache.
				Glide.with(ctx).load(infotainment.getImageRef()).apply((new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))).submit();
			}

			for (Store store : u.getStoredStores()) {
				Log.i(TAG, "preloadImages stores: " + store.getImageRef());
				Glide.with(ctx).load(store.getImageRef()).apply((new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))).submit();
				Glide.with(ctx).load(store.getLogoRef()).apply((new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))).submit();
			}

			for (InfotainmentTypeIcon infotainmentTypeIcon : itil) {
				Log.i(TAG, "preloadImages image icons: " + infotainmentTypeIcon.getImageUrl());
				if (infotainmentTypeIcon.getImageUrl() != null)
					Glide.with(ctx).load(infotainmentTypeIcon.getImageUrl()).apply((new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))).submit();
			}

			for (InfotainmentType infotainmentType : itl) {
				Log.i(TAG, "preloadImages image icons: " + infotainmentType.getImageUrl());
				if (infotainmentType.getImageUrl() != null)
					Glide.with(ctx).load(infotainmentType.getImageUrl()).apply((new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))).submit();
			}

			for (FeatureInstance featureInstance : getAllFeatureInstances()) {
				Log.i(TAG, "preloadImages features: " + featureInstance.getFeatureImageRef());

				if (featureInstance.getFeatureImageRef() != null && !featureInstance.getFeatureImageRef().equals("")) {
					Glide.with(ctx).load(featureInstance.getFeatureImageRef()).apply((new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))).submit();
				}
			}
			// Recorded only after all loads have been submitted, not after they have finished.
			PreloadGuard.markDone("preloadImages");
		} else {
			Log.i(TAG, "preloadImages already done");
		}
	}

    /**
     * Unlike getInstance this constructor does not set u, and it leaves prefs unset until getPrefs
     * opens it.
     */
    public Utils(Activity app) {
        this.app = app;
        mw = app;
        ctx = app.getApplicationContext();
        LibConst.createInstance(ctx);
    }

    /**
     * Stores each entry as "takemethere-<key>". getHomeLocation and getWorkLocation read the HOME
     * and WORK entries as "lat,lng".
     */
    public void updateTakeMeThereLocations(Map<String, String> takeMeThereMap) {
        this.takeMeThereMap = takeMeThereMap;
        Set<String> strings = takeMeThereMap.keySet();
        for (String str:strings) {
            prefs.edit().putString(StringConcat.concat("takemethere-", str), takeMeThereMap.get(str)).apply();
        }
    }

    /**
     * getLoyaltyEventQueue reloads the persisted queue when lel is empty, so events queued earlier
     * are kept rather than overwritten. commit writes synchronously, so the event is stored before
     * the send starts.
     */
    private List<LoyaltyEvent> addToLoyaltyEventQueue(LoyaltyEvent loyaltyEvent) {
        getLoyaltyEventQueue();
        lel.add(loyaltyEvent);
        prefs.edit().putString("loyaltyEventQueue", getGson().toJson(lel)).commit();
        return lel;
    }

    /**
     * Called only after a successful send, so events survive failed posts and are sent again with
     * the next call.
     */
    private void clearLoyaltEventQueue() {
        lel = new ArrayList<>();
        prefs.edit().remove("loyaltyEventQueue").commit();
    }

    /**
     * Does nothing unless the loyalty switch is on. A null event re-sends the stored queue; any
     * other event is queued first and then the whole queue is sent. On success the queue is
     * cleared and the loyalty data is fetched again, so the balances reflect the events just sent.
     */
    public void sendLeEvent(LoyaltyEvent event) {
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            return;
        }
        String postJson;
        if(event == null){
            JsonConfigBuilder gb = new JsonConfigBuilder();
            gb.datePattern = "yyyy-MM-dd HH:mm:ss.SSS";
            Gson gson = gb.create();
            postJson = gson.toJson(getLoyaltyEventQueue());
        } else {
            JsonConfigBuilder gb = new JsonConfigBuilder();
            gb.datePattern = "yyyy-MM-dd HH:mm:ss.SSS";
            Gson gson = gb.create();
            postJson = gson.toJson(addToLoyaltyEventQueue(event));
        }
        Logger.log("POST REST:  ", postJson, TAG);
        StringEntity postEntity = null;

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

    /**
     * perfLog starts as "start:<ms>". addPerf then appends "|label: <elapsed ms>"; for example,
     * after 250 ms it appends "|load: 250".
     */
    public void startPerf() {
        perfLog = "";
        perfStart = new Date().getTime();
        perfLog = "start:" + perfStart;
    }

    /**
     * Broadcasts "updateCampaignList" only while a campaigns screen has been registered through
     * setCampaignActivity.
     */
    public void updateCampaignsList() {
        if (ca != null) {
                CacheNotifier.send("updateCampaignList", LocaleUtils.getCurrent());
        }

    }

    /**
     * Registers the receiver for "<applicationId><action>" and sets one wake-up alarm `time` ms
     * after now, measured on the elapsed-time clock since boot. A registration error such as an
     * already registered receiver is only logged. pi is created on the first call, so later alarms
     * reuse that first action; cancel runs first, so only one alarm is pending.
     */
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

        if (pi == null){
                pi = PendingIntent.getBroadcast(ctx, 0, new Intent(getAction(action)), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (manager == null){
            manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        }
        manager.cancel(pi);
        Log.i(TAG, "setTimer in: " + (time / 1000) + " sec");
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + time,
                pi);
    }

    /**
     * A non-null value is persisted under "myFilters" and then split on "|". Example: "a|b,c"
     * gives {"a", "b,c"}; the comma group is resolved later by the segment checks.
     */
    public void setMyFilters(String myFilters) {
        if (myFilters != null) {
            Logger.log("MY_FILTERS_CAT RESULT: ", myFilters, TAG);
            u.getPrefs().edit().putString("myFilters", myFilters).apply();
        }
        this.myFilters = new HashSet<>(Arrays.asList(myFilters.split("\\|")));
    }
    /**
     * Groups batches into five-second buckets. When the bucket has expired, the previous new list
     * becomes old and this batch starts a new bucket; otherwise the batch is added to the current
     * bucket and the campaign list is refreshed. The visible list is new plus old, so a beacon
     * seen in either bucket counts and duplicates are possible. Example: batches at 0 s, 2 s and 6
     * s leave the 0 s and 2 s beacons as old, with the 6 s batch as new.
     */
    public void setConcurrentBeacons(Collection<Beacon> beacons) {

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
     * Counts beacons per region over windows of regCounterResetInterval (5 s). The first call
     * after a window ends publishes the previous window's total and region list, then starts a new
     * window with this call. Each region counts once per window, and only regions with beacons are
     * listed. Example: A with 2 and B with 3 in one window publish 5 on the next call after that
     * window.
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
            if (!tmp_concurrentRegions.contains(region)) {
                tmp_currentAmountOfBeaconsInRange += beacons;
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

    /**
     * Needs coarse location permission; without it nothing is requested. The success and complete
     * listeners both store the last known fix as "lat,lng" under "lastLocation" with a synchronous
     * commit. A null fix leaves the previous value in place.
     */
    public void requestLastLocation() {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
        }
        Task<Location> locationResult = fusedLocationClient.getLastLocation();
                locationResult.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            String lastLocation = location.getLatitude() + "," + location.getLongitude();
                            getPrefs().edit().putString("lastLocation", lastLocation).commit();
                            Logger.log("onLocationResult: store last location ", lastLocation, TAG);
                        }
                    }
                });
                locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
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

    /**
     * Starts continuous updates on the main looper using createLocationRequest. Any callback
     * registered earlier is removed first, so repeated calls don't stack update streams. Each fix
     * reported by the fused or GPS provider overwrites "lastLocation".
     */
    public void requestNewLocation() {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "requestNewLocation: no location permission");
            return;
        }

        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
        }
        LocationCallback mLocationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult result) {

                if(result == null)
                {
                    return;
                }
                for (Location location : result.getLocations())
                {
                    // only fused and GPS fixes are stored
                    if(!location.getProvider().equals("fused") && !location.getProvider().equals("gps"))continue;
                    String lastLocation = location.getLatitude() + "," + location.getLongitude();
                    getPrefs().edit().putString("lastLocation", lastLocation).commit();
                }

            }

        };
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = mLocationCallback;
        fusedLocationClient.requestLocationUpdates(createLocationRequest(), mLocationCallback, Looper.getMainLooper());

    }


    /**
     * A null list is not persisted, and it leaves the field null, so getGeofences later reloads
     * the last stored list.
     */
    public void setGeofences(List<Geofence> geoFences) {
        if(geoFences != null) {
            Log.i(TAG, "GEOFENCE RESULT #: " + geoFences.size());
            u.getPrefs().edit().putString("geofences", getGson().toJson(geoFences)).apply();
        }
        geofences = geoFences;
    }

    /**
     * The raw JSON is persisted only after it has been parsed into a non-null list, so the stored
     * text and the field always hold the same data.
     */
    public void setFeatures(JSONArray featuresRaw) {
        Log.i(TAG, "setFeatures: "+ featuresRaw.length());
        List<Feature> fl = getGson().fromJson(featuresRaw.toString(), new TypeToken<List<Feature>>(){}.getType());
        if (fl != null) {
            prefs.edit().putString("features", featuresRaw.toString()).apply();
            this.fl = fl;
        }
    }

    public void setFeatureInstances(JSONArray featureInstanceRaw) {
        Log.i(TAG, "setFeatures: "+ featureInstanceRaw.length());
        List<FeatureInstance> fi = getGson().fromJson(featureInstanceRaw.toString(), new TypeToken<List<FeatureInstance>>(){}.getType());
        if (fi != null) {
            prefs.edit().putString("feature_instances", featureInstanceRaw.toString()).apply();
            this.fi = fi;
        }
    }

    /**
     * Any non-null filter, including "", reloads "campaigns" from preferences, so
     * getStoredCampaigns() always reads fresh data. Campaigns whose validity ended before 00:59 of
     * the day after validTill are dropped and the rest are stored back through setCampaigns. A
     * category filter then keeps campaigns sharing at least one comma token; for example
     * "food,shop" keeps a campaign with "shop,event". Any exception returns cl unfiltered.
     */
    public List<Campaign> getStoredCampaigns(String filterCATRaw ) {

        if (cl == null || doInit  || filterCATRaw!=null) {
            List<Campaign> camps = null;
            try {
                camps = (List<Campaign>) u.getGson().fromJson(prefs.getString("campaigns", "[]"),
                        new TypeToken<List<Campaign>>() {
                        }.getType());
            } catch (JsonParseException e) {
                camps = new ArrayList<>();
            }
            cl = camps;
            doInit = false;
        }
        List<Campaign> validCampaigns = new ArrayList<>();

        //filter expired
        Log.i(TAG, "cl size: " + cl.size());
        ArrayList<Campaign> campaignsCopy = new ArrayList<>(cl);
        try {
            for (Campaign camp : campaignsCopy) {
                Date dateNow = new Date();
                Date validTill = new Date(camp.getValidTill());
                validTill.setHours(24);
                validTill.setMinutes(59);

                // a campaign without filter category ends up in the catch below
                Arrays.asList(camp.getFilterCategory().split(","));

                if (!validTill.before(dateNow)) {
                    validCampaigns.add(camp);
                }
            }
        }catch (Exception ex){
            return cl;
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
            // Without a category filter the result is cl as setCampaigns rebuilt it: valid
            // campaigns minus the test campaigns this app may not show.
            return cl;
        }
    }
    /**
     * Last map given to updateTakeMeThereLocations; its entries are also stored individually as
     * "takemethere-<key>".
     */
    public Map<String, String> takeMeThereMap;

    /**
     * Copies each persistent parameter into a temporary "extseg_t_<key>" preference. Segment
     * checks consume these on first use, so they apply once over the stored values.
     */
    public void setTemporaryExternalSegmentParameter(TrmExtParams extParams) {
        extParameter = extParams;
        for (String key : extParams.getExternalPersistentParameters().keySet()) {
            getPrefs().edit()
                    .putString(StringConcat.concat("extseg_t_" , key), extParams.getExternalPersistentParameters().get(key))
                    .apply();
        }

    }

    /**
     * Private so that instances come from getInstance; the public Activity constructor is the only
     * other way to create one.
     */
    private Utils() {
    }

    /**
     * Loads the status map on first use, sets the banner's status and writes the whole map back as
     * JSON under "bannerStatus".
     */
    public void putStatus(int banner, int statusInt) {
        if(sm == null) {
            sm = new HashMap<>();
            sm = ((Map) getGson().fromJson(getPrefs()
                    .getString( "bannerStatus", "[]"), new TypeToken<HashMap<String, Integer>>() {
            }.getType()));
        }
        sm.put(KeyBuilder.build("", banner), statusInt);
        String mp = getGson().toJson(sm);
        getPrefs().edit().putString("bannerStatus", mp).apply();
    }

    /**
     * Reads the int map stored under the key ("flipperIndex" when the key is empty), sets
     * intArray[0] to intArray[1] and writes it back as "key,value" pairs joined by "|". Example: a
     * stored {0:0} plus [2,5] gives "0,0|2,5", in HashMap order. The pair is also saved as the
     * last flipper index.
     */
    public void putIntArrayInSp(int[] intArray, String BannerName) {
        if(BannerName.equals("")) BannerName = "flipperIndex";
        Map<Integer, Integer> map = readIIMapFromPrefs(BannerName);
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

    /**
     * Rebuilds the category arrays from the currently active types. Preference suffixes here count
     * from 0 by list position, while fillCategoryMap counts from 1.
     */
    private void fillCategoryMap2() {
        categoryFilter.clear();
        categoryFilterMap.clear();
        List<InfotainmentType> cats = u.getActiveInfotainmentTypes();

        categories = new String[cats.size()];
        for (int i = 0; i < cats.size(); i++) {
            categories[i] = cats.get(i).getTitle();
            categoryFilter.put(cats.get(i).getElementTypeId(), u.getPrefs().getBoolean("con_cat_menu_filter_" + (i), true));
            categoryFilterMap.put(i, cats.get(i).getElementTypeId());
        }

    }

    /**
     * Marks categories 1..n as visible unless their "con_cat_menu_filter_<i>" flag is stored
     * false. n is the length of categories, so nothing is added while it is null or empty.
     */
    private void fillCategoryMap() {
        categoryFilter.clear();
        if (categories != null && categories.length > 0) {
            for (int i = 1; i <= categories.length; i++) {
                categoryFilter.put(i, prefs.getBoolean("con_cat_menu_filter_" + i, true));
            }
        }
    }

    // drops all entries whose time has passed
    private void cleanDisturbMaps() {
        // Iterator.remove is used because removing through the map during iteration would throw
        // ConcurrentModificationException.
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

    /**
     * Returns the first property with the given language and the same code, or null when none
     * exists.
     */
    private TrmProperty getAltPropertyByLangAndCode(TrmProperty property, String lang) {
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
        // Example: 0x3A gives "3a". For -1 (0xFF) the byte widens to 0xFFFFFFFF; >>> 4 and & 0x0F
        // leave 15, so the result is "ff". The do-while runs exactly twice per byte, first for the
        // high nibble and then for the low one.
        StringBuilder buf = new StringBuilder();
        for (byte byteData : data) {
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

    /**
     * Appends "\n" after every line, including the last one. The stream is closed in every case,
     * and a read error returns what was read so far.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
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
     * Copies in 1 KB chunks until read returns -1. Exceptions end the copy silently, and neither
     * stream is closed here.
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
        // An empty polygon list gives negate.
        for (List<LatLng> polygon : polygons) {
            if (PolygonUtils.containsLocation(position, polygon)) {
                Log.i(TAG, "checkGeofenceConditions: is contained");
                return !negate;
            }
        }
        return negate;
    }

    /**
     * Both forms prefix the package name, so the broadcast action is unique to the installed app.
     */
    private String getAction() {
        return LibBuildConfig().getApplicationId() + ".cachetimer";
    }

    private String getAction(String action) {
        return LibBuildConfig().getApplicationId() + action;

    }

    /**
     * Scans the running tasks for the first one whose base activity belongs to the process's
     * package and returns that task's top activity, or null when there is none.
     */
    private ComponentName getActivityForApp(ActivityManager.RunningAppProcessInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        if (am == null) {
            am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }
        ComponentName result = null;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : am.getRunningTasks(9999)) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(appInfo.processName)) {
                result = runningTaskInfo.topActivity;
                break;
            }
        }
        return result;
    }



    /**
     * Prepares TLS through SslSupport using u.ctx, so the singleton must be initialised. It then
     * registers an https scheme on port 443 in the client's connection manager and returns a new
     * DefaultHttpClient that shares that manager and the client's parameters. Any exception
     * returns null.
     */
    public static HttpClient wrapClient(@NonNull HttpClient client) {
        try {
            SslSupport.prepare(u.ctx);
            SSLContext instance = SSLContext.getInstance("TLSv1.2");
            instance.init(null, null, null);
            instance.createSSLEngine();
            ClientConnectionManager connectionManager = client.getConnectionManager();
            SchemeRegistry schemeRegistry = connectionManager.getSchemeRegistry();
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            return new DefaultHttpClient(connectionManager, client.getParams());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static DefaultHttpClient wrapClient(DefaultHttpClient client) {
        return (DefaultHttpClient) wrapClient((HttpClient) client);
    }

    /**
     * Synchronized on the class, so concurrent first calls create a single instance. The new
     * instance has no ctx or prefs until init is called.
     */
    public static Utils getInstance() {
        synchronized (Utils.class) {
            if (u == null) {
                u = new Utils();
            }
            return u;
        }
    }

    /**
     * Returns the cached build config, creating it from ctx on first use.
     */
    public Trm.LibBuildConfig LibBuildConfig() {
        return LibBuildConfig(false);
    }

    /**
     * Replaces ctx as well as the cached config, so later calls resolve the package name through
     * ctx2.
     */
    public Trm.LibBuildConfig LibBuildConfig(Context ctx2) {
        this.ctx = ctx2;
        this.lbc = new LibBuildConfig(ctx);
        return this.lbc;
    }

    public Trm.LibBuildConfig LibBuildConfig(boolean create) {
        if (this.lbc == null || create) {
            this.lbc = new LibBuildConfig(this.ctx);
        }
        return this.lbc;
    }

    /**
     * Fetches the car data only for a non-empty address; handleCars stores the count. The failure
     * toast appears only when isDEBUG is true.
     */
    private void getCars(String addr) {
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
                        Toast.makeText(Utils.this.ctx.getApplicationContext(), Utils.this.lbc.getApplicationId() + ": HTTP ERROR! cars", 0).show();
                    }
                }
            }, "Basic BASIC_AUTH_PLACEHOLDER");
        }
    }

    /**
     * Sums the "numberOfFreeBikes" fields over all resources; entries that can't be read are
     * skipped. Example: stations with 4, 3 and 5 give 12, stored as "9+". An empty array stores
     * "0" and returns before the "UPDATE_IMP" broadcast.
     */
    private void getBikes(String addr) {
        AsyncHttp.getSpecialJson(this.ctx, addr, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonDataAll) {
                int bikeAmount = 0;
                Log.i(Utils.TAG, StringGroup.newStringBuilder("bikes: ").append(jsonDataAll.toString()).toString());
                try {
                    JSONArray jsonResources = jsonDataAll.getJSONArray("resources");
                    if (jsonResources.length() < 1) {
                        Log.e(Utils.TAG, "No Bike data from IMP!");
                        Utils.this.prefs.edit().putString("numberOfFreeBikes", "0").apply();
                        Log.i(Utils.TAG, "bikes numberOfFreeBikes: 0");
                        return;
                    }
                    for (int z = 0; z < jsonResources.length(); z++) {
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
                if (bikeAmount > 9) {
                    Utils.this.prefs.edit().putString("numberOfFreeBikes", "9+").apply();
                } else {
                    SharedPreferences.Editor editor = Utils.this.prefs.edit();
                    editor.putString("numberOfFreeBikes", "" + bikeAmount).apply();
                }
                Log.i(Utils.TAG, "bikes numberOfFreeBikes: " + bikeAmount);
                CacheNotifier.send("UPDATE_IMP", LocaleUtils.current());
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

    /**
     * Loaded on first use with a literal 'Z' date pattern, the same format addRatingEvent uses
     * when sending.
     */
    private List<FeedbackEvent> getFeedbackList() {
        if (this.fel == null) {
            this.fel = (List<FeedbackEvent>) getGson("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .fromJson(getPrefs().getString("feedback_events", "[]"), new TypeToken<List<FeedbackEvent>>() {}.getType());
        }
        return this.fel;
    }

    private List<Campaign> getFilteredCampaignList() {
        return getFilteredCampaignList("");
    }

    /**
     * Loads the stored campaigns for the category filter. When "con_menu_filter_1" is set, only
     * campaigns whose "|"-separated beaconRef names a beacon in range are kept. A campaign
     * matching several refs is added once per match; the group-ref de-duplication in the
     * infotainment lists absorbs the repeats.
     */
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
                String[] beaconRefs = campaign.getBeaconRef().split("\\|");
                for (String beaconRef : beaconRefs) {
                    if (concurrentBeaconsString.contains(beaconRef)) {
                        filteredCampaigns.add(campaign);
                    }
                }
            }
        } else {
            filteredCampaigns.addAll(storedCampaigns);
        }
        return filteredCampaigns;
    }

    /**
     * Returns the first foreground process that does not host a running service, or null.
     */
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

    /**
     * Reloaded from preferences whenever the in-memory queue is empty, so a queue persisted by an
     * earlier process is picked up again.
     */
    private List<LoyaltyEvent> getLoyaltyEventQueue() {
        if (this.lel == null || this.lel.isEmpty()) {
            this.lel = (List<LoyaltyEvent>) getGson()
                    .fromJson(this.prefs.getString("loyaltyEventQueue", "[]"), new TypeToken<List<LoyaltyEvent>>() {}.getType());
        }
        return this.lel;
    }

    // The user id switches daily at 03:00, today or tomorrow depending on the current hour.
    private long getNextUuidSwitchTime() {
        Date switchToday = new Date();
        switchToday.setHours(3);
        switchToday.setMinutes(0);
        return (new Date().getHours() >= 3 ? new Date(switchToday.getTime() + 86400000) : new Date(switchToday.getTime())).getTime();
    }

    /**
     * Same "uuid-major-minor" shape as getStringFromBeacon, so stored beacon definitions and live
     * beacons produce comparable keys.
     */
    private String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon beacon, String separator) {
        return beacon.getUuid() + separator + beacon.getMajor() + separator + beacon.getMinor();
    }

    /**
     * Formats a millisecond timestamp given as text, in the device's time zone.
     */
    private String getTimestampToString(String timestamp) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(Long.parseLong(timestamp)));
    }

    private void initFm() {
        this.prefs.getString("fnb_filter", "");
    }

    /**
     * True when any running service lives in a process with this name; a null or empty name gives
     * false.
     */
    private boolean isRunningService(String processName) {
        if (processName != null && !processName.isEmpty()) {
            if (this.am == null) {
                this.am = (ActivityManager) this.ctx.getSystemService("activity");
            }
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
            return !(lower < value && upper > value);
        }
        return lower < value && upper > value;
    }

    /**
     * Going through value.toString() rounds the decimal text rather than the binary double.
     * Example: 2.345 with 2 places gives 2.35, whereas new BigDecimal(2.345) is slightly below
     * 2.345 and would give 2.34.
     */
    public static Double round(Double value, int places) {
        return new BigDecimal(value.toString()).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Persisted with a synchronous commit, so the stored list matches the field once this returns.
     */
    private void setLoyaltyVoucherType(List<LoyaltyVoucherType> lvtl) {
        this.lvtl = lvtl;
        getPrefs().edit().putString("loyalty_voucher_type", getGson().toJson(lvtl)).commit();
    }

    private void startActivity(Class activityClass, Context context, String featurePosition) {
        startActivity(activityClass, false, context, featurePosition);
    }

    /**
     * Passes the flag and the feature position as extras for the started screen to read.
     */
    private void startActivity(Class activityClass, boolean forcedStart, Context context, String featurePosition) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("forcedStart", forcedStart);
        intent.putExtra("feature_position", featurePosition);
        intent.setAction(intent.getAction());
        context.startActivity(intent);
    }

    /**
     * Returns false when the package has no launch intent or the activity can't be started.
     */
    private boolean startApp(String packageName) {
        PackageManager packageManager = this.ctx.getPackageManager();
        try {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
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

    /**
     * Fetches this user's filter tokens. On success the "result" string replaces myFilters (a
     * missing field becomes "", which splits into {""}) and the campaign list is refreshed.
     * Failures are only logged.
     */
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
                Utils.this.setMyFilters(filters);
                Utils.this.updateCampaignsList();
            }
        });
    }

    /**
     * Does nothing unless buffering is switched on. The whole buffer is re-serialised on every
     * add, and a concurrent change during that write is logged and skipped.
     */
    public void addBaToBuffer(BeaconActivity activity) {
        if (!this.useBaBuffer) {
            return;
        }
        try {
            getBaBuffer().add(activity);
            this.prefs.edit().putString("ba_buffer", u.getGson().toJson(this.bal_buffer)).apply();
        } catch (ConcurrentModificationException e) {
            Log.w(TAG, "ConcurrentModificationException during addBaToBuffer");
        }
    }

    public void addBeacon() {
        Log.i(TAG, "addBeacon");
        // Counter of beacons in range; removeBeacon decrements it.
        this.currentNumberOfBeacons++;
    }

    public void addPerf(String label) {
        this.perfLog = this.perfLog + "|" + label + ": " + (new Date().getTime() - this.perfStart);
    }

    /**
     * Clears the cached timetable, bar, ticker and vehicle-count values only when no region is
     * being ranged. That includes the case where isAppOff makes the count 0.
     */
    public void clearSpFileds() {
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

    /**
     * Non-cancelable, so only the OK button closes it.
     */
    public AlertDialog createDialog(String title, Spanned message, Context context) {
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

    /**
     * Picker limited to 0..10 without wrapping. OK hands the chosen value to the callback as
     * "numberOfTickets" before the dialog closes.
     */
    public AlertDialog createNumberPickerDialog(String title, Spanned message, Context context, Handler.Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        NumberPicker numberPicker = new NumberPicker(context);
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
                callback.handleMessage(result);
                dialog.cancel();
            }
        });
        return builder.create();
    }

    public int currentNumberOfBeacons() {
        return this.currentNumberOfBeacons;
    }

    /**
     * Schedules the activity by wall-clock time delay ms ahead and then ends the process, so the
     * relaunch starts fresh. requestCode is used both as the PendingIntent's request code and as
     * an extra. A null context or package manager aborts before anything is scheduled.
     */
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
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 201326592);
            // schedule the relaunch, then kill the current process
            ((AlarmManager) context.getSystemService("alarm")).set(1, System.currentTimeMillis() + delay, pendingIntent);
            System.exit(0);
        } catch (Exception e) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    /**
     * Converts through TypedValue.applyDimension with the current display metrics.
     */
    public float dpToPix(int dp) {
        return TypedValue.applyDimension(1, dp, this.ctx.getResources().getDisplayMetrics());
    }

    /**
     * True when any feature instance with this code has status 1.
     */
    public boolean featureActive(int featureCode) {
        for (FeatureInstance featureInstance : getAllFeatureInstances()) {
            if (featureInstance.getFeatureCode().intValue() == featureCode && featureInstance.getFeatureStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores store 0 and remembers the store under "last_menu". A second call for the same date
     * string returns early. lastMenuDate is set before the request finishes, so a failed request
     * is not retried for that date by this instance. On success the dishes replace dl.
     */
    public void fillMenuList(int storeId, Date date) {
        if (storeId == 0) {
            return;
        }
        this.prefs.edit().putInt("last_menu", storeId).apply();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        new SimpleDateFormat("EEEE, dd. MMM.");
        String menuDate = dateFormat.format(date);
        if (menuDate.equals(this.lastMenuDate)) {
            return;
        }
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
                List<Dish> dishes = (List<Dish>) Utils.this.getGson().fromJson(response.toString(), new TypeToken<List<Dish>>() {}.getType());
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

    /**
     * Reloaded whenever the cached list is empty.
     */
    public List<LoyaltyAccount> getAccounts() {
        if (this.lal == null || this.lal.size() < 1) {
            this.lal = (List<LoyaltyAccount>) getGson()
                    .fromJson(this.prefs.getString("loyalty_accounts", "[]"), new TypeToken<List<LoyaltyAccount>>() {}.getType());
        }
        return this.lal;
    }

    public List<InfotainmentType> getActiveInfotainmentTypes() {
        return getActiveInfotainmentTypes("");
    }

    /**
     * Keeps infos whose own status and whose campaign's status are positive. For type 3, only the
     * info for the reward's current tier survives. Example: tier 2 with current tier type 2 is
     * kept, tier 1 is skipped, and a null current tier skips all of them.
     */
    public List<LoyaltyCampaignInfo> getActiveLoyaltyCampaignInfo() {
        ArrayList<LoyaltyCampaignInfo> activeInfos = new ArrayList<>();
        for (LoyaltyCampaignInfo campaignInfo : getLoyaltyCampaignInfo()) {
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

    /**
     * Prefers the most recently set activity and falls back to the one from init or the
     * constructor.
     */
    public Activity getActivity() {
        Activity currentActivity = this.currentActivity;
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

    /**
     * Loaded on first use from "ba_buffer".
     */
    public List<BeaconActivity> getBaBuffer() {
        if (this.bal_buffer == null) {
            this.bal_buffer = (List<BeaconActivity>) u.getGson()
                    .fromJson(this.prefs.getString("ba_buffer", "[]"), new TypeToken<List<BeaconActivity>>() {}.getType());
        }
        return this.bal_buffer;
    }


    public void getImpData(String url, String type) {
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
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }


    /**
     * getId() returns an object, so equals compares it against the boxed id.
     */
    public Banner getBannerById(int id) {
        for (Banner banner : getBanners()) {
            if (banner.getId().equals(id)) {
                return banner;
            }
        }
        return null;
    }

    /**
     * Reloaded whenever the cached list is empty.
     */
    public List<Banner> getBanners() {
        if (banners == null || banners.size() < 1) {
            banners = u.getGson().fromJson(prefs.getString("banners", "[]"), new TypeToken<List<Banner>>() {
            }.getType());
        }
        return banners;
    }

    /**
     * Same screen and status rule as getFilteredBannersByScreen, but without checking that the
     * referenced content is visible.
     */
    public List<Banner> getBannersByScreen(String screen) {
        List<Banner> temp = new ArrayList<>();
        for (Banner banner : getBanners()) {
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
            geofences = u.getGson().fromJson(prefs.getString("geofences", "[]"), new TypeToken<List<Geofence>>() {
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

    /**
     * Reloaded whenever the cached list is empty.
     */
    public List<HabitConfig> getHabitConfigs() {
        if (habitConfig == null || habitConfig.size() < 1) {
            habitConfig = u.getGson().fromJson(prefs.getString("habitConfig", "[]"), new TypeToken<List<HabitConfig>>() {
            }.getType());
        }
        return habitConfig;
    }

    //    Loyalty


    public void getBasicLoyaltyData(boolean loggedIn) {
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
                    listLoyaltyCampaignInfo = u.getGson().fromJson(jsonArray.toString(), new TypeToken<List<LoyaltyCampaignInfo>>() {
                    }.getType());
                } catch (JsonParseException gsonException) {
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
        if (prefs.getString("currentBar", "empty").equals("empty")) {
            return null;
        }
        List<BeaconActivityResult> currentBar;
        try {
            currentBar = u.getGson().fromJson(prefs.getString("currentBar", "[]"), new TypeToken<List<BeaconActivityResult>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "currentBar is empty!");
            prefs.edit().remove("currentBar").apply();
            return null;
        }
        currentBar.size();
        return currentBar;
    }

    /**
     * Loaded lazily from "currentDepBar"; a missing value returns null without caching.
     */
    public BeaconActivityResult getCurrentDepBar() {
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

    /**
     * Reads "ro.serialno" through reflection on the platform's SystemProperties. Any failure
     * stores "", and because "" counts as not set, the lookup is tried again on the next call.
     */
    public String getDeviceSerial() {
        String serial = "";
        if (prefs.getString("deviceserial", "").equals("")) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception ignored) {
            }
            prefs.edit().putString("deviceserial", serial).apply();
        }
        return prefs.getString("deviceserial", "");

    }

    /**
     * Searches the time- and segment-filtered stored campaigns for an exact match in the
     * "|"-separated beaconRef. A campaign listing the ref twice appears twice.
     */
    public List<Campaign> getCampaignByBeacon(String beaconRef) {
        List<Campaign> temp = new ArrayList<>();
        for (Campaign campaign : getTimeFilteredCampaignList(getStoredCampaigns())) {
            if (campaign.getBeaconRef() == null)
                continue;
            String[] beaconRefs = campaign.getBeaconRef().split("\\|");
            for (String ref : beaconRefs) {
                if (ref.equals(beaconRef))
                    temp.add(campaign);
            }
        }
        return temp;
    }

    /**
     * Keeps the first infotainment of each group and skips infotainment type 2 entirely.
     */
    public List<Infotainment> getIlFromCl(List<Campaign> campaigns) {
        List<Infotainment> infotainments = new ArrayList<>();
        List<Integer> groupRefs = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            if (campaign.getCampaignContent() == null) continue;
            for (Infotainment infotainment : campaign.getCampaignContent()) {
                if (infotainment.getInfotainmentType().intValue() == 2 || groupRefs.contains(infotainment.getGroupRef()))
                    continue;
                groupRefs.add(infotainment.getGroupRef());
                infotainments.add(infotainment);
            }
        }
        return infotainments;
    }

    /**
     * Matches on group ref, not on the infotainment's own id.
     */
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
            if (title != null && title.equals(infotainment.getTitle()))
                return infotainment;
        }
        return null;
    }

    /**
     * Returns the feedback for one element of an infotainment's group, or null.
     */
    public FeedbackEvent getFeedback(Infotainment infotainment, int feedbackElementRef) {
        for (FeedbackEvent feedbackEvent : getFeedbackList()) {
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

    /**
     * Skips element types of 5000 and above, infotainment type 2 and repeated groups. A group is
     * marked as seen before the visibility check, so a hidden first entry also hides the later
     * entries of its group. fiid is rebuilt from the items returned.
     */
    public List<Infotainment> getFilteredInfotainmentList(String filter) {
        if (categories == null)
            fillCategoryMap();
        List<Integer> groupRefs = new ArrayList<>();
        List<Campaign> timeFilteredCampaignList = u.getTimeFilteredCampaignList(getFilteredCampaignList(filter));
        List<Infotainment> infotainments = new ArrayList<>();
        fiid.clear();
        for (Campaign campaign : timeFilteredCampaignList) {
            if (campaign.getCampaignContent() == null) continue;
            for (Infotainment infotainment : campaign.getCampaignContent()) {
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

    /**
     * showAll lets through items not marked for list display; hidden categories are still
     * excluded. fibid records the groups returned, and getFilteredBannersByScreen relies on it.
     */
    public List<Infotainment> getFilteredInfotainmentList(String filter, boolean showAll) {
        if (categories == null)
            fillCategoryMap();
        List<Integer> groupRefs = new ArrayList<>();
        List<Campaign> timeFilteredCampaignList = u.getTimeFilteredCampaignList(getFilteredCampaignList(filter));
        List<Infotainment> infotainments = new ArrayList<>();
        fibid.clear();
        for (Campaign campaign : timeFilteredCampaignList) {
            if (campaign.getCampaignContent() == null) continue;
            for (Infotainment infotainment : campaign.getCampaignContent()) {
                if (infotainment.getElementType() >= 5000 || infotainment.getInfotainmentType().intValue() == 2
                        || groupRefs.contains(infotainment.getGroupRef()))
                    continue;
                groupRefs.add(infotainment.getGroupRef());
                if ((!infotainment.isShowInList() && !showAll) || (categoryFilter.containsKey(infotainment.getElementType())
                        && !categoryFilter.get(infotainment.getElementType())))
                    continue;
                infotainments.add(infotainment);
                fibid.add(infotainment.getGroupRef());
            }
        }
        // loyil is rebuilt here on each call from the active loyalty campaign ids.
        loyil.clear();
        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            for (LoyaltyCampaignInfo loyaltyCampaignInfo : getActiveLoyaltyCampaignInfo()) {
                loyil.add(loyaltyCampaignInfo.getLoyaltyCampaignRef().getId());
            }
        }
        return infotainments;
    }

    //  GETTES AND SETTERS

    public Gson getGson() {
        return getGson(defaultGsonPattern);
    }

    /**
     * Falls back to the application's shared BeaconManager and keeps it for later calls.
     */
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

    /**
     * inl starts as an empty list, so the stored invitations are read only after inl has been set
     * to null.
     */
    public List<Invitation> getInvitations() {
        if (inl == null) {
            Log.i(TAG, "getStoredInfotainments2: load from gson");
            inl = getGson().fromJson(prefs.getString("invitations", "[]"), new TypeToken<List<Invitation>>() {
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

    /**
     * A key missing from the map makes the unboxing of the null result throw NullPointerException.
     */
    public int getIntValueFromSp(int key, String prefKey) {
        return readIIMapFromPrefs(prefKey.equals("") ? "flipperIndex" : prefKey).get(key);
    }

    /**
     * Built once from the persistent "extseg_<key>" preferences, skipping temporary "extseg_t_"
     * ones. replace strips every occurrence of "extseg_" in the key.
     */
    public TrmExtParams getExternalSegmentParameter() {
        if (extParameter == null) {
            extParameter = new TrmExtParams();
            Map<String, ?> allParameters = getPrefs().getAll();
            Map<String, String> extSegParams = new HashMap<>();
            for (String key : allParameters.keySet()) {
                if (!key.startsWith("extseg_t_") && key.startsWith("extseg_"))
                    extSegParams.put(key.replace("extseg_", ""), (String) allParameters.get(key));
            }
            extParameter.setExternalPersistentParameters(extSegParams);
        }
        return extParameter;
    }

    /**
     * Reads the adapter address once and caches it under "btmac". Without an adapter it returns ""
     * and stores nothing.
     */
    public String getBtMac() {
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

    /**
     * Loaded only while the field is null; an empty stored list stays cached.
     */
    public List<CarParkPermission> getCapPermissions() {
        if (capp == null) {
            capp = getGson().fromJson(prefs.getString("carparkPermissions", "[]"), new TypeToken<List<CarParkPermission>>() {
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
            capl = getGson().fromJson(prefs.getString("carparks", "[]"), new TypeToken<List<CarPark>>() {
            }.getType());
        }
        return capl;
    }

    /**
     * On an array reply the car parks replace the stored list. Object replies and failures are
     * only logged.
     */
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
                capl = u.getGson().fromJson(response.toString(), new TypeToken<List<CarPark>>() {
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

    /**
     * Without a gateway it returns a new, empty Entrance. With a gateway but no matching number in
     * that direction it returns null.
     */
    public Entrance getEntrance(int direction, int entranceNumber) {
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
        if (evl == null)
            getEvents();
        return evm.get(eventRef);
    }

    /**
     * Parses "evt_events" once and rebuilds the id index from it.
     */
    public List<Event> getEvents() {
        if (evl == null) {
            evl = getGson().fromJson(prefs.getString("evt_events", "[]"), new TypeToken<List<Event>>() {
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

    /**
     * Falls back to the translated "others" label when no category has this element type.
     */
    public String getElementTypeName(int elementType) {
        for (InfotainmentType infotainmentType : getFilterCategories()) {
            if (infotainmentType.getElementTypeId() == elementType)
                return infotainmentType.getTitle();
        }
        return ctx.getResources().getString(R.string.trans_con_filter_others);
    }

    /**
     * Reloads the icons whenever the cached list is empty, then searches them by id.
     */
    public InfotainmentTypeIcon getFilterCategoryIcon(int iconId) {
        if (itil == null || itil.size() < 1) {
            itil = u.getGson().fromJson(prefs.getString("filterCategoryIcons", "[]"), new TypeToken<List<InfotainmentTypeIcon>>() {
            }.getType());
        }
        for (InfotainmentTypeIcon icon : itil) {
            if (icon.getId().intValue() == iconId)
                return icon;
        }
        return null;
    }

    /**
     * Returns the icon id of the element type's category, or 0; getFilterRes maps 0 to the default
     * drawable.
     */
    public int getFilterIcon(Infotainment infotainment) {
        int infotainmentElementType = infotainment.getElementType();
        for (InfotainmentType infotainmentType : getFilterCategories()) {
            if (infotainmentType.getElementTypeId() == infotainmentElementType)
                return infotainmentType.getIconRef();
        }
        return 0;
    }

    public int getFilterRes(int filterIconId) {
        if (icm.containsKey(filterIconId))
            return icm.get(filterIconId);
        return R.drawable.ic_map_poi_orange;
    }


    public interface RestCallback {
        void onFailed();

        void onSuccess();
    }

    /**
     * Returns the text for the current language from a "|"-separated list of "lang==text" entries,
     * falling back to the default language or to an entry without a language.
     */
    public String getLabel(String s1) {
        // Example: "de==Hallo|en==Hello|Hi" with language "de" stops at "Hallo". With "fr" and
        // default "en", "Hello" is taken first and then replaced by "Hi", because the loop keeps
        // going and later fallback entries overwrite earlier ones. String.replace works on literal
        // text, so every "<p>" and "</p>" is removed.
        String lang = getLanguage();
        String defaultLang = ctx.getResources().getString(R.string.setting_trm_default_language);
        String s2 = lang + "==";
        String s3 = defaultLang + "==";
        String sl = "";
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
        return sl.replace("<p>", "").replace("</p>", "");
    }
    /**
     * Uses the device language when it is one of the supported languages, otherwise the default
     * language.
     */
    public String getLanguage() {
        String language = Locale.getDefault().getLanguage();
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
        // Without a stored fix this returns 11.0/43.0. getLastStoredLocation uses "1.0,1.0" as its
        // default instead.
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
        return locFromString(getPrefs().getString("lastLocation","1.0,1.0"));
    }
    /**
     * getLciById matches the info's own id; getLciByLcId below matches the id of the campaign it
     * refers to.
     */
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
        if(lcil == null) {
            String data = prefs.getString("loyaltyCampaignInfo", "[]");
            try {
                lcil = u.getGson().fromJson(data, new TypeToken<List<LoyaltyCampaignInfo>>() {}.getType());
            } catch (JsonParseException e) {
                lcil = new ArrayList<LoyaltyCampaignInfo>();
            }
        }
        return lcil;
    }
    /**
     * Searches only the vouchers of active campaign infos.
     */
    public LoyaltyVoucher getLoyaltyVoucherById (int id) {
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
            lvtl = u.getGson().fromJson(data, new TypeToken<List<LoyaltyVoucherType>>() {}.getType());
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
    /**
     * Does nothing unless the loyalty switch is on. On success the types are persisted,
     * "LOYALTY_UPDATE" is posted and rc.onSuccess runs; on failure rc.onFailed runs. rc may be
     * null.
     */
    public void getLoyaltyVoucherTypesFromRest(final RestCallback rc) {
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
                    lvtl = u.getGson().fromJson(resp.toString(), new TypeToken<List<LoyaltyVoucherType>>() {}.getType());
                } catch (JsonParseException e) {
                    lvtl = new ArrayList<LoyaltyVoucherType>();
                }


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


                if(u.LibBuildConfig().isDEBUG()) {
                    Toast.makeText(ctx,  u.LibBuildConfig().getApplicationId()+ ": REST ERROR! getMyLoyaltyVoucherTypes", Toast.LENGTH_SHORT).show();
                }

                if (rc != null) {
                    rc.onFailed();
                }
            }
        });
    }
    /**
     * Caches the first value read under "mac".
     */
    public String getMac() {
        if(prefs.getString("mac", "").equals("")) {
            WifiManager wManager= (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            String s = wManager.getConnectionInfo().getMacAddress();
            prefs.edit().putString("mac", s).apply();
        }
        return prefs.getString("mac", "");
    }
    // returns the menu handler.
    public Handler getMenuHandler() {
        if (menuHandler == null) {
            menuHandler = new Handler();
        }
        return menuHandler;
    }
    /**
     * Loaded once from "myFilters"; a missing value gives the set {""} rather than an empty set.
     */
    public Set<String> getMyFilters() {
        if (myFilters != null) {
            return myFilters;
        }
        String mf = getPrefs().getString("myFilters","");
        myFilters = new HashSet<String>(Arrays.asList(mf.split("\\|")));
        return myFilters;
    }
    public String getNvp(String key) {
        return tempNvp.get(key);
    }
    public List<Onboarding> getOnboarding() {
        if (ol == null || ol.size() < 1) {
            ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), new TypeToken<List<Onboarding>>() {}.getType());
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
        try {
            List<Onboarding> ol = getOnboardingsByLocation(loc);
            Log.i(TAG, "getOnboardingFragments ("+loc+"): "+ol.size());
            for (Onboarding o : ol) {
                List<OnboardingElement> oel = o.getOnboardingElement();
                if (oel == null)
                    continue;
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
    /**
     * A slide with a null location is included for every location; otherwise the match must be
     * exact.
     */
    public List<Onboarding> getOnboardingsByLocation(String loc) {
        List<Onboarding> ol = new ArrayList<>();
        for(Onboarding o : getFilteredOnboarding()) {
            if (o.getLocation() == null|| o.getLocation().equals(loc)) {
                ol.add(o);
            }
        }
        return ol;
    }
    /**
     * Parses "key:value|key:value" and returns the text after the first ":" up to the next ":".
     * Example: ("a:1|b:2", "b") gives "2"; a missing key gives null.
     */
    public String getParamenterFromBar(String s, String key) {
        for (String s1 : s.split("\\|")) {
            String key0 = s1.split(":")[0];
            if (key0 != null && key0.equals(key)) {
                return s1.split(":")[1];
            }
        }
        return null;
    }
    /**
     * Parses "key=value|key=value". Null input gives null; a missing key or a bare "key" gives "".
     * A value containing "=" is cut at that sign; for example "u=a=b" gives "a".
     */
    public String getParameterFromConfig(String f, String key) {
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
    /**
     * Like getParameterFromConfig but with "key==value". Example: ("a==1|b==x", "b") gives "x". An
     * entry written with a single "=" never matches, because its key part keeps the whole text.
     */
    public String getParameterFromConfig2(String f, String key) {
        boolean showWarnings = u.LibBuildConfig().isDEBUG();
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
    /**
     * Returns defVal when the parameter is missing or empty.
     */
    public String getParameterFromConfig2(String f, String key, String defVal) {
        String p = getParameterFromConfig2(f, key);
        return p == null || p.equals("")?defVal:p;
    }
    public void getPerf() {
        for(String s:perfLog.split("\\|")) {

        }
    }
    /**
     * "|" separates polylines and ";" separates points. Example: "1,2;3,4|5,6" gives [[1/2, 3/4],
     * [5/6]]. Empty point strings are skipped, and an empty segment still adds an empty list.
     */
    public List<List<LatLng>> getPolylinesFromString(String s) {
        Log.i(TAG, "getPolylinesFromString");
        List<List<LatLng>> ll = new ArrayList<>();
        if (s != null && !s.equals("")) {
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
    /**
     * Opened lazily; stays null while ctx is null.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null && ctx != null) {
            prefs = ctx.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);
        }
        return prefs;
    }
    public List<TrmProperty> getProperties() {
        if (prl == null) {
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {}.getType());
            } catch (JsonParseException e) {
                prl = new ArrayList<TrmProperty>();
            }
        }
        return prl;
    }
    /**
     * Properties in other languages are replaced by their default-language version with the same
     * code and dropped if none exists. Example: de/A, en/A and en/B with "de" and default "en"
     * give de/A, en/A and en/B, because the English entries resolve to themselves.
     */
    public List<TrmProperty> getProperties(String lang) {
        List<TrmProperty> propl = new ArrayList<>();
        if (prl == null) {
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {}.getType());
            } catch (JsonParseException e) {
                prl = new ArrayList<TrmProperty>();
            }
        }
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
        if (ctx.getResources().getBoolean(R.bool.setting_trm_allow_external_uid) && prefs.getString("extidtype_ruuid", null) != null) {
            prefs.edit().putString("ruuid", prefs.getString("extidtype_ruuid", "")).commit();
        }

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

    /**
     * Also replaces am with the manager from this Context.
     */
    public ActivityManager.RunningTaskInfo getRunningTaskInfo(Context ctx) {
        am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0);
    }
    public String getSloToken() {
        return prefs.getString("userToken", "");
    }
    /**
     * Returns the Slo user, loading it from the preferences on first use.
     */
    public SloUser getSloUser() {
        if(su == null) {
            Log.i(TAG, "getSloUser: load from gson");
            su = getGson().fromJson(prefs.getString("slo_user","{}"), SloUser.class);
        }
        return su;
    }
    public void getSloUserFromRest() {
        String url = LibConst.getInstance().BASE_URL_SLO + "/getProfile?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&userToken=" + getSloToken();
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getSloUser.onSuccess: "+response.toString());

                SloUser su = getGson().fromJson(response.toString(), SloUser.class);
                setSloUser(su);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.w(TAG, "getSloUser.onFailure");
            }
        });
    }
    /**
     * Walks events, days, agenda items and speakers, and returns the first speaker with this id.
     */
    public Speaker getSpeaker(int ref) {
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
    /**
     * An unknown banner is stored with status 0 first, so the map always holds an entry for every
     * banner asked about.
     */
    public int getStatus(int bid) {
        if (sm == null) {
            sm = new HashMap<>();
            sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"), new TypeToken<HashMap<String, Integer>>() {}.getType());
        }
        if (!sm.containsKey(""+bid)) {
            putStatus(bid, 0);
        }
        return sm.get(""+bid);
    }
    /**
     * Reloaded whenever the cached list is empty.
     */
    public List<Stop> getStops() {
        if (stopsl == null || stopsl.size() < 1) {
            stopsl = getGson().fromJson(prefs.getString("stops", "[]"), new TypeToken<List<Stop>>() {}.getType());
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
    /**
     * Loaded once. Unparseable JSON gives an empty list and removes the stored text.
     */
    public List<Store> getStoredStores() {
        Log.i(TAG, "u.getStoredStores");
        if (sl == null) {
            try {
                sl = u.getGson().fromJson(prefs.getString("stores", "[]"), new TypeToken<List<Store>>() {}.getType());
                Log.i(TAG, "u.getStoredStores sl.size: "+sl.size());
            } catch (JsonParseException e) {
                sl = new ArrayList<Store>();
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
        // Joins the lines without separators, unlike convertStreamToString. available() only sizes
        // the buffer, and a read error returns what was read so far.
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
    /**
     * Same lazy, sorted load as getFilterCategories, returning the cached list itself rather than
     * a copy.
     */
    public List<InfotainmentType> getSuperFilterCategories() {
        if (itl == null || itl.size() < 1) {
            itl = u.getGson().fromJson(prefs.getString("filterCategories", "[]"), new TypeToken<List<InfotainmentType>>() {}.getType());
            Collections.sort(itl);
        }
        return itl;
    }



    /**
     * Appends the platform line separator after every line. A missing file or a read error returns
     * the text read so far, possibly "".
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
        return new String(buffer);
    }

    public void setCampaign(Campaign campaign) {
        this.c = campaign;
    }

    public void setBanners(List<Banner> result) {
        this.banners = result;
    }

    /**
     * Feedback is matched by group ref, like ratings.
     */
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

    /**
     * ctx must be set before getPrefs, which needs it to open the file. bp uses the activity's
     * base context for the default preferences. The method returns u, the singleton, and not
     * necessarily this object.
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
     * A null context keeps the previous ctx for the build config and preferences.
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

    public List<CarParkPermission> getTimeFilteredCapPermissions(){
        return getTimeFilteredCapPermissions(-1);
    }

    /**
     * Keeps the permissions whose end time lies in the future.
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

    /**
     * Keeps the invitations whose end lies in the future.
     */
    public List<Invitation> getTimeFilteredInvitations(){
        List<Invitation> returnList = new ArrayList<>();
        Date now = new Date();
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

    /**
     * Hashes the ISO-8859-1 bytes with SHA-1 and returns 40 hex characters; "abc" gives
     * a9993e364706816aba3e25717850c26c9cd0d89d. That encoding has one byte per character, so
     * message.length() covers all the bytes. A failure hashes nothing and returns "".
     */
    public String hashIt(String message) {
        byte[] result = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(message.getBytes("iso-8859-1"), 0, message.length());
            result = md.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertToHex(result);
    }

    public void setDishes(List<Dish> dishes1) {
        this.dl = dishes1;
    }

    /**
     * Persists synchronously and rebuilds the id index, so getEvent sees the new events at once.
     */
    public void setEvents(List<Event> events) {
        this.prefs.edit().putString("evt_events", this.getGson().toJson(events)).commit();
        this.evm.clear();
        for (Event e : events) {
            evm.put(e.getId(), e);
        }
        this.evl = events;
    }

    public void registerGcm() {
    }

    /**
     * Reports the given tid for this user's random id; the reply is only logged.
     */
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
                if(lbc.isDEBUG()) Toast.makeText(ctx, lbc.getApplicationId() + ": REST ERROR! getTid", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void setCapPermissions(List<CarParkPermission> capp){
        this.capp = capp;
        this.prefs.edit().putString("carparkPermissions", this.getGson().toJson(capp)).apply();
    }

    /**
     * Replaces the entry with the same id inside capp in place, so other holders of that list see
     * the change. capp must already be loaded.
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
    public void setFnbFilter(int category, boolean b) {
    }
    public void setAccounts(List<LoyaltyAccount> accounts) {
        this.lal = accounts;
        this.prefs.edit().putString("loyalty_accounts", this.getGson().toJson(accounts)).apply();
    }

    /**
     * Parses "lat,lng;lat,lng"; null or empty gives an empty list.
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
     * Inverse of stringFromLatlng; null or empty gives null.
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

    /**
     * Reads "lat,lng" from "takemethere-WORK"; null when no work location is stored.
     */
    public Location getWorkLocation() {
        String tmp = prefs.getString("takemethere-WORK", null);
        if (tmp == null) {
            return null;
        }
        Location result = new Location(LocationManager.GPS_PROVIDER);
        result.setLatitude(Double.parseDouble(tmp.split(",")[0]));
        result.setLongitude(Double.parseDouble(tmp.split(",")[1]));
        return result;
    }

    /**
     * A null or empty string clears the departure location. The value may use the "a|b" form that
     * locFromString accepts.
     */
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

    /**
     * Converts each point into a Location with provider "GPS", altitude 0 and accuracy 1, keeping
     * the nesting.
     */
    public List<List<Location>> locListFromLatlngList(List<List<LatLng>> list) {
        List<List<Location>> result = new ArrayList<>();
        if (list != null && !list.equals("")) {
            for (List<LatLng> subList : list) {
                List<Location> currentList = new ArrayList<>();
                for (LatLng latLng : subList) {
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

    /**
     * Clearing commits synchronously; storing applies in the background.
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

    public void setFilterCategoryIcons(List<InfotainmentTypeIcon> itil) {
        this.itil = itil;
    }

    public void setFilterCategories(List<InfotainmentType> infotainmentTypeList) {
        this.itl = infotainmentTypeList;
    }

    /**
     * Parses "name,bool|name,bool" stored under the key ("ehm" when the key is empty). The default
     * "0,0" gives {"0": false}, because parseBoolean is true only for "true".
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
     * Parses "key,value|key,value"; the default "0,0" gives {0: 0}. This is the format
     * putIntArrayInSp writes.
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

    public void setCurrentGateway(CarParkGateway cpg) {
        gw = cpg;
    }
    public void setCurrentPermission(CarParkPermission cpp) {
        this.cpp = cpp;
    }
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
        // Example: "2:a,2:b|2:c" is true when the user has a or b and also has c. A null or empty
        // string is true for everyone.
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
                if(!(result && isInMyFilterCategory(block))) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Copies the list; null leaves fel as it was.
     */
    public void initFeedbackEvents(List<FeedbackEvent> feedback) {
        if(feedback != null) {
            fel = new ArrayList<>();
            fel.addAll(feedback);
        }
    }

    /**
     * True only with an active network that is connected.
     */
    public boolean isConnected(){
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Same check as featureActive: any instance with the code and status 1.
     */
    public boolean isFeatureInstanceActive(int featureCode) {
        for (FeatureInstance fi : getAllFeatureInstances()) {
            if (fi.getFeatureCode().intValue() == featureCode && fi.getFeatureStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the region from both the closed and the open counting window.
     */
    public void removeRegion(Region r) {
        concurrentRegions.remove(r);
        tmp_concurrentRegions.remove(r);
    }

    /**
     * A campaign whose test flag is null is always dropped. A test app keeps test and regular
     * campaigns, other apps keep only regular ones. The kept list is persisted under "campaigns";
     * a concurrent change while serialising is only logged.
     */
    public void setCampaigns(List<Campaign> campaigns2) {
        boolean testApp = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
        this.cl = new ArrayList<>();
        for (Campaign c: campaigns2) {
        	if(c.getTestCampaign() != null && ((testApp && c.getTestCampaign() == true) || (!c.getTestCampaign()))) {
        		this.cl.add(c);
            }
        }
        try {
        	this.prefs.edit().putString("campaigns", u.getGson().toJson(this.cl)).apply();
        } catch (ConcurrentModificationException  e) {
        	e.printStackTrace();
        }
    }

    /**
     * Parses the string and hands it to setFeatures(JSONArray); invalid JSON is only logged.
     */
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

    /**
     * True when a running service has both this package and this class name.
     */
    public boolean isServiceRunning(String serviceClassName, String packageName) {
        ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceRunning = false;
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

    /**
     * Builds a fixed infotainment locally (id 0, group ref -1, element type -1, language "en")
     * with hard-coded text, image and web references. Nothing is loaded from storage or the
     * server.
     */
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
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Uses the last fix from the connected client to set the position of the most recently added
     * beacon; the list must not be empty when a fix exists. The list is then persisted and the
     * client disconnected, so each connection serves one lookup.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Location workLoc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if(workLoc != null) {
            // attach the position to the most recently added beacon
            nbl.get(nbl.size()-1).setLatlng(workLoc.getLatitude()+","+workLoc.getLongitude());
        }
        try {
            prefs.edit().putString("new_beacons", u.getGson().toJson(nbl)).apply();
        } catch (ConcurrentModificationException  e) {
            // list changed while being serialised; skip saving
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * The app counts as off when "super_silent" is stored false; a missing value counts as on.
     */
    public boolean isAppOff() {
        boolean result = !bp.getBoolean("super_silent", true);
        Log.i(TAG, "isAppOff: "+result);
        return result;
    }

    /**
     * The preference holds an expiry time in ms, and the result is true while that time lies in
     * the future. A missing value gives 0 and so false. forceRemove deletes the entry only when
     * the result is true.
     */
    public boolean isCacheUpdate(String typeString, boolean forceRemove) {
        boolean result = new Date(u.getPrefs().getLong("CACHE_UPDATE_" + typeString, 0L)).after(new Date());
        if(result && forceRemove) {
            u.getPrefs().edit().remove("CACHE_UPDATE_" + typeString).apply();
        }
        return result;
    }

    /**
     * Expired entries are dropped first, so only silences still running count. Unknown groups are
     * never silenced.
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

    /**
     * Compares the package of the top activity of the first running task with this app's package
     * name.
     */
    public boolean isMyAppInForeground(Context ctx){
        ActivityManager.RunningTaskInfo ti = getRunningTaskInfo(ctx);
        return (LibBuildConfig().getApplicationId().equals(ti.topActivity.getPackageName()));
    }

    public boolean isMyFeatureLanguage(String lang){
        return getAllFeatureLanguages().contains(lang);
    }



    /**
     * Changes the adapter state only when it differs from the requested one.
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

    /**
     * The literal is the same text as DEL_NVP, and a value equal to it deletes the key.
     */
    public void setTempNvp(String key, String value) {
        if (value.equals("7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we")) {
            tempNvp.remove(key);
            return;
        }
        tempNvp.put(key, value);
    }
    /**
     * An empty parsed list leaves the stored stores unchanged. Otherwise the raw JSON is committed
     * synchronously and the field replaced.
     */
    public void setStores(String stores) {
        List<Store> storeListl = (List<Store>) u.getGson().fromJson(stores, new TypeToken<List<Store>>() {
        }.getType());
        if (storeListl.size() == 0) return;

        sl = storeListl;
        prefs.edit().putString("stores", stores).commit();
    }

    /**
     * These overloads prefer the app's activity as the launch context and fall back to ctx.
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
     * Each attrs entry "key;value" becomes a string extra, and extras, when given, is set as the
     * intent action. If the app is not installed, a dialog names appIntentAction and offers to
     * open the app's store page, first through the market scheme and then through the store's
     * website. In that case the method returns false.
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
     * A failed availability check shows the "not enabled" dialog, and a RuntimeException from the
     * check shows the "not available" dialog. Dismissing either one finishes the app activity and
     * ends the process.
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
     * Build info for the library: the package name comes from the context, version code and name
     * from the package info, with 1 and "1.0" as fallbacks. isDEBUG is always false here, so the
     * debug toasts in this class are never shown.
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
     * Produces the "lat,lng" text that latlngFromString reads back.
     */
    public String stringFromLatlng(LatLng ll) {
        return ll == null ? null : ll.latitude+","+ll.longitude;
    }
    public void storeStore(Store store) {
        this.store = store;
    }
    /**
     * Passes the bridge to TrmTracker as well, so tracking there and getTracking here use the same
     * object.
     */
    public void setTrackingBridge(TrmTrackingBridge trb) {
        TrmTracker.getInstance(ctx).setTrackingBridge(trb);
        this.trb = trb;
    }
    public void setTicketingBridge(TrmTicketingBridge tib) {
        this.tib = tib;
    }
    /**
     * A null list is not persisted and leaves the field null, so getHabitConfigs reloads the
     * stored list.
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
     * Only the first infotainment of each group is kept and persisted, so later entries of the
     * same group are dropped.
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
     * A null or empty string clears the location.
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
    /**
     * Updates the field and persists it, so getLoyaltyCampaignInfo reads the new list without
     * parsing again.
     */
    public void setLoyaltyCampaignInfo(List<LoyaltyCampaignInfo> lcil) {
        this.lcil = lcil;
        prefs.edit().putString("loyaltyCampaignInfo", getGson().toJson(lcil)).apply();
    }
    /**
     * A null list is not persisted and leaves the field null, so the next read reloads the stored
     * slides.
     */
    public void setOnboarding(List<Onboarding> ol) {
        if (ol != null) {
            Log.i(TAG, "ONBOARDING RESULT: " + ol);
            u.getPrefs().edit().putString("onboarding", getGson().toJson(ol)).apply();
        }
        this.ol = ol;
    }
    /**
     * Unparseable JSON sets prl to null and keeps the old stored text, so getProperties later
     * reloads the previous properties.
     */
    public void setProperties(String properties) {
        try {
            prl = (List<TrmProperty>) u.getGson().fromJson(properties, new TypeToken<List<TrmProperty>>() {
            }.getType());
            prefs.edit().putString("properties", properties).apply();
        } catch (JsonParseException e) {
            prl = null;
        }
    }
    public void setProperties(List<TrmProperty> prl) {
        try {
            this.prl = prl;
            prefs.edit().putString("properties", getGson().toJson(prl)).apply();
        } catch (JsonParseException e) {
            cl = new ArrayList<>();
        }
    }
    /**
     * Keeps routeLocations in step with the LatLng route; null clears both. The route segment
     * check uses routeLocations to decide where its route points come from.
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
     * Persists the raw text first, then parses it into the field.
     */
    public void setStops(String stops) {
        prefs.edit().putString("stops", stops).apply();
        stopsl = (List<Stop>) getGson().fromJson(stops, new TypeToken<List<Stop>>() {
        }.getType());
    }
    public void setStore(Store s) {
        this.s = s;
    }

    /**
     * Adds a one-minute silence for the group id only if none is running, so an existing silence
     * is not extended. Example: silencing "Menu"/"12" at t lasts until t + 60000; a second call at
     * t + 30 s leaves that expiry. Unknown types are ignored.
     */
    public void setNotificationSilence(String type, String code) {
        try {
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
     * A "result" field of "OK", or no field at all, reloads the loyalty data; any other result
     * shows a toast. Failures are only logged.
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
     * Without force nothing happens until "stores_timestamp" has passed. Otherwise the store cache
     * and its timer are reset before the request, and getRandomUserId runs so that an id exists. A
     * success stores the list and sets the next allowed refresh one day ahead (86,400,000 ms,
     * which still fits in an int).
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

                int oneDay = 1000 * 60 * 60 * 24;
                prefs.edit().putLong("stores_timestamp", new Date().getTime() + oneDay).apply();
            }
        });
    }

    /**
     * Pattern: no delay, vibrate for interval ms, then pause 10,000 ms. Repeat -1 plays it once;
     * the overload's repeat is the index in the pattern where repetition restarts.
     */
    public void vibrate(long interval) {
        if (vibrator == null)
            vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, interval, 10000};
        vibrator.vibrate(pattern, -1);
    }
    public void vibrate(long interval, int repeat) {
        if (vibrator == null)
            vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, interval, 10000};
        vibrator.vibrate(pattern, repeat);
    }
    
    /**
     * MODE_PRIVATE replaces any existing file. Write errors are only logged, and the writer is
     * closed in every case.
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
     * The activity serves both as the context that starts the screen and as the screen used for
     * tracking.
     */
    public void startFeatureInstance(FeatureInstance fi, Activity a) {
        startFeatureInstance(fi, a, a);
    }
    public void startFeatureInstance(FeatureInstance fi, Context c) {
        startFeatureInstance(fi,c,null);
    }
    /**
     * Acts only on the content feature. Without an activity context the intent needs
     * FLAG_ACTIVITY_NEW_TASK to start. The screen is tracked only when an activity is available.
     */
    public void startFeatureInstance(FeatureInstance fi, Context c, Activity a) {
        // the campaigns feature opens the campaigns screen as the app configured it
        if (fi != null && fi.getFeatureCode() != null && fi.getFeatureCode() == FEATURE_CONTENT) {
            Intent intent = new Intent(c, CampaignsActivity.class);
            intent.putExtras(Trm.getInstance().getCampaignConfig().getExtras());
            if (a == null && !(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity shown = a != null ? a : (c instanceof Activity ? (Activity) c : null);
            if (shown != null) TrmTracker.getInstance(c).trackScreen("trm", "campaigns", null, shown);
            c.startActivity(intent);
        }
    }

    /**
     * Shown immediately; the cancel button closes it, and listener receives the chosen item index.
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
     * Uses currentActivity as the dialog context; the dialog is shown before it is returned.
     */
    public AlertDialog showDialog(String title, String message) {
        return showDialog(title, message, currentActivity);
    }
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
