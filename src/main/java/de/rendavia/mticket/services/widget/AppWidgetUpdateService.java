/*
 * Builds the rows of a home-screen products widget from saved favorites and the selected product
 * category, then prices each row on a background thread. onStartCommand starts a ProductsUpdate
 * for widget type 2. Its work runs on a HandlerThread and reports back through MainHandler on the
 * main thread, which refreshes the widget and, at the end, releases the start id and schedules or
 * removes later updates. A newer start cancels the running update through its CancelToken, and the
 * row writes made after the list is built sit in blocks synchronized on that token. Rows whose
 * location field needs a geo lookup can wait through a two-stage timeout before they are priced.
 */
package de.rendavia.mticket.services.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.core.push.PushNotificationBuilder;
import de.rendavia.mticket.Cancellable;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.FavoriteInfo;
import de.rendavia.mticket.model.cart.CartPriceRequest;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.CartRequest;
import de.rendavia.mticket.model.cart.CartPriceResponse;
import de.rendavia.mticket.model.location.LocationModel;
import de.rendavia.mticket.model.product.Favorite;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.PersonalTopSeller;
import de.rendavia.mticket.model.widget.WidgetItem;
import de.rendavia.mticket.request.geo.GeoLocationRequest;
import de.rendavia.mticket.request.price.PriceRequest;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.favorite.FavoriteDao;
import de.rendavia.mticket.store.product.ProductDao;
import de.rendavia.mticket.favorite.PersonalTopSellerDao;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.util.JsonUtils;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.common.LocationUtils;
import de.rendavia.mticket.util.UrlUtils;
import de.rendavia.mticket.view.BlockManager;
import de.rendavia.mticket.view.FieldContainer;
import de.rendavia.mticket.view.ProductFieldView;
import de.rendavia.mticket.view.callback.FieldCallback;
import de.rendavia.mticket.view.field.LocationField;
import de.rendavia.ticketkauf.service.ServiceExecutor;
import de.rendavia.ticketkauf.service.ServiceResponse;
import de.tickeos.mobile.android.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AppWidgetUpdateService extends Service {

    public static final String ACTION_UPDATE_WIDGET = AppWidgetUpdateService.class.getName() + ".UPDATE_WIDGET";
    /**
     * Sent through LocalBroadcastManager by updateList each time the widget list is refreshed.
     */
    public static final String ACTION_STATE_CHANGE = AppWidgetUpdateService.class.getName() + ".STATE_CHANGE";
    /**
     * Read in onStartCommand. Only 2 starts an update; any other value, including -1 when the
     * extra is missing, finishes the request at once.
     */
    public static final String EXTRA_WIDGET_TYPE = AppWidgetUpdateService.class.getName() + ".WIDGET_TYPE";
    /**
     * Cap on widget rows. Favorites fill it first and products of the selected category take
     * whatever room is left.
     */
    private static final int MAX_ITEMS = 10;
    /**
     * First and second waits for a location fix. postLocationTimeout shortens either one to what
     * is left of LOCATION_TOTAL_TIMEOUT_MS since the update started, but never below
     * LOCATION_MIN_TIMEOUT_MS.
     */
    private static final long LOCATION_FIRST_TIMEOUT_MS = 3000L;
    private static final long LOCATION_SECOND_TIMEOUT_MS = 10000L;
    private static final long LOCATION_MIN_TIMEOUT_MS = 500L;
    private static final long LOCATION_TOTAL_TIMEOUT_MS = 30000L;
    static final String TAG = AppWidgetUpdateService.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy. init reads it to tell whether pending rows belong
     * to a live update or were left behind.
     */
    private static boolean sRunning = false;
    /**
     * MainHandler message codes. MSG_FINISH carries the start id in arg1 and a 1/0 "has items"
     * flag in arg2.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_FINISH = 2;

    private Handler mMainHandler;
    private Handler mWorkerHandler;
    private Looper mHandlerLooper;
    private HandlerThread mThread;
    /**
     * Newest start id seen. finishRequest passes it to stopSelfResult, so the service stops only
     * if no later start has arrived.
     */
    private int mLastStartId = -1;
    /**
     * Start ids whose work is still open. The service stops once this set is empty.
     */
    private final SparseBooleanArray mRunningIds = new SparseBooleanArray();
    /**
     * The one update allowed to run. A new start cancels it; MSG_FINISH and
     * cancelCurrentProductsRefresh set it back to null.
     */
    private ProductsUpdate mCurrentRefresh;

    private AppWidgetItemPeer mItemPeer;
    private FavoriteDao mFavoritePeer;
    private PersonalTopSellerDao mPersonalTopSellerPeer;
    private ProductDao mProductPeer;

    /**
     * With no service instance alive, any rows still marked as loading cannot finish, so they are
     * reset here.
     */
    public static void init(Context context) {
        if (!sRunning) {
            stopLeakedProgress(context);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AppWidgetUpdateService.class));
    }

    /**
     * Rows with a pending location but no station get the pending flag cleared, and rows with a
     * null price get "". Null means not yet priced, while "" is also what requestPrice returns
     * when no price could be got. Changed rows are written back in one batch.
     */
    private static void stopLeakedProgress(Context context) {
        AppWidgetItemPeer itemPeer = new AppWidgetItemPeer(context);

        List<WidgetItem> items = new ArrayList<>();
        for (WidgetItem item : itemPeer.queryAll(null, true, null)) {
            boolean dirty = false;
            if (item.isLocationPending() && item.getStation() == null) {
                dirty = true;
                item.clearLocationPending();
            }
            if (item.getPrice() == null) {
                dirty = true;
                item.setPrice("");
            }
            if (dirty) {
                items.add(item);
            }
        }

        // Writes and refreshes the widget only when at least one row was changed.
        if (!items.isEmpty()) {
            itemPeer.insertAll(items);
            ProductsAppWidgetProvider.refreshProductsList(context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 26+ the service runs in the foreground with the ongoing sync notification for as
        // long as it lives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(5555, buildForegroundNotification());
        }

        BackendManager.getInstance();
        sRunning  = true;
    }

    private Notification buildForegroundNotification() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Set application notification channel on Android 8+ (API 26+)
            String channel = PushNotificationBuilder.CHANNEL_ID;
            builder = new NotificationCompat.Builder(this, channel);
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setOngoing(true)
                .setContentTitle(getString(R.string.notification_sync_widget_title))
                .setContentText(getString(R.string.notification_download_resources_message))
                .setSmallIcon(R.drawable.sync_notification_anim)
                .setTicker(getString(R.string.notification_download_resources_title));

        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start id is recorded before dispatch, so finishRequest can tell when all of them
        // are done.
        mRunningIds.append(startId, true);
        mLastStartId = startId;

        super.onStartCommand(intent, flags, startId);
        int widgetType = intent.getIntExtra(EXTRA_WIDGET_TYPE, -1);
        switch (widgetType) {
            case 2:
                // Stores the uptime of the latest update request in preferences.
                MobileShopPrefs.put(this,
                        MobileShopPrefKey.WIDGET_UPDATE_UPTIME,
                        Long.valueOf(SystemClock.uptimeMillis()));
                startProductsUpdate(startId);
                break;

            default:
                LogCat.i(TAG, "onStartCommand: unknown type: " + widgetType);
                finishRequest(startId);
        }

        // Not sticky, so the system does not restart the service after its process is killed.
        // Leftover pending rows are then reset through init.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sRunning  = false;
        // Cancelling also resets half-updated rows through stopLeakedProgress. Quitting the looper
        // then ends the worker thread.
        cancelCurrentProductsRefresh();
        if (mHandlerLooper != null) {
            mHandlerLooper.quit();
            mHandlerLooper = null;
            mWorkerHandler = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only one update runs at a time. If one is active it is cancelled, which releases its start
     * id. Otherwise this is the first run since creation (or the previous run finished), so the
     * DAOs and the worker thread are created lazily and then reused.
     */
    private void startProductsUpdate(int startId) {
        if (mCurrentRefresh != null) {
            mCurrentRefresh.cancel();
        } else {
            if (mItemPeer == null) {
                mItemPeer = new AppWidgetItemPeer(this);
            }
            if (mFavoritePeer == null) {
                mFavoritePeer = new FavoriteDao(this, DatabaseProvider.getInstance(this));
            }
            if (mPersonalTopSellerPeer == null) {
                mPersonalTopSellerPeer = new PersonalTopSellerDao(this, DatabaseProvider.getInstance(this));
            }
            if (mProductPeer == null) {
                mProductPeer = new ProductDao(this, DatabaseProvider.getInstance(this));
            }
            if (mWorkerHandler == null) {
                mThread = new HandlerThread("WidgetUpdater");
                mThread.start();
                mHandlerLooper = mThread.getLooper();
                mWorkerHandler = new Handler(mHandlerLooper);
                mMainHandler = new MainHandler(this);
            }
        }

        // The update is built on the main thread; execute only posts its work to the worker
        // handler.
        ProductsUpdate update = new ProductsUpdate(startId);
        update.execute();
        mCurrentRefresh = update;
    }

    /**
     * The token travels with the message, so MainHandler can drop refreshes from an update that
     * has since been cancelled.
     */
    private void postRefresh(Cancellable token) {
        mMainHandler.obtainMessage(MSG_REFRESH, token)
                .sendToTarget();
    }

    private void postFinish(Cancellable token, int startId, int hasItems) {
        mMainHandler.obtainMessage(MSG_FINISH, startId, hasItems, token)
                .sendToTarget();
    }

    private void updateList() {
        ProductsAppWidgetProvider.refreshProductsList(this);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(ACTION_STATE_CHANGE));
    }

    /**
     * Example: starts 1 and 2 arrive, and start 1's update is cancelled by start 2, which removes
     * id 1. When update 2 finishes, the set is empty and stopSelfResult(2) stops the service.
     */
    private void finishRequest(int id) {
        mRunningIds.delete(id);
        if (mRunningIds.size() <= 0) {
            stopSelfResult(mLastStartId);
        }
    }

    /**
     * Cancelling here leaves rows half-updated, so stopLeakedProgress resets them right away.
     */
    private void cancelCurrentProductsRefresh() {
        if (mCurrentRefresh != null) {
            mCurrentRefresh.cancel();
            mCurrentRefresh = null;
            stopLeakedProgress(AppWidgetUpdateService.this);
        }
    }

    /**
     * cancel is synchronized on the token, which is the same monitor the update's
     * synchronized(mCancel) blocks use. A cancel therefore waits for a write in progress, and once
     * it returns no later write gets past its cancellation check.
     */
    private static class CancelToken implements Cancellable {

        private boolean mCancelled = false;

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        public synchronized void cancel() {
            mCancelled = true;
        }
    }

    /**
     * One widget refresh pass. It runs on the worker thread and listens for a location fix when a
     * row needs the nearest station.
     */
    class ProductsUpdate implements LocationListener {

        /**
         * Location states, whose order matters: NONE means no fix was requested; REQUESTED waits
         * for the first timeout; LASTRESORT has priced location rows without a fix and waits for
         * the second timeout; RECEIVED means a fix arrived. updateLocationItems relies on this
         * order by comparing against LOC_RECEIVED.
         */
        private static final int LOC_NONE = 0;
        private static final int LOC_REQUESTED = 1;
        private static final int LOC_LASTRESORT = 2;
        private static final int LOC_RECEIVED = 3;

        /**
         * Themed wrapper, so product field views can be built from the service without an
         * activity.
         */
        private final Context mViewContext;
        private final CancelToken mCancel;
        private final int mStartId;
        /**
         * Kept so cancel can remove the start work if it has not begun yet.
         */
        Runnable mStartRunnable;
        /**
         * mWidgetItems, mProducts and mFieldHandlers are parallel and indexed by row position.
         * Favorites fill the first positions, so mFavorites is indexed the same way. Type 3 rows
         * are found in mPersonalTopSellers at their position minus the number of favorites.
         */
        private final List<WidgetItem> mWidgetItems = new ArrayList<>();
        private final List<Product> mProducts = new ArrayList<>();
        private final List<FieldContainer> mFieldHandlers = new ArrayList<>();
        /**
         * Rows waiting for a nearest-station lookup, keyed by row position so their field
         * containers can be found in mFieldHandlers.
         */
        private final SparseArray<WidgetItem> mLocationItems = new SparseArray<>();
        private List<Favorite> mFavorites;
        private List<PersonalTopSeller> mPersonalTopSellers;
        long mStartTime;
        int mLocationState = LOC_NONE;
        private BlockManager mBlockManager;
        /**
         * Runs on the worker handler when a location wait expires. After the first wait, location
         * rows are priced with whatever they hold and a second wait starts; after the second wait,
         * their stations are cleared and the update finishes.
         */
        private Runnable mLocationTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                switch (mLocationState) {
                    case LOC_REQUESTED:
                        if (!updateLocationItems()) {
                            finish();
                        }
                        break;
                    case LOC_LASTRESORT:
                        updateLocationItemLocations(null);
                        finish();
                        break;
                    default:
                        LogCat.i(TAG, "run: invalid state: " + mLocationState);
                }
            }
        };

        private String mGeoUrl;

        @UiThread
        @SuppressLint("RestrictedApi")
        public ProductsUpdate(int startId) {
            mStartId = startId;
            mCancel = new CancelToken();
            mViewContext = new ContextThemeWrapper(AppWidgetUpdateService.this, R.style.ThemeDefault);
        }

        @UiThread
        public void execute() {
            Runnable action = new Runnable() {
                @Override
                public void run() {
                    // cancel interrupts the shared worker thread. Clearing the flag here keeps an
                    // interrupt meant for a cancelled update from reaching this one.
                    Thread.interrupted();
                    mStartRunnable = null;
                    mStartTime = SystemClock.elapsedRealtime();
                    // false means the pass is complete or was cancelled, so it ends here. true
                    // means a location timeout is pending and will call finish later.
                    if (!performProductsUpdate()) {
                        finish();
                    }
                }
            };
            mWorkerHandler.post(action);
            mStartRunnable = action;
        }

        @UiThread
        private void cancel() {
            // The token is cancelled first, so any message this update has already queued is
            // ignored by MainHandler.
            mCancel.cancel();
            mWorkerHandler.removeCallbacks(mStartRunnable);
            // This update's own MSG_FINISH will be dropped because its token is cancelled, so its
            // start id is released here instead.
            finishRequest(mStartId);
            mThread.interrupt();
        }

        final void finish() {
            // Location updates are removed only when a location state was entered and a location
            // permission is granted.
            if (mLocationState != LOC_NONE && checkGeoPermission()) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.removeUpdates(this);
            }
            // arg2 tells MainHandler whether to schedule the next periodic update (rows exist) or
            // remove it (no rows).
            postFinish(mCancel, mStartId, !mWidgetItems.isEmpty() ? 1 : 0);
        }

        final boolean performProductsUpdate() {
            if (mCancel.isCancelled()) {
                return false;
            }
            createItems();
            // With nothing to show, the stored rows are deleted and the widget is refreshed empty.
            // finish then reports 0 items, so periodic updates are removed.
            if (mWidgetItems.isEmpty()) {
                mItemPeer.deleteAll(null, true);
                postRefresh(mCancel);
                return false;
            }
            FrameLayout content = new FrameLayout(mViewContext);
            mBlockManager = new BlockManager(null, content, false);
            for (int i = 0; i < mWidgetItems.size(); i++) {
                if (mCancel.isCancelled()) {
                    return false;
                }
                // Rows whose product is not in the local store are dropped from every parallel
                // list to keep positions aligned. Example: with [fav A, fav B, product C], if B
                // has no product, index 1 is removed from the items, products and favorites lists,
                // i goes back to 0, and the next pass handles C at index 1.
                Product product = getProductByPos(i);
                if (product == null) {
                    WidgetItem removed = mWidgetItems.remove(i);
                    mProducts.remove(i);
                    if (removed.getType() == 2) {
                        mFavorites.remove(i);
                    } else if (removed.getType() == 3) {
                        mPersonalTopSellers.remove(i - mFavorites.size());
                    }
                    i--; // we have moved item => go again to this position
                    continue;
                }

                FieldContainer container = createFields(product);
                mFieldHandlers.add(container);

                WidgetItem item = mWidgetItems.get(i);
                // Favorites restore their saved field values from JSON. Top-seller rows restore
                // theirs from their cart product turned into a JSON tree.
                if (item.getType() == 2) {
                    String favoriteJson = mFavorites.get(i).getValuesJson();
                    container.setFieldValues(JsonUtils.toFieldValues(new JsonParser().parse(favoriteJson)));
                } else if (item.getType() == 3) {
                    CartProduct cartProduct = mPersonalTopSellers.get(i - mFavorites.size()).getCartProduct();
                    container.setFieldValues(JsonUtils.toFieldValues((JsonObject)JsonUtils.getGson().toJsonTree(cartProduct)));
                }

                // May mark the row as waiting for a location and request a fix. This happens
                // before the rows are first saved, so the pending flag is stored with them.
                checkForLocationField(i, item, container);
            }

            // Checking and writing under the token's lock means a cancel that has returned can
            // never be followed by this write.
            synchronized (mCancel) {
                if (mCancel.isCancelled()) {
                    return false;
                }

                // The whole list is written before any price is fetched, so the widget can show
                // rows at once and fill in prices one by one.
                mItemPeer.replaceList(mWidgetItems);
            }

            postRefresh(mCancel);

            for (int i = 0; i < mWidgetItems.size(); i++) {
                // Rows waiting for a nearest station are skipped here; updateLocationItems prices
                // them after a fix or the first timeout.
                if (mLocationState != LOC_NONE && mLocationItems.indexOfKey(i) >= 0) {
                    continue;
                }

                if (!updateItem(i, mWidgetItems.get(i))) {
                    return false;
                }

                postRefresh(mCancel);
            }

            // Only a pending location wait keeps the pass open; otherwise the caller finishes it.
            if (mLocationState != LOC_NONE) {
                postLocationTimeout(true);
            } else {
                return false;
            }

            return true;
        }

        /**
         * Queries all favorites and takes up to MAX_ITEMS of them as type 2 rows, with their
         * products left null until resolved later. The remaining slots go to type 1 rows from the
         * selected category. mFavorites keeps the full queried list, whose first entries line up
         * with the first row positions.
         */
        private void createItems() {
            ArrayList<Favorite> favorites = mFavoritePeer.queryFavorites();
            BackendManager.getInstance();
            BackendManager.getCurrentBackend();
            int count = 0;
            for (Favorite favorite : favorites) {
                FavoriteInfo favoriteInfo = FavoriteInfo.from(favorite);
                String subtitle = favoriteInfo != null ? favoriteInfo.getSubtitle() : null;
                WidgetItem item = new WidgetItem(-1, count, 0,
                        2, favorite.getId(), null, favorite.getName(), subtitle, null);
                mWidgetItems.add(item);
                mProducts.add(null);
                count++;
                if (count >= MAX_ITEMS) {
                    break;
                }
            }

            if (count < MAX_ITEMS) {
                BackendManager.getInstance();
                BackendManager.getCurrentBackend();

                // -98 is used when no category has been selected.
                int categoryId = MobileShopPrefs.getInt(mViewContext,
                        MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID,
                        -98);
                for (Product product : mProductPeer.queryByCategory(categoryId)) {
                    WidgetItem item = new WidgetItem(-1, count, 0,
                            1, product.getId(), null, product.getName(), product.getDescription(), null);
                    mWidgetItems.add(item);
                    mProducts.add(product);
                    count++;
                    if (count >= MAX_ITEMS) {
                        break;
                    }
                }
            }

            mFavorites = favorites;
        }

        @Override
        public void onLocationChanged(Location location) {
            // The pending wait is removed so the timeout cannot also run for this fix.
            mWorkerHandler.removeCallbacks(mLocationTimeoutRunnable);
            mLocationState = LOC_RECEIVED;
            // All location rows get the station nearest to this fix. false means the update was
            // cancelled.
            if (!updateLocationItemLocations(location)) {
                finish();
                return;
            }

            if (mLocationState != LOC_LASTRESORT) {
                if (!updateLocationItems()) {
                    finish();
                }
            } else {
                finish();
            }
        }

        /**
         * Asks the geo service at mGeoUrl for stations near the location and returns the closest
         * one after sorting by distance. Returns null on a malformed URL, cancellation, a missing
         * or non-200 response, or an empty result.
         */
        private LocationModel requestNearestStation(Location location) {
            GeoLocationRequest request;
            try {
                request = GeoLocationRequest.create(AppWidgetUpdateService.this,
                        UrlUtils.toUrl(mGeoUrl).toString(), location);
            } catch (MalformedURLException e) {
                LogCat.stackTrace(TAG, e);
                return null;
            }

            if (mCancel.isCancelled()) {
                return null;
            }

            ServiceResponse serviceResponse = ServiceExecutor
                    .execute(AppWidgetUpdateService.this, request, mCancel);

            if (serviceResponse != null && serviceResponse.getResult().getHttpResponse().getStatusCode() == 200) {
                List<LocationModel> stations = (List<LocationModel>) serviceResponse.getData();
                if (stations != null && stations.size() > 0) {
                    stations = LocationUtils.sortByDistance(stations, location);
                    return stations.get(0);
                }
            }
            return null;
        }

        final boolean updateLocationItemLocations(Location location) {
            // A null location skips the lookup, so every location row gets a null station.
            LocationModel station = location != null ? requestNearestStation(location) : null;
            List<WidgetItem> locationChanges = new ArrayList<>();
            // The single station, or null, is written into each row's location fields and the row
            // itself. A null station also clears the pending flag so the row is not left waiting.
            for (int j = 0, n = mLocationItems.size(); j < n; j++) {
                int i = mLocationItems.keyAt(j);
                WidgetItem item = mLocationItems.valueAt(j);
                FieldContainer container = mFieldHandlers.get(i);
                insertLocation(container, station);
                item.setStation(station);
                if (station == null) {
                    item.clearLocationPending();
                }

                locationChanges.add(item);
            }

            synchronized (mCancel) {
                if (mCancel.isCancelled()) {
                    return false;
                }

                // All location changes are saved in one batch, and only if not cancelled.
                mItemPeer.insertAll(locationChanges);
            }

            postRefresh(mCancel);
            return true;
        }

        /**
         * Saves and prices each location row, refreshing the widget after each step. If no fix has
         * come yet, the state moves to LOC_LASTRESORT and the second, longer wait starts, and true
         * is returned. Once a fix was received there is nothing left to wait for, so false tells
         * the caller to finish.
         */
        final boolean updateLocationItems() {
            for (int j = 0, n = mLocationItems.size(); j < n; j++) {
                int i = mLocationItems.keyAt(j);
                WidgetItem item = mLocationItems.valueAt(j);
                synchronized (mCancel) {
                    if (mCancel.isCancelled()) {
                        return false;
                    }

                    mItemPeer.insert(item);
                }
                postRefresh(mCancel);

                if (!updateItem(i, item)) {
                    return false;
                }

                postRefresh(mCancel);
            }

            if (mLocationState < LOC_RECEIVED) {
                mLocationState = LOC_LASTRESORT;
                postLocationTimeout(false);
            } else {
                return false;
            }

            return true;
        }

        /**
         * The field values are turned into a cart product and priced over the network outside the
         * lock. Only the final write is guarded, so a cancel is not held up by the request.
         */
        private boolean updateItem(int i, WidgetItem item) {
            final FieldContainer container = mFieldHandlers.get(i);
            CartProduct cartProduct = createCartProduct(container);
            item.setCartProductJson(JsonUtils.getGson().toJson(cartProduct, CartProduct.class));
            item.setPrice(requestPrice(cartProduct));
            synchronized (mCancel) {
                if (mCancel.isCancelled()) {
                    return false;
                }

                mItemPeer.insert(item);
            }
            return true;
        }

        @NonNull
        private CartProduct createCartProduct(FieldContainer container) {
            // The container writes its values into a JSON object, which Gson then maps to a
            // CartProduct.
            JsonObject payload = new JsonObject();
            container.writeValues(payload, true, false);
            return JsonUtils.getGson().fromJson(payload, CartProduct.class);
        }

        @NonNull
        private FieldContainer createFields(Product product) {
            // The BlockManager is shared across rows, so it is cleared first to keep one product's
            // blocks out of the next product's fields.
            mBlockManager.clear();
            mBlockManager.addBlocks(product.getBlocks());
            return new ProductFieldView(mViewContext, mBlockManager.getBlocks(), product.getId(), (FieldCallback) null);
        }

        private String requestPrice(CartProduct cartProduct) {
            BigDecimal price = null;
            String currency = null;
            CartRequest cartRequest = new CartRequest();
            // A random cart id lets the product be found again in the priced cart that comes back.
            String tmpCartId = UUID.randomUUID().toString();
            cartProduct.setId(tmpCartId);
            cartRequest.addProduct(cartProduct);
            CartPriceRequest cartPriceRequest = new CartPriceRequest(cartRequest);
            PriceRequest priceRequest = new PriceRequest(AppWidgetUpdateService.this, cartPriceRequest, 0);
            ServiceResponse serviceResponse = ServiceExecutor
                    .execute(AppWidgetUpdateService.this, priceRequest, mCancel);

            if (serviceResponse != null && serviceResponse.getResult().getHttpResponse().getStatusCode() == 200) {
                CartPriceResponse priceResponse = (CartPriceResponse) serviceResponse.getData();
                cartProduct = priceResponse.getCart().findProduct(tmpCartId);
                if (cartProduct != null) {
                    price = cartProduct.getPrice();
                    currency = cartProduct.getCurrency();
                }
            }

            // Returns "" when the request failed, was not 200, or lacked the product, price or
            // currency. "" marks the row as done without a price.
            return price != null && currency != null
                    ? PriceFormatter.format(price, currency)
                    : "";
        }

        /**
         * Returns true and marks the row pending at the first "location" field that either already
         * holds stations (the first one is used) or has a geo_url while a location request is
         * active. Rows with a geo_url are registered in mLocationItems even when no request is
         * active.
         */
        private boolean checkForLocationField(int i, WidgetItem item, FieldContainer container) {
            for (LocationField locationField : container.findFields(LocationField.class)) {
                if ("location".equals(locationField.getDefinition().getType())) {
                    boolean locationAdded = false;
                    List<LocationModel> stations = locationField.getStations();

                    if (stations != null && stations.size() > 0) {
                        locationAdded = true;
                        item.setStation(stations.get(0));
                    } else {
                        JsonElement element = locationField.getDefinition().getParams().get("geo_url");

                        if (!JsonUtils.isNullOrEmpty(element)) {
                            mLocationItems.append(i, item);
                            // Only the first geo_url seen is used, and a location fix is requested
                            // at most once per update.
                            if (mGeoUrl == null) {
                                mGeoUrl = element.getAsString();
                                if (requestLocation()) {
                                    mLocationState = LOC_REQUESTED;
                                }
                            }
                            locationAdded = mLocationState != LOC_NONE;
                        }
                    }

                    if (locationAdded) {
                        item.setLocationPending();
                        return true;
                    }
                }
            }

            return false;
        }

        private void insertLocation(FieldContainer container, LocationModel station) {
            // A null station clears the stations of the row's geo-enabled location fields.
            List<LocationModel> stations = station != null ? Collections.singletonList(station) : null;
            for (LocationField locationField : container.findFields(LocationField.class)) {
                if ("location".equals(locationField.getDefinition().getType())) {
                    JsonElement element = locationField.getDefinition().getParams().get("geo_url");
                    if (element != null) {
                        locationField.setStations(stations);
                    }
                }
            }
        }

        /**
         * Reports whether a location request was started. As written it returns false, so
         * mLocationState stays LOC_NONE and rows with a geo_url are priced in the main loop
         * without waiting.
         */
        private boolean requestLocation() {
            BackendManager.getInstance();
            BackendManager.getCurrentBackend();
            return false;
        }

        // waits the given timeout, bounded by the time left of the total timeout and the minimum timeout
        private void postLocationTimeout(boolean forLocationByGPS) {
            // Example: the first wait at 2 s after start gives min(3000, max(500, 28000)) = 3000
            // ms. The second wait at 25 s gives min(10000, max(500, 5000)) = 5000 ms. At 31 s, the
            // floor gives 500 ms.
            long timeout = forLocationByGPS ? LOCATION_FIRST_TIMEOUT_MS : LOCATION_SECOND_TIMEOUT_MS;
            long elapsed = Math.max(LOCATION_MIN_TIMEOUT_MS,
                    LOCATION_TOTAL_TIMEOUT_MS - (SystemClock.elapsedRealtime() - mStartTime));
            timeout = Math.min(timeout, elapsed);

            mWorkerHandler.postDelayed(mLocationTimeoutRunnable, timeout);
        }

        /**
         * True if either the fine or the coarse location permission is granted.
         */
        private boolean checkGeoPermission() {
            return ActivityCompat.checkSelfPermission(AppWidgetUpdateService.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(AppWidgetUpdateService.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Provider and status changes need no handling; only a delivered fix matters.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        /**
         * Resolves a favorite's or top seller's product from the local store on first use and
         * caches it in mProducts. Returns null when the product is missing, and the caller then
         * drops the row.
         */
        private Product getProductByPos(int i) {
            Product product = mProducts.get(i);
            if (product == null) {
                WidgetItem item = mWidgetItems.get(i);
                if (item.getType() == 2) {
                    Favorite favorite = mFavorites.get(i);
                    product = mProductPeer.queryById((long) favorite.getProductId());
                    mProducts.set(i, product);
                } else if (item.getType() == 3) {
                    PersonalTopSeller topSeller = mPersonalTopSellers.get(i - mFavorites.size());
                    product = mProductPeer.queryById((long) topSeller.getProductId());
                    mProducts.set(i, product);
                }
            }
            return product;
        }
    }

    /**
     * Holds the service weakly, so queued messages do not keep a destroyed service alive. Messages
     * whose token is cancelled are ignored.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<AppWidgetUpdateService> mService;

        public MainHandler(AppWidgetUpdateService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    Cancellable token = (Cancellable)msg.obj;
                    AppWidgetUpdateService service = mService.get();
                    if (service != null && !token.isCancelled()) {
                        service.updateList();
                    }
                    break;
                }

                case MSG_FINISH: {
                    Cancellable token = (Cancellable)msg.obj;
                    AppWidgetUpdateService service = mService.get();
                    // A cancelled update's finish is ignored here because cancel has already
                    // released its start id.
                    if (service != null && !token.isCancelled()) {
                        service.finishRequest(msg.arg1);
                        // Clearing the current refresh lets the next start skip cancelling and
                        // reuse the existing DAOs and worker thread.
                        service.mCurrentRefresh = null;
                        // arg2 is 1 when the finished update left rows on the widget.
                        if (msg.arg2 != 0) {
                            ProductsAppWidgetProvider.scheduleUpdate(service);
                        } else {
                            ProductsAppWidgetProvider.removeUpdates(service);
                        }
                    }
                    break;
                }
            }
        }
    }
}
