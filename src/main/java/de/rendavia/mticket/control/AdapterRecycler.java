/*
 * All ticket and product syncs run one at a time on a single background thread. Their outcome is
 * posted to the main thread and sent to listener lists that callers fill with addListener and
 * empty with removeListener. Purchase results are posted the same way. productSyncRunning is set
 * by the caller's thread and cleared on the main thread once the listeners have been told, so a
 * second product sync can start only after that. pendingIntent is plain static state that the host
 * sets and reads back.
 */
package de.rendavia.mticket.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryProductSyncEventListener;
import de.rendavia.mticket.TickeosLibraryPurchaseEventListener;
import de.rendavia.mticket.TickeosLibraryTicketDownloadEventListener;
import de.rendavia.mticket.TickeosLibraryTicketSyncEventListener2;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.productlist.ProductListFragment;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.list.category.ProductCategory;
import de.rendavia.mticket.request.ShopClient;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.rendavia.mticket.store.product.ProductDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shop's control: starts the ticket and product syncs in the background and tells the registered listeners
 * their outcome on the main thread; reports purchases; opens the screens TickeosLibrary's actions name.
 */
public final class AdapterRecycler {
    /**
     * A single thread, so a ticket sync and a product sync queued together run one after the
     * other, never at the same time.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Every listener call goes through this handler, so listeners always run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let a listener add or remove listeners while a dispatch loop runs over
     * them.
     */
    private static final List<TickeosLibraryPurchaseEventListener> PURCHASE = new CopyOnWriteArrayList<>();
    private static final List<TickeosLibraryTicketSyncEventListener2> TICKET_SYNC = new CopyOnWriteArrayList<>();
    private static final List<TickeosLibraryTicketDownloadEventListener> DOWNLOAD = new CopyOnWriteArrayList<>();
    private static final List<TickeosLibraryProductSyncEventListener> PRODUCT_SYNC = new CopyOnWriteArrayList<>();
    private static final List<TicketMetaListener> META = new CopyOnWriteArrayList<>();
    /**
     * volatile because it is set on the caller's thread and cleared in a main-thread post.
     */
    private static volatile boolean productSyncRunning;
    private static Intent pendingIntent;

    private AdapterRecycler() {
    }

    public static void addListener(TickeosLibraryPurchaseEventListener l) {
        PURCHASE.add(l);
    }

    public static void addListener(TickeosLibraryTicketSyncEventListener2 l) {
        TICKET_SYNC.add(l);
    }

    public static void addListener(TickeosLibraryTicketDownloadEventListener l) {
        DOWNLOAD.add(l);
    }

    public static void addListener(TickeosLibraryProductSyncEventListener l) {
        PRODUCT_SYNC.add(l);
    }

    public static void addListener(TicketMetaListener l) {
        META.add(l);
    }

    public static void removeListener(TickeosLibraryPurchaseEventListener l) {
        PURCHASE.remove(l);
    }

    public static void removeListener(TickeosLibraryTicketSyncEventListener2 l) {
        TICKET_SYNC.remove(l);
    }

    public static void removeListener(TickeosLibraryTicketDownloadEventListener l) {
        DOWNLOAD.remove(l);
    }

    public static void removeListener(TickeosLibraryProductSyncEventListener l) {
        PRODUCT_SYNC.remove(l);
    }

    public static void removeListener(TicketMetaListener l) {
        META.remove(l);
    }

    /** An adapter a screen gives up: it lets go of its rows. */
    public static void release(android.widget.ArrayAdapter<?> adapter) {
        // Empties the adapter, so it no longer holds its rows.
        adapter.clear();
    }

    /** Forgets what the shop's screens left for later (the screen to open instead of the shop's own). */
    public static void clearAll() {
        pendingIntent = null;
    }

    /** The intent the host app set to open instead of the shop's own screens (e.g. the journey planner); none here. */
    public static Intent getPendingIntent() {
        return pendingIntent;
    }

    public static void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    /**
     * Starts a ticket sync for the logged-in customer unless one runs (a forced one also when the last is recent);
     * returns whether one started.
     */
    public static boolean startSync(Activity activity, boolean forceUpdate, boolean ignoreResult, boolean tryOfflineOnFailure) {
        // No sync starts without an activity, while the sync service reports that it is running,
        // or without a logged-in customer.
        if (activity == null || TicketSyncService.isRunning(activity) || !PurchasePrefs.isLoggedIn(activity)) {
            return false;
        }
        // The background work keeps the application context, not the activity.
        final Context context = activity.getApplicationContext();
        EXECUTOR.execute(() -> {
            // forceUpdate is passed as 1 or 0. The start notice is posted before the sync runs, so
            // listeners hear it first.
            MAIN.post(() -> {
                for (TicketMetaListener l : META) {
                    l.onTicketMetaDownloadStarted(forceUpdate ? 1 : 0);
                }
            });
            // Runs on the executor thread and blocks it until the sync ends.
            TicketSyncService.Result result = TicketSyncService.run(context);
            MAIN.post(() -> {
                if (!result.status.isSuccess()) {
                    // An HTTP 401 ends the stored session, so later startSync calls return false
                    // until the customer logs in again.
                    if (result.status.getCode() == 401) {
                        PurchasePrefs.endSession(context);
                    }
                    for (TicketMetaListener l : META) {
                        l.onTicketMetaDownloadFailed(result.status, result.purchaseIds);
                    }
                    for (TickeosLibraryTicketSyncEventListener2 l : TICKET_SYNC) {
                        l.onTicketSyncFailed(result.status);
                    }
                    // On failure the download listeners are not told anything.
                    return;
                }
                // On success each meta listener gets finished and then stopped. After that come
                // the sync listeners with the changed flag, then the download listeners.
                for (TicketMetaListener l : META) {
                    l.onTicketMetaDownloadFinished(result.purchaseIds);
                    l.onTicketMetaDownloadStopped();
                }
                for (TickeosLibraryTicketSyncEventListener2 l : TICKET_SYNC) {
                    l.onTicketSyncFinished(result.changed);
                }
                for (TickeosLibraryTicketDownloadEventListener l : DOWNLOAD) {
                    l.onAllTicketDownloadsFinished();
                }
            });
        });
        return true;
    }

    /** Whether the stored tickets are due for a sync. */
    public static boolean isSyncPending(Activity activity) {
        // True only for a logged-in customer whose stored preferences say a sync is needed.
        return PurchasePrefs.isLoggedIn(activity) && PurchasePrefs.isSyncNeeded(activity);
    }

    /** Starts a product sync unless one runs; returns whether one started. */
    public static boolean startProductSync(Activity activity, boolean forceUpdate, boolean tryOfflineOnFailure) {
        if (activity == null || productSyncRunning) {
            return false;
        }
        // Set before queueing, so a call made before the post below returns false.
        productSyncRunning = true;
        final Context context = activity.getApplicationContext();
        EXECUTOR.execute(() -> {
            JsonObject request = new JsonObject();
            // The request names the current backend by its key.
            request.addProperty("backend", BackendManager.getCurrentBackend().getBackendKey());
            ShopClient.Response response = ShopClient.post("products", request);
            boolean stored = false;
            try {
            if (response.status.isSuccess()) {
                List<ProductCategory> categories = new ArrayList<>();
                for (JsonElement c : response.body.getAsJsonArray("categories")) {
                    categories.add(JsonHelper.getGson().fromJson(c, ProductCategory.class));
                }
                List<Product> products = new ArrayList<>();
                for (JsonElement p : response.body.getAsJsonArray("products")) {
                    products.add(JsonHelper.getGson().fromJson(p, Product.class));
                }
                // Stored products and categories are replaced only after both arrays parsed
                // completely.
                new ProductDao(context, DatabaseProvider.getInstance(context)).replaceAll(products, categories);
                // The tree is wrapped as {"tree": ...} and stored as text in the shop preferences.
                if (response.body.has("categories_tree")) {
                    JsonObject tree = new JsonObject();
                    tree.add("tree", response.body.get("categories_tree"));
                    MobileShopPrefs.put(context, MobileShopPrefKey.CATEGORIES_TREE, tree.toString());
                }
                // Set only after every step above succeeded.
                stored = true;
            }
            } catch (RuntimeException e) {
                // stored stays false: the listeners hear that the sync failed
            }
            final boolean ok = stored;
            MAIN.post(() -> {
                // Cleared before the listeners run, so a listener may start the next product sync.
                productSyncRunning = false;
                for (TickeosLibraryProductSyncEventListener l : PRODUCT_SYNC) {
                    if (ok) {
                        l.onProductSyncFinished();
                    } else {
                        // The response's own status code is passed on, also when the response was
                        // a success and parsing or storing threw.
                        l.onProductSyncFailed(response.status.getCode());
                    }
                }
            });
        });
        return true;
    }

    /** Tells the purchase listeners a purchase ended: finished (tickets issued) or interrupted. */
    public static void notifyPurchase(boolean finished) {
        // Posted, so it can be called from any thread.
        MAIN.post(() -> {
            for (TickeosLibraryPurchaseEventListener l : PURCHASE) {
                if (finished) {
                    l.onPurchaseFinished();
                } else {
                    l.onPurchaseInterrupted();
                }
            }
        });
    }

    /** Opens the screen the arguments' library action names: the product list of a category. */
    public static void openScreen(TickeosActivity activity, Bundle arguments, boolean clearStack) {
        Object action = arguments.getSerializable(TickeosLibrary.EXTRA_ACTION);
        // Only the product-list action opens a screen; any other action, or none, does nothing.
        if (action == TickeosLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN) {
            androidx.fragment.app.Fragment fragment = new ProductListFragment();
            // The same arguments go to the product list, so it gets whatever the caller put into
            // them.
            fragment.setArguments(arguments);
            activity.getEosFragmentManager().showFragment(fragment, "ProductListFragment");
        }
    }
}
