/*
 * Builds and shows a sortable, filterable list of infotainment entries taken from stored
 * campaigns. The list can be narrowed to entries near the last fused location, to campaigns tied
 * to currently seen beacons, or to one element type when opened from the grid. Each build runs
 * getFilteredCampaignList, then getFilteredInfotainmentList with the nearby list merged first,
 * then sorting with MyComparatorB and insertGroups. Filter and sort choices persist in
 * SharedPreferences and are mirrored into the category maps on the activity. onResume rebuilds
 * categories, the adapter, the location client and the banners, and onPause tears down playback,
 * location updates and registration.
 */
package com.siemens.sdk.flow.trm;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.listener.AudioPlayListener;
import com.siemens.sdk.flow.trm.listener.InfotainmentMediaClickListener;
import com.siemens.sdk.flow.trm.listener.TtsListener;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.ShowcaseChain;
import com.siemens.sdk.flow.utils.ToolbarActionItemTarget;
import com.siemens.sdk.flow.utils.TrmUtils;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.ViewActionItemTarget;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import app.core.CacheNotifier;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import app.core.LocaleUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.common.internal.Preconditions;
import app.core.Logger;
import app.core.ShowcaseStore;
import org.greenrobot.eventbus.Subscribe;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

/**
 * Also receives the location API client's connection callbacks. onConnected seeds lastLocation
 * once the client built in initGap connects.
 */
public class CampaignsActivity
        extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = CampaignsActivity.class.getSimpleName();
    private static final String STACKNAME = "content";
    private static final String UPDATE_CON = "UPDATE_CON";
    /**
     * Sort order used when none is stored; the value matches MyComparatorB's constants, and 3 is
     * GROUP. The field is static and onResume lowers it to 1 when fewer than two categories exist,
     * so the change carries over to later instances in the same process.
     */
    private static int DEFAULT_SORT = 3;
    private static final String SHOWCASE_ID = "CAMPAIGNS_SHOWCASE";
    /**
     * Radius in metres for isNear, compared with Location.distanceTo, which measures in metres.
     */
    private static final int GPS_NEARBY_DISTANCE = 50;
    public ListView c_lv;
    public TextView empty;
    /**
     * Check states for the filter dialog, index-aligned with categories2 and with the keys of
     * selectedToTypeMapper.
     */
    public boolean[] selected2;
    public String[] categories;
    public String[] categories2;
    /**
     * Element type ids of every filter category, in the order u.getFilterCategories returns them;
     * fillCategoryMap rebuilds it on each call.
     */
    public int[] categoryId;
    /**
     * Sort labels for the sort dialog. Dialog index i is stored as i + 1, so index 0 selects
     * ALPHA, 1 ALPHA_REV and 2 GROUP.
     */
    public String[] sorters;
    /**
     * Orders infotainment entries by the sort mode stored under con_menu_sort_selected. It is an
     * inner class because GROUP mode needs the activity's getElementTypeName.
     */
    public class MyComparatorB implements Comparator<Infotainment> {
        public static final int ALPHA = 1;
        public static final int ALPHA_REV = 2;
        public static final int GROUP = 3;
        /**
         * Any value other than 1 to 3 takes the default branch: every pair then compares as 0, and
         * the stable Collections.sort keeps the input order.
         */
        private int orderType;
        public MyComparatorB(int orderType) {
            this.orderType = orderType;
        }
        private int compareTitles(String a, String b) {
            // Example: titles (null, "A") give -1 and ("A", null) give 1, so in ALPHA_REV, where
            // the arguments are swapped, null titles come last.
            if (a == null) return b == null ? 0 : -1;
            if (b == null) return 1;
            return a.compareTo(b);
        }
        @Override
        public int compare(Infotainment first, Infotainment second) {
            int res = 0;
            // An exception inside a comparison makes that pair compare as equal instead of
            // aborting the sort. Null titles sort before all others.
            try {
                switch (orderType) {
                    case ALPHA:
                        res = compareTitles(first.getTitle(), second.getTitle());
                        break;
                    case ALPHA_REV:
                        res = compareTitles(second.getTitle(), first.getTitle());
                        break;
                    case GROUP:
                        // Types are ordered by their titles ignoring case, not by id. Example:
                        // type 7 titled "Events" comes before type 2 titled "news"; two entries of
                        // the same type then fall back to ascending title order.
                        res = getElementTypeName(first.getElementType()).compareToIgnoreCase(getElementTypeName(second.getElementType()));
                        if (res != 0) return res;
                        if (res == 0) res = compareTitles(first.getTitle(), second.getTitle());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            return res;
        }
    }
    /**
     * Created in onCreate and stopped and released in onPause. showResult attaches a listener
     * bound to the current adapter.
     */
    private MediaPlayerController mediaPlayerController;
    private TtsController ttsController;
    public boolean showMap, showNearby;
    public SharedPreferences sp;
    public Handler uclnh;
    /**
     * Bluetooth state captured in onResume, but only when setting_trm_wake_on is set. It decides
     * whether the nearby toggle and onDestroy may turn Bluetooth off again.
     */
    private boolean wasBluetoothOn = false;
    public boolean fromGrid;
    public List<Campaign> contents = new ArrayList<>();
    public List<Infotainment> infotainment = new ArrayList<>();
    /**
     * Created only by showResult. showRefill calls ca.refill, so a refill before the first
     * showResult has no adapter to work on.
     */
    public CampaignsAdapter ca;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Null until onConnected or the location listener supplies a fix. While null, isNear and
     * getNearbyInfotainmentList give no results.
     */
    public Location lastLocation;
    public Utils u;
    public TrmUtils fu;
    /**
     * Carries the delayed background-mode runnable posted in onPause. onResume clears it with
     * removeCallbacksAndMessages(null).
     */
    public Handler h = new Handler();
    /**
     * When non-empty, getFilteredCampaignList loads only stored campaigns for this category.
     */
    public String filterCategory;
    /**
     * Read in onCreate with a default of 0, which replaces this -1. It is consulted only when
     * fromGrid is true.
     */
    public int categoryFromGrid = -1;
    public boolean showFilterSort;
    public boolean showShowcases;
    public boolean activityIsRoot;
    public String activityPackageName;
    public NavigationMenuProvider menuProvider;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;
    public MenuItem mi1;
    public MenuItem mi2;
    public LinearLayout fb_ll;
    /**
     * Replaced by a new instance on each initGap call. The previous one is removed in onPause
     * before that happens.
     */
    public LocationListener llis;
    /**
     * Current refresh timer, or null when none runs; startRefreshTimer and stopRefreshTimer keep
     * at most one alive.
     */
    public Timer rt;

    /**
     * Starts fused location updates to llis. It only works after initGap has set llis and the
     * client, which happens in onResume.
     */
    private void startLocationScanning() {
        LocationRequest loreq = LocationRequest.create();
        // high accuracy priority
        loreq.setPriority(100);
        // Returns silently when neither location permission is granted. In that case lastLocation
        // changes only through onConnected.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        // Throws when the calling thread has no Looper, because the fused API delivers updates on
        // the caller's Looper. The nearby menu toggle calls it from the UI thread.
        Preconditions.checkNotNull(Looper.myLooper(), "Calling thread must be a prepared Looper thread.");
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, loreq, llis);
    }

    /**
     * An IllegalStateException from the fused API is swallowed, so onPause and the nearby toggle
     * can call this whatever state the client is in.
     */
    private void stopLocationScanning() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, llis);
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    /**
     * CampaingsActivity entry point
     * @param savedInstanceState saved state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns_drawer);

        // Intent extras configure the screen; each has a default so a plain launch works.
        fromGrid = getIntent().getBooleanExtra("from_grid", false);
        categoryFromGrid = getIntent().getIntExtra("category_filter", 0);
        filterCategory = getIntent().getStringExtra("filter_category");
        // The map, filter/sort and showcase features default to on; nearby and root behaviour
        // default to off.
        showMap = getIntent().getBooleanExtra("show_map", true);
        showFilterSort = getIntent().getBooleanExtra("show_filter_sort", true);
        showShowcases = getIntent().getBooleanExtra("show_showcases", true);
        showNearby = getIntent().getBooleanExtra("show_nearby", false);
        activityIsRoot = getIntent().getBooleanExtra("activity_is_root", false);
        activityPackageName = getIntent().getStringExtra("activity_package_name");
        // Used by onBackPressed to build the class name of the activity that receives the quit
        // intent.
        if (activityPackageName == null || activityPackageName.equals("")) activityPackageName = "de.talnolor.main";
        Log.i(TAG, "filterCategory: "+filterCategory);

        String activityName = getIntent().getStringExtra("activity_name");
        // Only a non-empty name replaces the default title.
        if (activityName != null && !activityName.equals("")) setTitle(activityName);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ttsController = new TtsController(this);
        mediaPlayerController = new MediaPlayerController();

        sp = getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);
        // Utils is a process-wide instance. Resetting alreadyAnimatedCon here gives each new
        // screen a fresh list of animated items.
        u = Utils.getInstance().init(getApplicationContext());
        u.alreadyAnimatedCon = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.haf_action_matrix_off);
        // Registered in onStart for the local broadcast BC_UPDATE_CAMPAIGN and unregistered in
        // onStop. The message extra is only logged; each broadcast rebuilds the list and redraws
        // it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Extract data included in the Intent
                String message = intent.getStringExtra("message");
                Logger.log("intent message: ", message, TAG);
                refill();
                updateList();
            }
        };

        // Runs after setSupportActionBar so the toolbar action targets can be found.
        showShowcases();

        // May open the detail screen and finish this activity right after creation.
        loadFromNotification();

        // The drawer is added only when the resource setting enables it; otherwise drawerLayout
        // stays null and the home button does nothing visible.
        if (getResources().getBoolean(R.bool.setting_trm_use_drawer)) addNavigationDrawer();
    }

    /**
     * Shows a one-time tutorial chain over toolbar buttons and the filter and sort buttons.
     */
    private void showShowcases() {
        if (showShowcases) {
            // The check uses index 0 and SHOWCASE_ID; once the ID is marked, the chain never shows
            // again.
            if (!ShowcaseStore.wasShown(0, SHOWCASE_ID)) {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

                List<ShowcaseChain.ShowcaseContent> showcaseContents = new ArrayList<>();
                showcaseContents.add(
                        new ShowcaseChain.ShowcaseContent(
                                new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button),
                                getString(R.string.showcase_campaign_title1),
                                getString(R.string.showcase_campaign_text1)
                        )
                );
                ShowcaseChain showcase;

                // From the grid there are two steps (map, nearby). Otherwise there are four steps
                // with the content map and two without (nearby, filter).
                if (fromGrid) {
                    showcase = new ShowcaseChain(
                            new ShowcaseChain.ShowcaseContent(
                                    new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button),
                                    getString(R.string.showcase_campaign_title1),
                                    getString(R.string.showcase_campaign_text1)
                            ),
                            new ShowcaseChain.ShowcaseContent(
                                    new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button),
                                    getString(R.string.showcase_campaign_title2),
                                    getString(R.string.showcase_campaign_text2)
                            )
                    );
                } else {
                    if (getResources().getBoolean(R.bool.setting_trm_use_content_map)) {
                        showcase = new ShowcaseChain(
                                new ShowcaseChain.ShowcaseContent(
                                        new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button),
                                        getString(R.string.showcase_campaign_title1),
                                        getString(R.string.showcase_campaign_text1)
                                ),
                                new ShowcaseChain.ShowcaseContent(
                                        new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button),
                                        getString(R.string.showcase_campaign_title2),
                                        getString(R.string.showcase_campaign_text2)
                                ),
                                new ShowcaseChain.ShowcaseContent(
                                        new ViewActionItemTarget(findViewById(R.id.con_sort_button)),
                                        getString(R.string.showcase_campaign_title4),
                                        getString(R.string.showcase_campaign_text4)
                                ),
                                new ShowcaseChain.ShowcaseContent(
                                        new ViewActionItemTarget(findViewById(R.id.con_filter_button)),
                                        getString(R.string.showcase_campaign_title3),
                                        getString(R.string.showcase_campaign_text3)
                                )
                        );
                    } else {
                        showcase = new ShowcaseChain(
                                new ShowcaseChain.ShowcaseContent(
                                        new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button),
                                        getString(R.string.showcase_campaign_title2),
                                        getString(R.string.showcase_campaign_text2)
                                ),
                                new ShowcaseChain.ShowcaseContent(
                                        new ViewActionItemTarget(findViewById(R.id.con_filter_button)),
                                        getString(R.string.showcase_campaign_title3),
                                        getString(R.string.showcase_campaign_text3)
                                )
                        );
                    }
                }

                // Only a completed chain is marked, so an interrupted one shows again on the next
                // onCreate.
                showcase.show(this, new ShowcaseChain.Callback() {
                    @Override
                    public void onShowcaseComplete() {
                        ShowcaseStore.markShown(SHOWCASE_ID);
                    }
                });
            }
        }
    }


    /**
     * React on event bus updates
     * @param event eventbus Message
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Handles event bus messages by name; unknown names are ignored.
        Log.i(TAG, "FCM CampaignsActivity.onEvent: "+event.getMessage());
        switch (event.getMessage()) {
            case "initUpdateCampaignList":
                // Debounces cache notifications: each event cancels the pending r and posts it
                // again 2 s later. Example: events at 0 s, 1 s and 1.5 s lead to a single send at
                // 3.5 s.
                heb.removeCallbacksAndMessages(null);
                heb.postDelayed(r, 2000);
                Log.i(TAG, "FCM initUpdateCampaignList");
                refill();
                break;
            // Accepted but does nothing.
            case "updateConListNearby":
                break;
            case "updateConList":
                // Calls onResume directly, which repeats the resume steps (categories, new
                // adapter, client connect, banners) without a lifecycle change.
                onResume();
                break;
            default:
                break;
        }
    }

    /**
     * Queue for the debounced runnable r; onEvent is the only code shown that posts to it.
     */
    public Handler heb = new Handler();
    /**
     * Sends the CONTENT_CACHE key with the default LocaleUtils instance to CacheNotifier.
     */
    public Runnable r = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "FCM CampaignsActivity.run");
            CacheNotifier.send("CONTENT_CACHE", LocaleUtils.getDefault());
        }
    };

    /**
     * Rebuilds the list into the existing adapter. fillCategoryMap runs first so categoryFilter
     * reflects the stored preferences before filtering. The refresh timer calls this on its own
     * background thread, not the UI thread.
     */
    public void refill() {
        fillCategoryMap();
        List<Infotainment> pl = getFilteredInfotainmentList();
        Log.i(TAG, "refill: " +pl.size());
        showRefill(pl);
    }

    /**
     * Takes campaign JSON, keeps only the campaigns allowed for this build, stores them, merges
     * them with the previously stored campaigns and publishes the flattened content through u.
     */
    public void setCampaigns(JSONArray arr) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getCampaigns");
        String cont = arr.toString();
        List<Campaign> filteredCampaigns = new ArrayList<>();
        if (cont != null) {
            List<Campaign> campaigns = u.getGson().fromJson(cont, new TypeToken<List<Campaign>>(){}.getType());
            boolean isTestApp = getResources().getBoolean(R.bool.setting_trm_is_test_app);
            for (Campaign c : campaigns) {
                if (c.getTestCampaign() != null) {
                    // Because && binds tighter, this reads (isTestApp && flag) || !flag. A
                    // non-test campaign is always kept, a test campaign only in a test app, and a
                    // campaign whose flag is null is dropped.
                    if (isTestApp && c.getTestCampaign() || !c.getTestCampaign()) {
                        filteredCampaigns.add(c);
                    }
                }
            }
            cont = u.getGson().toJson(filteredCampaigns);
            Logger.log("CONTENT RESULT1: ", cont, TAG);
            // Only the filtered set is written under campaigns, replacing earlier contents of that
            // key.
            sp.edit().putString("campaigns", cont).apply();
        }

        // Stored campaigns whose id matches an incoming one are removed, and all incoming ones are
        // appended. Example: stored ids 1, 2 with incoming 2, 3 give 1, 2 (new), 3.
        List<Campaign> campaignList = u.getStoredCampaigns();
        List<Campaign> doubles = new ArrayList<>();
        for (Campaign cm : filteredCampaigns) {
            for (Campaign campaign : campaignList) {
                if (cm.getId() == campaign.getId()) {
                    doubles.add(campaign);
                }
            }
        }
        campaignList.removeAll(doubles);
        campaignList.addAll(filteredCampaigns);
        // Flattens the content of every merged campaign into one list; campaigns with null or
        // empty content add nothing.
        List<Infotainment> infotainments = new ArrayList<>();
        List<Infotainment> storedInfotainments = u.getStoredInfotainments();
        for (Campaign campaign : campaignList) {
            if (campaign.getCampaignContent() != null && campaign.getCampaignContent().size() > 0) {
                for (Infotainment ce : campaign.getCampaignContent()) {
                    infotainments.add(ce);
                }
            }
        }
        // Both lists are handed to u, which the filtering methods later read back through its
        // getters.
        u.setCampaigns(campaignList);
        u.setInfotainments(infotainments);
        Log.i(TAG, "getContent end");
    }

    /**
     * Title lookup for GROUP sorting. The map is filled once from all filter categories and reused
     * afterwards.
     */
    private String getElementTypeName(int elementType) {
        if (categoryMap == null || categoryMap.size() < 1) {
            List<InfotainmentType> infotainmentTypes = u.getFilterCategories();
            for (InfotainmentType it : infotainmentTypes) {
                categoryMap.put(it.getElementTypeId(), it.getTitle());
            }
        }
        // Ids with no category title sort as the word "undefined" among the other type titles.
        String et = categoryMap.get(elementType);
        if (et == null) {
            et = "undefined";
        }
        return et;
    }

    public BroadcastReceiver receiver;

    /**
     * Number of distinct element types found in the last list build. The filter button is shown
     * only when it is at least 2.
     */
    public int filterElements = 0;
    /**
     * Element types present in the last list build; getFilteredInfotainmentList clears and refills
     * it.
     */
    public Set<Integer> cs = new HashSet<>();

    /**
     * Single-choice sort dialog. Choosing an item saves it and re-sorts the list immediately; OK
     * only closes the dialog.
     */
    public Dialog getSortDialog() {
        Log.i(TAG, "onCreateSortDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sort")
                .setSingleChoiceItems(sorters, sp.getInt("con_menu_sort_selected", DEFAULT_SORT)-1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Log.i(TAG, "DialogInterface.onClick: " +item);
                        // Stored as item + 1 so it matches MyComparatorB's constants. refill reads
                        // the value back through showRefill.
                        sp.edit().putInt("con_menu_sort_selected", item+1).apply();
                        refill();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "getSortDialog.onClick OK");
                    }
                });
        return builder.create();
    }

    /**
     * Element type id to title; filled lazily by getElementTypeName.
     */
    public Map<Integer, String> categoryMap = new HashMap<>();
    /**
     * Element type id to enabled flag. fillCategoryMap rebuilds it from the
     * con_cat_menu_filter_<id> preferences, which default to true.
     */
    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    public boolean[] selected = new boolean[0];
    /**
     * Filter dialog row index to element type id, written by showFilterDialog.
     */
    public Map<Integer, Integer> selectedToTypeMapper = new HashMap<>();
    public Map<Integer, Boolean> categoryFilter2 = new HashMap<>();

    /**
     * Prepares and opens the filter dialog, listing only the element types present in the current
     * list.
     */
    public void showFilterDialog() {
        fillCategoryMap();
        // selected has one slot per category and is filled through categoryId from categoryFilter;
        // the dialog itself uses selected2.
        selected = new boolean[categories.length];
        for (int i = 0; i < categoryFilter.size(); i++) {
            selected[i] = categoryFilter.get(categoryId[i]);
        }
        // cs is empty before any list build, so a build runs here to learn which types are
        // present.
        if (cs == null || cs.size() < 1){
            getFilteredInfotainmentList();
        }
        if (filterElements < 2) {
            fb_ll.setVisibility(View.GONE);
        } else {
            fb_ll.setVisibility(View.VISIBLE);
        }
        // Only types in cs are offered, so types with no listed entries do not appear as filter
        // choices.
        List<InfotainmentType> types = u.getFilterCategories(cs);
        categories2 = new String[types.size()];
        selected2 = new boolean[types.size()];
        for (int i = 0; i < types.size(); i++) {
            categories2[i] = types.get(i).getTitle();
            // Unset preferences count as enabled, matching fillCategoryMap.
            selected2[i] = sp.getBoolean("con_cat_menu_filter_" + types.get(i).getElementTypeId(), true);
            selectedToTypeMapper.put(i, types.get(i).getElementTypeId());
        }
        // The local name is sortDialog, but it holds the filter dialog built by getFilterDialog.
        Dialog sortDialog = getFilterDialog();
        sortDialog.show();
    }

    /**
     * Joins a set's string form with a custom delimiter. Commas are replaced first; then curly
     * braces, whitespace and plus signs are removed, including any inside the delimiter.
     */
    public static String joinSet (Set<?> set, String delimiter) {
        String result = set.toString();
        return result.replaceAll(",", delimiter).replaceAll("[\\{\\}\\s+]", "");
    }

    /**
     * Multi-choice filter dialog. Each toggle takes effect immediately; OK only closes the dialog.
     */
    private Dialog getFilterDialog() {
        Log.i(TAG, "getFilterDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter")
                .setMultiChoiceItems(categories2, selected2, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        Log.i(TAG, "DialogInterface.onClick: " +which+", "+isChecked);
                        // Rows are mapped to type ids through selectedToTypeMapper, because rows
                        // list only the types present in cs, not all categories.
                        int elementTypeId = selectedToTypeMapper.get(which);
                        Log.i(TAG, "DialogInterface.onClick elementTypeId: " +elementTypeId);
                        categoryFilter2.put(elementTypeId, isChecked);
                        // The preference write is what persists: refill calls fillCategoryMap,
                        // which clears categoryFilter and reloads it from these preferences,
                        // replacing the put on the next line.
                        sp.edit().putBoolean("con_cat_menu_filter_"+elementTypeId, isChecked).apply();
                        categoryFilter.put(elementTypeId, isChecked);
                        refill();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "getFilterDialog.onClick OK");
                    }
                });
        return builder.create();
    }

    /**
     * Reloads all filter categories, sets the filter button's visibility from the resource
     * setting, and rebuilds categoryId, categoryFilter and categoryMapper from preferences.
     */
    private void fillCategoryMap(Set<Integer> elementTypeIds) {
        Log.i(TAG, "fillCategoryMap");
        List<InfotainmentType> types = u.getFilterCategories(null);

        // fb_ll is looked up here, and showRefill, showResult and showFilterDialog rely on it
        // being set.
        fb_ll = (LinearLayout) findViewById(R.id.con_filter_button_ll);
        try {
            if (getResources().getBoolean(R.bool.setting_trm_use_filter_sort_buttons)) {
                fb_ll.setVisibility(View.VISIBLE);
            } else {
                fb_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.w(TAG, "fillCategoryMap: ", e);
        }

        // Clearing first drops categories that no longer exist, so stale type ids do not keep a
        // filter entry.
        categoryFilter.clear();
        categoryId = new int[types.size()];
        for (int i = 0; i < types.size(); i++) {
            Log.i(TAG, "fillCategoryMap categoryId: " +types.get(i).getElementTypeId());
            categoryId[i] = types.get(i).getElementTypeId();
        }
        Log.i(TAG, "fillCategoryMap categoryIds: " +Arrays.toString(categoryId));
        // Keys of categoryMapper start at 1, with key i mapping to categoryId[i - 1]. The count
        // and the ids come from all filter categories.
        for (int i = 1; i <= categoryId.length ; i++) {
            int id = categoryId[i-1];
            boolean filterValue = sp.getBoolean("con_cat_menu_filter_" + categoryId[i-1], true);
            Log.i(TAG, "fillCategoryMap: "+id+", "+filterValue);
            categoryFilter.put(categoryId[i-1], sp.getBoolean("con_cat_menu_filter_" + categoryId[i-1], true));
            categoryMapper.put(i, categoryId[i-1]);
        }
    }

    /**
     * Any exception is logged and swallowed, so refill and onResume carry on with whatever state
     * was reached.
     */
    private void fillCategoryMap() {
        try {
            fillCategoryMap(null);
        } catch (Exception e) {
            Log.w(TAG, "fillCategoryMap: ", e);
        }
    }

    /**
     * 1-based index to element type id, filled by fillCategoryMap.
     */
    public Map<Integer, Integer> categoryMapper = new HashMap<>();

    /**
     * Titles of every filter category. As a side effect categories2 is overwritten with the same
     * array.
     */
    private String[] getCategories() {
        return getCategories2(null);
    }

    /**
     * Builds titles for the given type ids, or for all types when null, and stores the array in
     * categories2 as well as returning it.
     */
    private String[] getCategories2(Set<Integer> elementTypeIds) {
        List<InfotainmentType> types = u.getFilterCategories(elementTypeIds);
        Log.i(TAG, "getCategories2: "+types.size());
        categories2 = new String[types.size()];
        if (types.size() < 1) return categories2;

        for (int i = 0; i < types.size(); i++) {
            categories2[i] = types.get(i).getTitle();
        }

        return categories2;
    }

    /**
     * Refreshes the list every 5 s, starting after 1 s, while nearby mode is on. The task runs on
     * the Timer's own thread.
     */
    public void startRefreshTimer() {
        // Stopping first ensures a repeated start never leaves two timers running.
        stopRefreshTimer();
        rt = new Timer();
        rt.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                refill();
            }
        }, 1000, 5000);
    }

    /**
     * Cancels the timer, purges its queue and clears the reference; calling it with no timer does
     * nothing.
     */
    public void stopRefreshTimer() {
        if (rt != null) {
            rt.cancel();
            rt.purge();
            rt = null;
        }
    }

    /**
     * When this screen is the app's root and was not opened from the grid, back asks the host app
     * to quit. Otherwise back works as usual.
     */
    @Override
    public void onBackPressed() {
        if (activityIsRoot && !fromGrid) {
            // While isDoubleBack is true, the first press shows a warning and records the time,
            // and a second press within doublepress ms quits. Example: presses at 10.0 s and 11.5
            // s quit; a press at 14 s warns again. While it is false, every press quits at once.
            if (isDoubleBack && new Date().getTime() - doublepress > timestamp) {
                timestamp = (new Date()).getTime();
                Toast.makeText(this, "Nochmaliges tippen beendet die app!", Toast.LENGTH_SHORT).show();
            } else {
                // Asks activityPackageName + ".TalnolorApp" to quit, by default
                // "de.talnolor.main.TalnolorApp". Without such an activity only this screen finishes.
                Intent intent = new Intent();
                intent.setClassName(this, activityPackageName + ".TalnolorApp");
                intent.setAction("de.talnolor.android.dbmtx.intent.action.QUIT");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, "onBackPressed: missing back activity, just ending now");
                }
                finish();
            }
        } else {
            // Opened from the grid or not root: normal back navigation.
            super.onBackPressed();
        }
    }

    /**
     * Enables the warn-then-quit behaviour in onBackPressed.
     */
    public boolean isDoubleBack = false;
    public long timestamp = 0;
    /**
     * Window in milliseconds within which a second back press quits.
     */
    public long doublepress = 3000;

    /**
     * The View parameter lets this serve as a click handler; the view itself is ignored.
     */
    public void showSortDialog(View view) {
        showSortDialog();
    }

    public void showSortDialog() {
        // Labels are reloaded before each showing, then getSortDialog builds a new dialog.
        sorters = getResources().getStringArray(R.array.trans_con_sort);
        Dialog sortDialog = getSortDialog();
        sortDialog.show();
    }

    public void showFilterDialog(View view) {
        showFilterDialog();
    }

    /**
     * Sorts, applies grouping and pushes the result into the existing adapter. It needs ca from an
     * earlier showResult.
     */
    public void showRefill(List<Infotainment> pl) {
        Log.i(TAG, "showRefill sort by: "+sp.getInt("con_menu_sort_selected", DEFAULT_SORT));
        // Sorting must come before insertGroups, which adds a header wherever the element type
        // changes between neighbours.
        Collections.sort(pl, new MyComparatorB(sp.getInt("con_menu_sort_selected", DEFAULT_SORT)));
        if (filterElements < 2) {
            fb_ll.setVisibility(View.GONE);
        } else {
            fb_ll.setVisibility(View.VISIBLE);
        }
        List<Infotainment> infotainments = insertGroups(pl);
        ca.refill(infotainments);
    }

    /**
     * Full rebuild used by onResume, with a new adapter, unlike refill.
     */
    public void showInfotainmentList() {
        List<Infotainment> pl = getFilteredInfotainmentList();
        showResult(pl);
    }

    /**
     * Sorts and groups like showRefill, then creates a new adapter and rebinds the list view, TTS
     * and audio listeners to it.
     */
    public void showResult(List<Infotainment> pl) {
        Log.i(TAG, "showResult pl: "+pl.size());
        Collections.sort(pl, new MyComparatorB(sp.getInt("con_menu_sort_selected", DEFAULT_SORT)));
        List<Infotainment> infotainments = insertGroups(pl);
        Log.i(TAG, "showResult pl2: "+infotainments.size());

        if (filterElements < 2) {
            fb_ll.setVisibility(View.GONE);
        } else {
            fb_ll.setVisibility(View.VISIBLE);
        }

        ca = new CampaignsAdapter(getApplicationContext(), infotainments);

        // The listeners are rebuilt with the new adapter so playback callbacks update the adapter
        // now on screen.
        ttsController.setListener(new TtsListener(this, ca, ttsController));

        mediaPlayerController.setListener(new AudioPlayListener(this, ca, mediaPlayerController));
        Log.i(TAG, "showResult: "+ca.getListSize());

        c_lv = (ListView) findViewById(R.id.campaign_lv);
        empty = (TextView) findViewById(R.id.empty_con);
        // The empty view is shown by the ListView whenever the adapter has no rows.
        c_lv.setEmptyView(empty);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.list_anim);

        // created but not applied to the list
        LayoutAnimationController anim2 = new LayoutAnimationController(anim, 0.2f);

        c_lv.setAdapter(ca);
        // The media click listener is set after setAdapter and links rows to the TTS and media
        // controllers.
        ca.setMediaClickListener(new InfotainmentMediaClickListener(ttsController, mediaPlayerController));
    }

    /**
     * When launched with a title extra, for example from a notification, opens the matching
     * entry's detail screen and closes this one.
     */
    public void loadFromNotification() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the AsyncTask executor, so the lookup does not block onCreate.
                Intent intent = getIntent();
                if (intent != null) {
                    if (intent.hasExtra("title")) {
                        String title = intent.getStringExtra("title");
                        Logger.log("loadFromNotification intent title: ", title, TAG);
                        Infotainment infotainment = u.getInfotainmentByTitle(title);
                        if (infotainment != null && infotainment.getTitle() != null) {
                            Log.i(TAG, "loadFromNotification infotainment title: " +infotainment.getTitle());
                            // Opens the detail screen only when the stored entry's title equals
                            // the requested one exactly; any other result is ignored.
                            if (infotainment != null && infotainment.getTitle().equals(title)) {
                                Intent detailIntent = new Intent(CampaignsActivity.this, CampaignDetailActivity.class);
                                // NEW_TASK is set on this intent before it is started.
                                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                String json = u.getGson().toJson(infotainment);
                                Log.i(TAG, "extra: "+json);
                                detailIntent.putExtra("data", json);
                                detailIntent.setAction(detailIntent.getAction());
                                // The entry's JSON goes both into the data extra and into u, along
                                // with the entry object itself.
                                u.setTempNvp("data", json);
                                u.setInfotainment(infotainment);
                                startActivity(detailIntent);
                                // This activity finishes after handing over, so back from the
                                // detail screen does not return to this list.
                                finish();
                            }
                        } else {
                            Log.i(TAG, "loadFromNotification: wrong item");
                        }
                    }
                }
            }
        });
    }

    /**
     * True when any location in cl lies within GPS_NEARBY_DISTANCE of lastLocation. cl holds one
     * or more locations separated by |, each parsed with u.locFromString.
     */
    private boolean isNear(String cl) {
        if (lastLocation == null) return false;
        if (cl == null || cl.equals("")) return false;
        String[] latlngs = cl.split("\\|");
        for (String latlng : latlngs) {
            if (u.locFromString(latlng).distanceTo(lastLocation) < GPS_NEARBY_DISTANCE) return true;
        }
        return false;
    }

    /**
     * Reports Bluetooth as enabled. A device without an adapter, where getDefaultAdapter gives
     * null, raises a NullPointerException in the probe call and yields false.
     */
    private boolean isBt() {
        try {
            BluetoothAdapter.getDefaultAdapter().isEnabled();
        } catch (NullPointerException e) {
            return false;
        }
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * Places the top and bottom banners and a popup for a stack key. Example: content gives
     * content:top, content:bottom and content:pop.
     */
    private void handleBanners(String stack) {
        Logger.log("handleBanners: ", stack, TAG);
        if (fu == null) {
            fu = TrmUtils.getInstance(this);
        }
        fu.addBanner(findViewById(R.id.con_main_banner_placeholder_top), stack + ":top", this);
        fu.addBanner(findViewById(R.id.con_main_banner_placeholder_bottom), stack + ":bottom", this);
        fu.addPopup(stack + ":pop", this);
    }

    /**
     * Loads stored campaigns, optionally for filterCategory, restricted by the time filter in u.
     * In nearby mode only campaigns tied to currently seen beacons are kept.
     */
    private List<Campaign> getFilteredCampaignList() {
        Log.i(TAG, "getFilteredCampaignList");
        List<Campaign> cl;
        try {
            if (filterCategory != null && !filterCategory.equals("")) {
                cl = u.getTimeFilteredCampaignList(u.getStoredCampaigns(filterCategory));
            } else {
                cl = u.getTimeFilteredCampaignList(u.getStoredCampaigns());
            }
        } catch (Exception e) {
            cl = u.getStoredCampaigns();
        }
        List<Campaign> cl2 = new ArrayList<>();
        Map<Integer, Integer> testMap = new HashMap<>();
        List<String> nbs = u.getConcurrentBeaconsString();
        Log.i(TAG, "getFilteredCampaignList concurrent beacons: "+Arrays.toString(nbs.toArray()));
        if (sp.getBoolean("con_menu_filter_1", false)) {
            for (Campaign campaign : cl) {
                String beaconRef = campaign.getBeaconRef();
                // beaconRef holds references separated by |. A campaign matching two current
                // beacons is added twice, and getFilteredInfotainmentList's group-ref check keeps
                // only its first copy of each group.
                String[] refs = beaconRef.split("\\|");
                for (String ref : refs) {
                    if (nbs.contains(ref)) {
                        cl2.add(campaign);
                    }
                }
            }
        } else {
            cl2.addAll(cl);
        }
        return cl2;
    }

    /**
     * Builds the displayed list: nearby entries first, then campaign content. Only the first entry
     * seen per group ref is kept, and it records the element types present in cs and
     * filterElements.
     */
    public List<Infotainment> getFilteredInfotainmentList() {
        // Group refs already taken. Nearby entries are processed first, so a nearby entry wins
        // over campaign content with the same group ref.
        List<Integer> result = new ArrayList<>();
        cs.clear();
        List<Campaign> cl = getFilteredCampaignList();
        Log.i(TAG, "getFilteredInfotainmentList cl: "+cl.size());
        // il is the list that gets returned; campaign entries are appended to the nearby results.
        List<Infotainment> il = getNearbyInfotainmentList();
        Log.i(TAG, "getFilteredInfotainmentList il: "+il.size());
        for (Infotainment campaignElement : il) {
            Log.i(TAG, "getFilteredInfotainmentList for il: "+campaignElement.getTitle());
            if (!result.contains(campaignElement.getGroupRef())) {
                result.add(campaignElement.getGroupRef());
                // Types of nearby entries count towards cs whatever their filter state.
                cs.add(campaignElement.getElementType());
            }
        }
        for (Campaign campaign : cl) {
            Log.i(TAG, "getFilteredInfotainmentList for cl: "+campaign.getTitle());
            if (campaign.getCampaignContent() == null) continue;
            for (final Infotainment campaignElement : campaign.getCampaignContent()) {
                // The grid restriction is checked before the group-ref check, so entries of other
                // types never claim a group ref.
                if (fromGrid) {
                    if (campaignElement.getElementType() == categoryFromGrid) {
                        Log.i(TAG, "including categoryFromGrid");
                    } else {
                        Log.i(TAG, "excluding categoryFromGrid");
                        continue;
                    }
                }
                if (!result.contains(campaignElement.getGroupRef())) {
                    result.add(campaignElement.getGroupRef());
                    // An entry hidden from the list still claims its group ref, so later entries
                    // with that ref are skipped too.
                    if (campaignElement.isShowInList()) {
                        // The type is counted before the filter check. Example: two types present
                        // with one switched off still give filterElements 2, so the filter button
                        // stays visible and the type can be switched back on.
                        cs.add(campaignElement.getElementType());
                        if (categoryFilter.containsKey(campaignElement.getElementType())) {
                            if (!categoryFilter.get(campaignElement.getElementType())) {
                                continue;
                            }
                        }
                        il.add(campaignElement);
                    }
                }
            }
        }
        // Every caller that shows the filter button reads this value.
        filterElements = cs.size();
        return il;
    }

    private List<Infotainment> getNearbyInfotainmentList() {
        return getNearbyInfotainmentList(0);
    }

    /**
     * Entries within GPS_NEARBY_DISTANCE of lastLocation when nearby mode is on; otherwise all
     * category-enabled entries. Empty when GPS proximity is disabled in resources or no location
     * is known.
     */
    private List<Infotainment> getNearbyInfotainmentList(int sl) {
        Log.i(TAG, "getNearbyInfotainmentList: "+sl);
        List<Infotainment> result = new ArrayList<>();
        List<Infotainment> res = new ArrayList<>();
        List<Infotainment> intermediateResults = new ArrayList<>();
        // Both early returns give an empty list, so callers can always iterate the result.
        if (!getResources().getBoolean(R.bool.setting_trm_use_gps_proximity)) return result;
        if (lastLocation == null) return res;
        List<Infotainment> il = u.getIlFromCl(getFilteredCampaignList());
        Map<Integer, Boolean> categories2 = new HashMap<>();
        List<String> nb = u.getConcurrentBeaconsString();
        boolean nearby = sp.getBoolean("con_menu_filter_1", false);

        if (nearby) {
            for (Infotainment infotainment : il) {
                // Entries with infotainment type 2 are never taken into this list.
                if (infotainment.getInfotainmentType() == 2) continue;
                Location loc = u.locFromString(infotainment.getLatlng());
                boolean near = isNear(infotainment.getLatlng());
                if (loc != null) Log.i(TAG, "distance: "+((int)loc.distanceTo(lastLocation))+" ("+infotainment.getTitle()+")");
                if (loc != null && near) {
                    // Here a type with no categoryFilter entry is excluded, and the entry must
                    // also be marked to show in the list.
                    if (categoryFilter.get(infotainment.getElementType()) != null && categoryFilter.get(infotainment.getElementType()) && infotainment.isShowInList()) {
                        // From the grid only the chosen element type passes, and the loop moves on
                        // whether or not it matched.
                        if (fromGrid) {
                            if (infotainment.getElementType() == categoryFromGrid) {
                                intermediateResults.add(infotainment);
                                Log.i(TAG, "including category: "+infotainment.getElementType());
                            } else {
                                Log.i(TAG, "excluding category: "+infotainment.getElementType());
                            }
                            continue;
                        }
                        intermediateResults.add(infotainment);
                    }
                }
            }
        } else {
            for (Infotainment infotainment : il) {
                if (infotainment.getInfotainmentType() == 2) continue;

                // From the grid, the chosen type is included without checking categoryFilter or
                // isShowInList.
                if (fromGrid) {
                    if (infotainment.getElementType() == categoryFromGrid) {
                        intermediateResults.add(infotainment);
                        Log.i(TAG, "including category: "+infotainment.getElementType());
                    } else {
                        Log.i(TAG, "excluding category: "+infotainment.getElementType());
                    }
                    continue;
                }
                // Types without a categoryFilter entry are excluded; enabled types need
                // isShowInList as well.
                if (categoryFilter.containsKey(infotainment.getElementType())){
                    if (categoryFilter.get(infotainment.getElementType()) && infotainment.isShowInList()) {
                        intermediateResults.add(infotainment);
                    }
                }
            }
        }
        result.addAll(intermediateResults);
        return result;
    }

    /**
     * In GROUP sort, and only when not from the grid and with at least two element types present,
     * a header entry is placed before each run of one type. Otherwise the list is returned
     * unchanged.
     */
    private List<Infotainment> insertGroups(List<Infotainment> pl) {
        if (!fromGrid && getAmountOfCategories(pl) >= 2 && sp.getInt("con_menu_sort_selected", DEFAULT_SORT) == 3) {
            Log.i(TAG, "insertGroups: sorting by group");
            List<Infotainment> grouped = new ArrayList<>();
            int lastElementType = -1;
            for (Infotainment infotainment : pl) {
                if (lastElementType != infotainment.getElementType()) {
                    // header entry in front of each new element type
                    Infotainment header = new Infotainment();
                    // Header marker: id -999 and the negated element type let the adapter tell
                    // headers from real entries.
                    header.setId(-999);
                    // Example: an entry of type 4 gets a header with element type -4 and that
                    // type's title.
                    header.setElementType(infotainment.getElementType() * -1);
                    // The title comes from u.getElementTypeName, not from this activity's
                    // categoryMap.
                    header.setTitle(u.getElementTypeName(infotainment.getElementType()));
                    grouped.add(header);
                    grouped.add(infotainment);
                    lastElementType = infotainment.getElementType();
                    continue;
                }
                grouped.add(infotainment);
            }
            return grouped;
        }
        return pl;
    }

    /**
     * Redraws the list on the UI thread so it can be called from the broadcast receiver or other
     * threads. Before showResult has set c_lv it does nothing.
     */
    public void updateList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (c_lv == null) {
                    return;
                }
                c_lv.invalidate();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Background mode switches on 30 s after leaving, if the wake setting is on. onResume
        // cancels it when the screen returns sooner.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getResources().getBoolean(R.bool.setting_trm_wake_on)) {
                    u.getBm().setBackgroundMode(true);
                }
            }
        }, 30000);
        // Clears the activity reference held by u while it is not in the foreground; onResume sets
        // it again.
        u.setCampaignActivity(null);
        // Matches the register call in onResume.
        LocaleUtils.getDefault().unregister(this);
        mediaPlayerController.stop();
        mediaPlayerController.release();
        ttsController.stop();
        // Location updates are removed before disconnecting, and initGap reconnects and creates a
        // new listener on resume.
        stopLocationScanning();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        u.setCampaignActivity(this);
        // Cancels a background-mode switch still pending from onPause.
        h.removeCallbacksAndMessages(null);
        if (getResources().getBoolean(R.bool.setting_trm_wake_on)) {
            u.getBm().setBackgroundMode(false);
            // Captured before any nearby toggling on this screen, so only Bluetooth turned on here
            // is turned off later.
            wasBluetoothOn = isBt();
        }
        // categories2 is built from cs, which holds the types of the previous list build and is
        // empty on the first resume. fillCategoryMap below iterates over all filter categories.
        categories = getCategories();
        categories2 = getCategories2(cs);
        // Fewer than two categories makes grouping pointless, so the default sort becomes ALPHA.
        if (categories.length < 2) {
            DEFAULT_SORT = 1;
        }
        sorters = getResources().getStringArray(R.array.trans_con_sort);
        // The filter map must be filled before showInfotainmentList, which reads categoryFilter
        // while filtering.
        fillCategoryMap();
        showInfotainmentList();
        if (!LocaleUtils.getDefault().isRegistered(this)) {
            LocaleUtils.getDefault().register(this);
        }
        // Connects the location client and replaces llis; onConnected then supplies lastLocation.
        initGap();
        // Banners are refreshed on every resume under the content stack.
        handleBanners(STACKNAME);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver created in onCreate listens only while the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
                new IntentFilter("BC_UPDATE_CAMPAIGN")
        );
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver((receiver));
        super.onStop();
    }

    /**
     * Sets the visibility and icons of the map, nearby and grid buttons from the extras and
     * settings.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_campaigns, menu);

        // The nearby icon reflects the stored nearby flag, read before that flag is reset below.
        if (!getResources().getBoolean(R.bool.setting_trm_has_nearby)) {
            menu.findItem(R.id.con_menu_nearby_button).setVisible(false);
        } else {
            if (sp.getBoolean("con_menu_filter_1", false)) {
                menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_on);
            } else {
                menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_off);
            }
        }

        menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
        // With nearby disabled by extra, the icon is forced to off.
        if (!showNearby) menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_off);
        menu.findItem(R.id.con_menu_nearby_button).setVisible(showNearby);
        menu.findItem(R.id.con_menu_grid_button).setVisible(true);

        // Each menu creation clears the nearby flag, so the screen starts with nearby off and the
        // toggle's first press turns it on.
        sp.edit().putBoolean("con_menu_filter_1", false).apply();

        if (fromGrid) {
            if (menu.findItem(R.id.con_menu_map_button) != null)
                menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
            menu.findItem(R.id.con_menu_nearby_button).setVisible(showNearby);
            menu.findItem(R.id.con_menu_grid_button).setVisible(false);
        }
        // getAmountOfCategories runs a full list build. With fewer than two types the grid view is
        // not offered.
        if (getAmountOfCategories() < 2) menu.findItem(R.id.con_menu_grid_button).setVisible(false);
        // Whatever was decided above, the nearby button ends up hidden.
        menu.findItem(R.id.con_menu_nearby_button).setVisible(false);

        return true;
    }

    /**
     * Distinct element types of a freshly built list.
     */
    private Set<Integer> getListOfCategoryTypes() {
        return getListOfCategoryTypes(getFilteredInfotainmentList());
    }

    private Set<Integer> getListOfCategoryTypes(List<Infotainment> pl) {
        Set<Integer> categories = new ArraySet<>();
        for (Infotainment infotainment : pl) {
            categories.add(infotainment.getElementType());
        }
        return categories;
    }

    /**
     * Number of distinct element types in a freshly built list; this rebuilds the list and updates
     * cs.
     */
    private int getAmountOfCategories() {
        return getAmountOfCategories(getFilteredInfotainmentList());
    }

    /**
     * Counts distinct element types in pl. Example: types 2, 2 and 5 give 2.
     */
    private int getAmountOfCategories(List<Infotainment> pl) {
        Set<Integer> categories = new ArraySet<>();
        for (Infotainment infotainment : pl) {
            categories.add(infotainment.getElementType());
        }
        return categories.size();
    }

    private void startPrefs() {}

    /**
     * Handles toolbar actions. Handled cases return early; the rest fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.con_menu_grid_button) {
            // The current extras are forwarded so the grid opens with the same configuration, and
            // this screen finishes.
            Intent intent = new Intent(CampaignsActivity.this, CampaignsGridActivity.class);
            LibConst.SETTING_USE_CON_GRID = true;
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else if (id == R.id.preferences) {
            // startPrefs has an empty body, so this item is then passed to the superclass.
            startPrefs();
        } else if (id == R.id.con_menu_map_button) {
            // no own action for the map button
        } else if (id == R.id.con_menu_nearby_button) {
            // Toggles nearby mode: the flag, icon, Bluetooth, location updates and the refresh
            // timer switch together.
            boolean nearbyOn = !sp.getBoolean("con_menu_filter_1", false);
            Log.i(TAG, "nearbyOn: "+nearbyOn);
            if (nearbyOn) {
                sp.edit().putBoolean("con_menu_filter_1", true).apply();
                item.setIcon(R.drawable.ic_nearby_btn_on);
                u.switchBluetooth(true);
                // The snackbar is anchored on the list view, so it needs c_lv from showResult.
                Snackbar.make(c_lv, "Bluetooth scanning is ON", Snackbar.LENGTH_SHORT).show();
                refill();
                startLocationScanning();
                startRefreshTimer();
            } else {
                sp.edit().putBoolean("con_menu_filter_1", false).apply();
                item.setIcon(R.drawable.ic_nearby_btn_off);
                // Bluetooth is turned off only if it was not already on at resume and an adapter
                // exists.
                if (!wasBluetoothOn && BluetoothAdapter.getDefaultAdapter() != null) {
                    u.switchBluetooth(false);
                    Snackbar.make(c_lv, "Bluetooth scanning is OFF", Snackbar.LENGTH_SHORT).show();
                }
                refill();
                stopLocationScanning();
                stopRefreshTimer();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) { // The "back" arrow in the action bar
            if (drawerLayout != null) drawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else if (item.getItemId() == R.id.con_menu_filter) {
            // The filter item opens the dialog and then still passes through to the superclass
            // call below.
            showFilterDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a side navigation menu built from the drawer XML definition and connects it to the
     * action bar toggle.
     */
    private void addNavigationDrawer() {

        menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                android.R.string.ok,  /* "open drawer" description for accessibility */
                android.R.string.cancel  /* "close drawer" description for accessibility */
        );

        drawerLayout.setDrawerListener(mDrawerToggle);
        // Syncs the toggle's indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();

        View navigationMenu = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            @Override
            public void hideMenu() {
                drawerLayout.closeDrawer(GravityCompat.START);
            }

            @Override
            public void showMenu() {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

            // Drawer width comes from the menu provider, full height, attached at the start edge.
            DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                    menuProvider.getDrawerWidth(this),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.START);

            // Posted to the menu view's queue so the trm_campaign item is selected after the view
            // is set up.
            navigationMenu.post(new Runnable() {
                @Override
                public void run() {
                    menuProvider.onItemSelected(CampaignsActivity.this, "trm_campaign");
                }
            });

        drawerLayout.addView(navigationMenu, params);
    }

    /**
     * With the wake setting on, turns Bluetooth off if it was off at the last resume, then stops
     * the refresh timer.
     */
    @Override
    public void onDestroy() {
        if (getResources().getBoolean(R.bool.setting_trm_wake_on) && !wasBluetoothOn && BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            if (bt.isEnabled()) {
                bt.disable();
            }
        }
        stopRefreshTimer();
        super.onDestroy();

    }

    /**
     * Called once the client connects. It sets lastLocation to the last known fix when permission
     * is granted and location is available, and to null otherwise.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "onConnected");
        // Without either location permission, no location is read.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) ){
            lastLocation = null;
            Log.i(TAG, "onConnected lastLocation: " +lastLocation);
        } else {
            LocationAvailability availability = null;
            try {
                // An exception from the availability query counts as unavailable.
                availability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
            } catch (Exception e) {
                availability = null;
            }
            if (availability != null) {
                LocationAvailability currentAvailability = null;
                try {
                    currentAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
                } catch (Exception e) {
                    currentAvailability = null;
                }
                // a status below 1000 counts as location available
                if (currentAvailability.isLocationAvailable()) {
                    // getLastLocation may return null, which leaves proximity filtering without
                    // results.
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (lastLocation != null) Log.i(TAG, "onConnected lastLocation: " + lastLocation.toString());
                } else {
                    lastLocation = null;
                    Log.i(TAG, "onConnected lastLocation: " +lastLocation);
                }
            } else {
                lastLocation = null;
                Log.i(TAG, "onConnected lastLocation: " +lastLocation);
            }
        }
    }

    /**
     * Suspension and connection failure are ignored; lastLocation keeps its last value.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Creates the location API client on first use and connects it on every call. Connection
     * results arrive in onConnected.
     */
    private void initGap() {
        if (mGoogleApiClient == null) {
            // the API client with the location API and this activity as listener
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        } else {
            mGoogleApiClient.connect();
        }
        // A new listener each time, because onPause removed the previous one. Each fix replaces
        // lastLocation and rebuilds the list.
        llis = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.i(TAG, "onLocationChanged: " +location.toString());
                lastLocation = location;
                refill();
            }
        };

    }
}
