package de.talnolor.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.AppConfig;
import de.talnolor.common.R;

import app.core.ConfiguredTracker;
import app.core.ExternalEventDispatch;
import app.core.ExternalScreenDispatch;
import app.core.FirebaseTrackerBase;
import app.core.KeyedEventDispatch;
import app.core.MappedFirebaseTracker;
import app.core.MappedUsageTracker;
import app.core.ScreenDispatch;
import app.core.XmlCache;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Dispatches screens and events to all configured trackers.
 * <p/>
 * Trackers are configured by the string arrays haf_configured_trackers (tracker types) and
 * haf_tracking_mapping (names of the xml mapping files), which must have the same length.
 * Supported tracker types are external, adjust, google, simple, firebase, atinternet, http and piwik.
 * Further settings are read from resources like haf_piwik_urls, haf_piwik_ids, haf_http_tracker_urls,
 * haf_google_analytics_ids and haf_atinternet_tracker_configs, one entry per tracker of that type.
 */
public class Webbug {


    /**
     * The values are powers of two, so they can be combined as bit flags.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 4;

    /**
     * A representation of a param for the webbug.
     */
    public static final class Param {
	public String key;
	public String value;

	public Param(String key, String value) {
	    this.key = key;
	    this.value = value;
	}
    }

    /**
     * Creates a map with props for a webbug.
     */
    @NonNull
    public static HashMap createParams(@Nullable Param... params) {
        // A null array or null entries are skipped. A later param with the same key overwrites an
        // earlier one.
        HashMap map = new HashMap();
	if (params != null) {
	    for (Param param : params) {
		if (param != null)
		    map.put(param.key, param.value);
	    }
	}
	return map;
    }

    /**
     * Null means not initialized or already stopped. stopTrackersIfIdle sets it back to null so a
     * later initTrackers builds a new list.
     */
    public static ArrayList trackers;
    /**
     * Session keys are handed out in increasing order from this start value.
     */
    public final static AtomicInteger sessionCounter = new AtomicInteger(666);
    // keys of the currently open sessions
    public final static HashSet openSessions = new HashSet();
    // whether the sessions of the trackers have been started
    public static boolean sessionStarted = false;

    /**
     * Trackers are stopped only when no key is open, trackers exist and their sessions were
     * started. Afterwards every dispatch does nothing until initTrackers runs again.
     */
    public static synchronized void stopTrackersIfIdle() {
        if (!openSessions.isEmpty() || trackers == null
                || !sessionStarted) {
            return;
        }
        for (ConfiguredTracker tracker : (ArrayList<ConfiguredTracker>) trackers) {
            tracker.endSession();
        }

        trackers = null;
        sessionStarted = false;
    }

    /**
     * Not synchronized itself; the public track methods hold the class lock when calling it. With
     * no trackers the dispatch is dropped.
     */
    public static void dispatchToTrackers(Consumer<ConfiguredTracker> c) {
        if (trackers == null) {
            return;
        }
        if (!sessionStarted) {
            // The key opened here is not kept, so only forceEndSession removes it again.
            startSession();
        }
        for (ConfiguredTracker tracker : (ArrayList<ConfiguredTracker>) trackers) {
            c.accept(tracker);
        }
    }

    /**
     * An unknown or already closed key has no effect.
     */
    public static synchronized void endSession(final int sessionKey) {
        if (!openSessions.contains(sessionKey)) {
            return;
        }
        openSessions.remove(sessionKey);
        stopTrackersIfIdle();
    }

    /**
     * Drops every open key so the trackers stop even if some callers never ended their sessions.
     */
    public static synchronized void forceEndSession() {
        openSessions.clear();
        stopTrackersIfIdle();
    }

    /**
     * Initializes registered trackers based on configuration (tracking config
     * resources in strings).
     */
    public static void initTrackers(Context context) {
        if (trackers != null) {
	        // return if trackers are already initiated
	        return;
        }
        ArrayList trackerList = new ArrayList();

        // mapping configs loaded so far, shared by the trackers
        HashMap trackingConfigCache = new HashMap();

        String[] trackerTypes = context.getResources().getStringArray(R.array.haf_configured_trackers);
        String[] trackingMapping = context.getResources().getStringArray(R.array.haf_tracking_mapping);

        // each configured tracker needs a mapping config
        if (trackerTypes.length != trackingMapping.length) {
            Log.e("TRACKING", "Mismatch: No. of configured trackers != no. of mapping configs! No trackers initialized!");
        } else {
            // Each counter indexes that type's settings array. The second "piwik" entry reads
            // haf_piwik_urls[1] and haf_piwik_ids[1].
            int piwikCount = 0;
            int gaCount = 0;
            int adjustCount = 0;
            int firebaseCount = 0;
            int atticsCount = 0;
            int externalCount = 0;
            int httpCount = 0;

            // initialize and construct trackers
            for (int i = 0; i < trackerTypes.length; i++) {
                String typeId = trackerTypes[i];
                String mappingId = trackingMapping[i];

                // check for null/empty tracking mapping config id
                if (mappingId == null || "".equals(mappingId)) {
                    /* illegal state: a tracker was registered without configuration, omit it */
                    Log.e("TRACKING",
                            "No mapping file specified for tracker " + typeId + "[" + i + "]");
                } else {

                    int mappingResId = context.getResources().getIdentifier(mappingId, "xml", context.getPackageName());
                    // getIdentifier returns 0 when no xml resource with that name exists.
                    if (mappingResId == 0) {
                        /* no such mapping file: omit the tracker because mapping config is missing */
                        Log.e("TRACKING", "No such mapping file: " + mappingId + ".xml for tracker: " + typeId + "[" + i + "]");
                        continue;
                    }

                    switch (typeId) {
                        case "external":
                            // Post-increment means only the first "external" entry sees 0 and is
                            // added; later ones are logged and skipped. Adjust and firebase follow
                            // the same rule.
                            if (externalCount++ < 1) {
                                UsageTracker mTracker = ExternalUsageTracker.getInstance();
                                trackerList.add(new MappedUsageTracker(mTracker, XmlCache.getOrLoadXml(trackingConfigCache, context,
                                        mappingResId)));
                            } else {
                                Log.e("TRACKING", "Only one ExternalTracker instance allowed");
                            }
                            break;
                        case "piwik":
                            try {
                                String url = context.getResources().getStringArray(R.array.haf_piwik_urls)[piwikCount];
                                int siteId = context.getResources().getIntArray(R.array.haf_piwik_ids)[piwikCount];
                                // The class and constructor are looked up by name at runtime. If
                                // either is missing, the catch below logs it and skips only this
                                // tracker.
                                Class<? extends UsageTracker> trackerclass = Class.forName(
                                        "de.talnolor.tracking.PiwikUsageTracker").asSubclass(UsageTracker.class);
                                Constructor ct = trackerclass.getConstructor(Context.class,
                                        String.class, int.class);
                                UsageTracker tracker = (UsageTracker) ct.newInstance(context, url, siteId);
                                trackerList.add(new MappedUsageTracker(tracker, XmlCache.getOrLoadXml(trackingConfigCache, context,
                                        mappingResId)));
                            } catch (ArrayIndexOutOfBoundsException e) {
                                Log.e("TRACKING", "No URL or Site ID specified for Piwik Tracker [" + (piwikCount) + "]", e);
                            } catch (Exception e) {
                                Log.e("TRACKING", "No valid tracking library for Piwik", e);
                            }
                            // The counter is increased after the try, so a failed piwik entry
                            // still uses up its index and the next entry reads the next slot.
                            piwikCount++;
                            break;
                        case "google":
                            try {
                                // The counter is increased inside the index, so the log below
                                // subtracts one to name the missing slot.
                                String trackingId = context.getResources().getStringArray(R.array.haf_google_analytics_ids)[gaCount++];
                                Class<? extends UsageTracker> trackerclass = Class.forName("de.talnolor.tracking.GoogleAnalyticsUsageTracker").asSubclass(UsageTracker.class);
                                Constructor ct = trackerclass.getConstructor(Context.class, String.class);
                                UsageTracker tracker = (UsageTracker) ct.newInstance(context, trackingId);
                                trackerList.add(new MappedUsageTracker(tracker, XmlCache.getOrLoadXml(trackingConfigCache, context,
                                        mappingResId)));
                            } catch (ArrayIndexOutOfBoundsException e) {
                                Log.e("TRACKING", "No tracking ID specified for GA Tracker [" + (gaCount - 1) + "]", e);
                            } catch (Exception e) {
                                Log.e("TRACKING", "No valid tracking library for Google Analytics", e);
                            }
                            break;
                        case "http":
                            try {
                                // Unlike the other types there is no catch-all here, only the
                                // missing-URL case is handled.
                                String url = context.getResources().getStringArray(R.array.haf_http_tracker_urls)[httpCount++];
                                trackerList.add(new MappedUsageTracker(new HttpUsageTracker(context, url),
                                        XmlCache.getOrLoadXml(trackingConfigCache, context,
                                                mappingResId)));
                            } catch (ArrayIndexOutOfBoundsException e) {
                                Log.e("TRACKING", "No URL specified for http Tracker [" + (httpCount - 1) + "]", e);
                            }
                            break;
                        case "adjust":
                            if (adjustCount++ < 1) {
                                try {
                                    Class<? extends UsageTracker> trackerclass = Class.forName(
                                            "de.talnolor.tracking.AdjustTracker").asSubclass(UsageTracker.class);
                                    Constructor ct = trackerclass.getConstructor(
                                            Context.class, String.class, boolean.class);
                                    UsageTracker T = (UsageTracker) ct.newInstance(context,
                                            context.getString(R.string.haf_adjust_tracker_token), context.getResources().getBoolean(R.bool.haf_adjust_tracker_test_environment));
                                    trackerList.add(new MappedUsageTracker(T, XmlCache.getOrLoadXml(trackingConfigCache, context,
                                            mappingResId)));
                                } catch (Exception e) {
                                    Log.e("TRACKING", "No valid tracking library for Adjust", e);
                                }
                            } else {
                                Log.e("TRACKING", "Only one AdjustTracker instance allowed");
                            }
                            break;
                        case "simple":
                            UsageTracker simpleT = new SimpleUsageTracker();
                            trackerList.add(new MappedUsageTracker(simpleT, XmlCache.getOrLoadXml(trackingConfigCache, context,
                                    mappingResId)));
                            break;
                        case "firebase":
                            if (firebaseCount++ < 1) {
                                try {
                                    Class<? extends FirebaseTrackerBase> trackerclass = Class.forName(
                                            "de.talnolor.tracking.FirebaseTracker").asSubclass(FirebaseTrackerBase.class);
                                    Constructor ct = trackerclass.getConstructor(
                                            Context.class);
                                    FirebaseTrackerBase mobFirebase = (FirebaseTrackerBase) ct.newInstance(context);
                                    trackerList.add(new MappedFirebaseTracker(mobFirebase, XmlCache.getOrLoadXml(trackingConfigCache, context,
                                            mappingResId)));
                                } catch (Exception e) {
                                    Log.e("TRACKING", "No valid tracking library for Firebase Analytics", e);
                                }
                            } else {
                                Log.e("TRACKING", "Only one FirebaseTracker instance allowed");
                            }
                            break;
                        case "atinternet":
                            try {
                                String trackingConfig = context.getResources().getStringArray(R.array.haf_atinternet_tracker_configs)[atticsCount];
                                Class<? extends UsageTracker> trackerclass = Class.forName("de.talnolor.tracking.ATUsageTracker").asSubclass(UsageTracker.class);
                                // getConstructor matches parameter types exactly, so the boxed
                                // Integer here must match the tracker's constructor. The int
                                // counter is autoboxed on the call.
                                Constructor ct = trackerclass.getConstructor(Context.class, String.class, Integer.class);
                                UsageTracker tracker = (UsageTracker) ct.newInstance(context, trackingConfig, atticsCount);
                                trackerList.add(new MappedUsageTracker(tracker, XmlCache.getOrLoadXml(trackingConfigCache, context,
                                        mappingResId)));
                            } catch (ArrayIndexOutOfBoundsException e) {
                                Log.e("TRACKING", "No tracking config specified for ATInternet Tracker [" + atticsCount + "]", e);
                            } catch (Exception e) {
                                Log.e("TRACKING", "No valid tracking library for ATInternet", e);
                            }
                            atticsCount++;
                            break;
                        default:
                            Log.e("TRACKING", "Unknown tracker type: " + typeId);
                            break;
                    }
                } // end else
            } // end for
        } // end else
        // save trackers
        trackers = trackerList;
    }

    /**
     * Opens a session and returns its key. The sessions of the trackers are started
     * once, if the app configuration allows it.
     */
    public static synchronized int startSession() {
        int sessionKey;
        // Re-entering the monitor this synchronized method already holds is allowed and adds no
        // further locking. getAndIncrement is atomic on its own.
        synchronized (Webbug.class) {
            // this should be atomic but we will do it hard to be sure
            synchronized (Webbug.class) {
                sessionKey = sessionCounter.getAndIncrement();
            }
        }
        // start the sessions of the trackers only once, when they exist (initTrackers, and not
        // stopped since); a later dispatch starts them otherwise
        if (!sessionStarted && trackers != null && AppConfig.getInstance().isTrackingAllowed()) {
            for (ConfiguredTracker tracker : (ArrayList<ConfiguredTracker>) trackers) {
                tracker.startSession();
            }
            sessionStarted = true;
        }
        // The caller must hand this key to endSession, or the trackers are never stopped.
        openSessions.add(sessionKey);
        return sessionKey;
    }

    /**
     * Tracks an event with the given params.
     *
     * @param event  the event name
     * @param params params to submit
     */
    public static synchronized void trackEvent(String event, Param... params) {
        // Each track method wraps its arguments in a dispatch object applied to every tracker.
        // Without initialized trackers it is dropped.
        dispatchToTrackers(new KeyedEventDispatch(event, null, params));
    }

    /**
     * Tracks an external event.
     *
     * @param tabId   first identifier of the event
     * @param screen  second identifier of the event
     * @param options map with additional options
     */
    public static synchronized void trackExternalEvent(@NonNull String tabId, @NonNull String screen, @NonNull Map<String, String> options) {
        dispatchToTrackers(new ExternalEventDispatch(tabId, screen, options));
    }

    /**
     * Tracks an external screen.
     *
     * @param context the activity showing the screen
     * @param tabId   first identifier of the screen
     * @param screen  second identifier of the screen
     * @param options map with additional options
     */
    public static synchronized void trackExternalScreen(@NonNull Activity context, @NonNull String tabId, @NonNull String screen, @NonNull Map<String, String> options) {
        dispatchToTrackers(new ExternalScreenDispatch(context, tabId, screen, options));
    }

    /**
     * Tracks a screen of the given activity.
     *
     * @param context the activity showing the screen
     * @param screen  a name for the screen
     * @param params  params to submit
     */
    public static synchronized void trackScreen(@NonNull Activity context, @Nullable String screen, @Nullable Param... params) {
        dispatchToTrackers(new ScreenDispatch(context, screen, params));
    }

    /**
     * Tracks an event with an additional key.
     *
     * @param event  the event name
     * @param key    the additional key
     * @param params params to submit
     */
    public static synchronized void trackEvent(final String event,
                                               final String key, final Param... params) {
        dispatchToTrackers(new KeyedEventDispatch(event, key, params));
    }


}
