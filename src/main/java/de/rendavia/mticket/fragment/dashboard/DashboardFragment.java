/*
 * Builds and keeps current a dashboard screen with valid tickets, a link to expired tickets,
 * personal top sellers, credits, a favourites entry and a list of all products, and it starts
 * ticket and product syncs from that screen. onAttach registers the fragment with AdapterRecycler
 * as a listener, and onDetach removes it. Sync, download and purchase events then arrive through
 * the listener methods. Most of them refresh the in-memory ticket list with reloadTickets and
 * rebuild the panels with updateTicketViews. The shared flags productsLoading and
 * ticketsDownloading decide, in updateProgress, whether the progress bar and the pull-to-refresh
 * spinner are shown. A Timer rebuilds the screen at the earliest next ticket period start, or one
 * day ahead, and reschedules itself each time it fires.
 */
package de.rendavia.mticket.fragment.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.LogMessageFormatter;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.ErrorDialogs;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryProductSyncEventListener;
import de.rendavia.mticket.TickeosLibraryPurchaseEventListener;
import de.rendavia.mticket.TickeosLibraryTicketDownloadEventListener;
import de.rendavia.mticket.TickeosLibraryTicketSyncEventListener2;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.product.ProductNavigator;
import de.rendavia.mticket.buyticket.productlist.FavoriteListFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListLoader;
import de.rendavia.mticket.buyticket.productlist.ProductsReadyListener;
import de.rendavia.mticket.cache.TicketCache;
import de.rendavia.mticket.common.JsonHelper;
import de.rendavia.mticket.common.LifecycleTracker;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.common.DashboardUpdateListener;
import de.rendavia.mticket.control.AdapterRecycler;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.fragment.ticketlist.TicketRowBinder;
import de.rendavia.mticket.model.credit.CreditTicket;
import de.rendavia.mticket.model.product.PersonalTopSeller;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.product.list.CategoryItem;
import de.rendavia.mticket.model.product.list.DashboardProductsLoader;
import de.rendavia.mticket.model.product.list.ListEntry;
import de.rendavia.mticket.model.product.list.ProductItem;
import de.rendavia.mticket.model.product.list.ProductListCallback;
import de.rendavia.mticket.model.product.list.ProductUtils;
import de.rendavia.mticket.model.product.list.category.ProductCategory;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;
import de.rendavia.mticket.sharedprefs.PurchasePrefs;
import de.rendavia.mticket.store.CreditDao;
import de.rendavia.mticket.store.credit.CreditDaoImpl;
import de.rendavia.mticket.favorite.PersonalTopSellerDao;
import de.rendavia.mticket.store.product.ProductDao;
import de.rendavia.mticket.store.ticket.TicketDataSource;
import de.rendavia.mticket.ticket.TicketEventListener;
import de.rendavia.mticket.tracking.Tracker;
import de.rendavia.mticket.util.CharSequenceUtils;
import de.rendavia.mticket.util.LocaleUtils;
import de.rendavia.mticket.view.ThemeButton;
import de.tickeos.mobile.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DashboardFragment extends BaseCartFragment
        implements SwipeRefreshLayout.OnRefreshListener,
                TickeosLibraryProductSyncEventListener,
                TickeosLibraryPurchaseEventListener,
                TickeosLibraryTicketDownloadEventListener,
                TickeosLibraryTicketSyncEventListener2,
                ProductsReadyListener, DashboardUpdateListener,
                ProductListCallback,
                OnSessionChangedListener,
                TicketEventListener {
    /**
     * Key for a boolean fragment argument, read in onCreateView into purchaseInterrupted. When
     * that flag is true, onStart forces a ticket sync, provided a sync is pending and none is
     * running. A failed sync then shows a blocking network dialog.
     */
    public static final String PURCHASE_INTERRUPTED_KEY = LogMessageFormatter.buildKey(DashboardFragment.class, new StringBuilder(), "key_purchase_interrupted");
    private static final String TAG = "DashboardFragment";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY);
    private View rootView;
    private FrameLayout personalTopSellerPanel;
    private FrameLayout allProductsPanel;
    private FrameLayout ticketListPanelBackground;
    private FrameLayout ticketListPanel;
    private ThemeButton showTicketListButton;
    private FrameLayout webviewProductsPanel;
    private FrameLayout oldProductsPanel;
    private FrameLayout favouritesPanel;
    private View emptyProductList;
    private TicketDataSource dashboardData;
    /**
     * Holds the product list loader started in onProductSyncFinished. It is cancelled before a
     * replacement starts and again when the view or the fragment is destroyed.
     */
    private AsyncTask<?, ?, ?> task;
    /**
     * In-memory tickets that updateTicketViews renders and that the download callbacks flag in
     * place. reloadTickets refills it with clear and addAll, so the list object itself is never
     * replaced.
     */
    private List<BaseTicketMeta> tickets = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a product sync or product load is expected. Together with ticketsDownloading it
     * drives updateProgress, and only this flag turns the swipe spinner on.
     */
    private boolean productsLoading = false;
    private boolean ticketsDownloading = false;
    /**
     * Holds at most one pending rebuild. startRefreshTimer cancels the old Timer before creating a
     * new one, and onDestroy cancels the timer and nulls the field.
     */
    private Timer refreshTimer;
    /**
     * When true, onResume starts a forced ticket sync. onTicketSyncFinished clears it.
     */
    private boolean needsSync;
    /**
     * Set from the fragment arguments or by onPurchaseInterrupted. It is cleared when a ticket
     * sync finishes or when the user confirms the sync failure dialog.
     */
    private boolean purchaseInterrupted;
    private FrameLayout creditsPanel;
    /**
     * Purchase confirmation dialog from onPurchaseFinished, kept so that
     * onAllTicketDownloadsFinished and onDestroy can dismiss it.
     */
    private AlertDialog dialog;
    private Button voucherButton;
    private Button journeyPlannerButton;

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        getNavigationController().setTitle(R.string.headline_dashboard);
        getNavigationController().setupMenu();
        getNavigationController().setupBackButton();
        getNavigationController().setupDrawer();
    }

    /**
     * Refills the shared list from dashboardData. Callers rebuild the views afterwards, because
     * this step changes no view.
     */
    private void reloadTickets() {
        tickets.clear();
        tickets.addAll(dashboardData.getTickets());
    }

    /**
     * Rebuilds the ticket panel, the expired-tickets link and the top seller panel, and may start
     * a product load. It returns at once when the fragment is not attached, because inflating
     * views and calling getString need a context.
     */
    private void updateTicketViews() {
        if (getContext() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // With no tickets, only the placeholder background is shown and the ticket list stays
        // hidden.
        if (tickets.isEmpty()) {
            ticketListPanel.setVisibility(View.GONE);
            ticketListPanelBackground.setVisibility(View.VISIBLE);
        } else {
            ticketListPanelBackground.setVisibility(View.GONE);
            ticketListPanel.setVisibility(View.VISIBLE);

            // Clearing the panel first means addSectionBlock finds no block to reuse and inflates
            // a new one, so rows from the previous rebuild do not pile up.
            ticketListPanel.removeAllViews();
            ViewGroup ticketsSectionBlock = addSectionBlock(ticketListPanel, getString(R.string.tickeos_dashboard_headline_valid_tickets), false);
            ticketsSectionBlock.setId(ViewCompat.generateViewId());


            for (BaseTicketMeta ticketMeta : tickets) {
                LogCat.v(TAG, "updateTicketViews ticketMeta=" + ticketMeta);
                // The row is inflated against the block so that it gets the block's layout params.
                // Because attachToRoot is false, it is added explicitly on the next step.
                View ticketview = inflater.inflate(R.layout.fragment_ticketlist_row, ticketsSectionBlock, false);
                ticketsSectionBlock.addView(ticketview);

                TicketRowBinder.bindTicketRow(this, TicketRowBinder.createRowHolder(ticketview), ticketMeta,
                        getString(R.string.tickeos_tracking_dashboard_listitem_ticket), this);
            }
        }

        // With zero or one ticket group the "show list" button is hidden. With two or more groups
        // it opens the VALID tab of the ticket list screen. The click listener is set again on
        // every rebuild and replaces the earlier one.
        if (dashboardData.getTicketGroups().size() <= 1) {
            showTicketListButton.setVisibility(View.GONE);
        } else {
            showTicketListButton.setVisibility(View.VISIBLE);
            showTicketListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.getInstance().trackButtonEvent(getString(R.string.tickeos_tracking_dashboard_button_valid));
                    TickeosLibrary.showTicketListScreen(getActivity(), TicketListTabId.VALID);
                }
            });
        }

        // The expired-tickets entry is rebuilt on every pass as a primary block with no headline.
        // Its divider is hidden and a click opens the EXPIRED tab.
        oldProductsPanel.removeAllViews();
        ViewGroup oldProductsSectionBlock = addSectionBlock(oldProductsPanel, null, true);
        oldProductsSectionBlock.setId(ViewCompat.generateViewId());


        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, oldProductsSectionBlock, false);
        view.setId(ViewCompat.generateViewId());

        oldProductsSectionBlock.addView(view);
        TextView name = (TextView) view.findViewById(R.id.tickeos_product_list_entry_name);
        name.setText(getString(R.string.tickoes_dashboard_show_expired_tickets));

        view.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.getInstance().trackButtonEvent(getString(R.string.tickeos_tracking_dashboard_button_expired));
                TickeosLibrary.showTicketListScreen(getActivity(), TicketListTabId.EXPIRED);
            }
        });

        // Products are reloaded only while no ticket sync service is running. A detached fragment
        // counts as not downloading, so in that case the load still starts.
        boolean downloading = getActivity() != null && TicketSyncService.isRunning(getActivity().getApplicationContext());
        if (!downloading) {
            loadProductsAsync();
        }

        updateTopSellerPanel();
    }

    /**
     * Does nothing unless the backend enables personal top sellers, so the panel keeps its current
     * visibility in that case. Otherwise it reads all entries for the backend from the database on
     * the calling thread and shows one row per entry, or hides the panel when there are none.
     */
    private void updateTopSellerPanel() {
        if (BackendManager.getInstance().isPersonalTopSellerEnabled()) {

            final PersonalTopSellerDao dao = new PersonalTopSellerDao(getContext(), DatabaseProvider.getInstance(getContext()));
            List<PersonalTopSeller> topSellerEntries = dao.getAllForBackend();
            if (topSellerEntries.size() > 0) {

                personalTopSellerPanel.setVisibility(View.VISIBLE);
                personalTopSellerPanel.removeAllViews();

                ViewGroup topSellerSectionBlock = addSectionBlock(personalTopSellerPanel, getString(R.string.tickeos_headline_personal_topseller), true);
                topSellerSectionBlock.setId(ViewCompat.generateViewId());


                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (final PersonalTopSeller topSeller : topSellerEntries) {

                    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_row, topSellerSectionBlock, false);
                    view.setId(ViewCompat.generateViewId());

                    topSellerSectionBlock.addView(view);
                    TextView name = (TextView) view.findViewById(R.id.tickeos_product_list_entry_name);
                    TextView description = (TextView) view.findViewById(R.id.tickeos_product_list_entry_description);
                    TextView price = (TextView) view.findViewById(R.id.tickeos_product_list_entry_price);

                    name.setText(topSeller.getTitle());
                    // A null or empty description hides the description view rather than showing a
                    // blank line.
                    if (topSeller.getDescription() == null || topSeller.getDescription().isEmpty()) {
                        description.setVisibility(View.GONE);
                    } else {
                        description.setText(topSeller.getDescription());
                    }

                    // Top seller rows never show a price.
                    price.setVisibility(View.GONE);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TickeosIntentBuilder intentBuilder = new TickeosIntentBuilder();
                            Tracker.getInstance().trackListItemEvent(getString(R.string.tickeos_tracking_dashboard_listitem_personal_topseller), null);
                            // Opens the product by its identifier with the origin label
                            // "personal_topseller". FLAG_ACTIVITY_SINGLE_TOP reuses the target
                            // activity when it is already on top, instead of stacking a new copy.
                            Intent intent = intentBuilder.privShowProduct(topSeller.getProductIdentifier(), "personal_topseller").create(getActivity());
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                personalTopSellerPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a DashboardProductsLoader with this fragment as its callback. The loader is not
     * stored in task, so the cancellations in onDestroy and onDestroyView do not reach it.
     */
    private void loadProductsAsync() {
        final DashboardProductsLoader loader = new DashboardProductsLoader(this, getContext());
        loader.execute();
    }

    /**
     * Schedules a one-shot rebuild at getNextRefreshDate. The Timer runs the task on its own
     * thread, so the work is posted to the UI thread. Once the rebuild is done it calls this
     * method again, which keeps the chain going until onDestroy cancels it. For example, at 09:00
     * with a ticket period starting at 14:00 it fires at 14:00. With no tickets it fires 24 hours
     * later. A date in the past makes java.util.Timer run the task at once.
     */
    private void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        refreshTimer = new Timer();
        Date nextDate = getNextRefreshDate();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The fragment may have been detached between scheduling and firing. In that case
                // nothing is rebuilt and the chain stops.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadTickets();
                        updateTicketViews();

                        startRefreshTimer();
                    }
                });
            }
        }, nextDate);
    }

    @Override
    public void onAllTicketDownloadsFinished() {

        ticketsDownloading = false;
        updateProgress("");

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        startRefreshTimer();
        updateTopSellerPanel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts choose which addListener overload receives this. Because the fragment
        // implements several listener types, an uncast this would be ambiguous. onDetach removes
        // the same five registrations.
        AdapterRecycler.addListener((TickeosLibraryPurchaseEventListener) this);
        AdapterRecycler.addListener((TickeosLibraryTicketSyncEventListener2) this);
        AdapterRecycler.addListener((TickeosLibraryTicketDownloadEventListener) this);
        AdapterRecycler.addListener((TickeosLibraryProductSyncEventListener) this);
        AdapterRecycler.addListener((TicketMetaListener) this);
        LifecycleTracker.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dashboardData must exist before syncTickets runs, because syncTickets reads
        // hasPendingUpdate.
        dashboardData = new TicketDataSource(getActivity(), DatabaseProvider.getInstance(getActivity()));
        // productsLoading is set before the syncs so that their updateProgress calls see loading
        // in progress. syncCredits then overwrites it with whether the product sync actually
        // started, so a product sync that does not start leaves it false.
        productsLoading = true;
        ticketsDownloading = syncTickets(true, false);
        productsLoading = syncCredits();

        // Needed so that onCreateOptionsMenu is called and the dashboard menu is inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The options item opens BaseOptionFragment through the fragment manager. All other items
        // go to the superclass.
        if (item.getItemId() == R.id.tickeos_menu_options) {
            getEosFragmentManager().showFragment(new de.rendavia.mticket.options.BaseOptionFragment(), "BaseOptionFragment");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated and looked up only once. Because rootView is kept, a recreated
        // view returns the same tree with its current contents.
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
            // Each looked-up view gets a generated id that replaces its layout id, so later
            // lookups by R.id fail. The code uses the stored field references instead.
            rootView.setId(ViewCompat.generateViewId());

            mInlineMessagePanel = (LinearLayout) rootView.findViewById(R.id.messages_panel);
            mInlineMessagePanel.setId(ViewCompat.generateViewId());

            ticketListPanel = (FrameLayout) rootView.findViewById(R.id.ticket_list_panel);
            ticketListPanel.setId(ViewCompat.generateViewId());

            ticketListPanelBackground = (FrameLayout) rootView.findViewById(R.id.ticket_list_panel_bg);
            ticketListPanelBackground.setId(ViewCompat.generateViewId());

            showTicketListButton = (ThemeButton) rootView.findViewById(R.id.tickeos_show_ticketlist);
            showTicketListButton.setId(ViewCompat.generateViewId());
            // Optional panels and buttons start GONE until data arrives. oldProductsPanel and the
            // two ticket panels keep the visibility set in the layout.
            showTicketListButton.setVisibility(View.GONE);

            creditsPanel = (FrameLayout) rootView.findViewById(R.id.credits_panel);
            creditsPanel.setId(ViewCompat.generateViewId());
            creditsPanel.setVisibility(View.GONE);

            personalTopSellerPanel = (FrameLayout) rootView.findViewById(R.id.personal_top_seller_panel);
            personalTopSellerPanel.setId(ViewCompat.generateViewId());
            personalTopSellerPanel.setVisibility(View.GONE);

            allProductsPanel = (FrameLayout) rootView.findViewById(R.id.all_products_panel);
            allProductsPanel.setId(ViewCompat.generateViewId());
            allProductsPanel.setVisibility(View.GONE);

            emptyProductList = rootView.findViewById(R.id.empty_product_list);
            emptyProductList.setId(ViewCompat.generateViewId());
            emptyProductList.setVisibility(View.GONE);
            webviewProductsPanel = (FrameLayout) rootView.findViewById(R.id.webview_products_panel);
            webviewProductsPanel.setId(ViewCompat.generateViewId());
            webviewProductsPanel.setVisibility(View.GONE);

            favouritesPanel = (FrameLayout) rootView.findViewById(R.id.favourites_panel);
            favouritesPanel.setId(ViewCompat.generateViewId());
            favouritesPanel.setVisibility(View.GONE);
            oldProductsPanel = (FrameLayout) rootView.findViewById(R.id.old_products_panel);
            oldProductsPanel.setId(ViewCompat.generateViewId());

            voucherButton = (Button) rootView.findViewById(R.id.tickeos_dashboard_voucher_button);
            voucherButton.setId(ViewCompat.generateViewId());
            voucherButton.setVisibility(View.GONE);

            journeyPlannerButton = (Button) rootView.findViewById(R.id.tickeos_dashboard_journey_planner_button);
            journeyPlannerButton.setId(ViewCompat.generateViewId());
            journeyPlannerButton.setVisibility(View.GONE);

            mProgressbarHorizontal = (RelativeLayout) rootView.findViewById(R.id.progressbar_horizontal);
            mProgressbarHorizontal.setId(ViewCompat.generateViewId());
            mProgressbarText = (TextView) rootView.findViewById(R.id.progressbar_text);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.dashboard_pull_to_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);

            // Resolves the theme's primary colour attribute, following references because of the
            // true flag, and uses its data as the only colour of the refresh spinner.
            if (getContext() != null) {
                // theme the swipe refresh progress color
                TypedValue themecolor = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.tickeos_primary_color, themecolor, true);
                int color = themecolor.data;
                swipeRefreshLayout.setColorSchemeColors(color);
            }
        }
        // Arguments are read on every view creation, not only the first, so purchaseInterrupted is
        // set back to the argument value each time. This happens only when arguments exist.
        if (getArguments() != null) {
            purchaseInterrupted = getArguments().getBoolean(PURCHASE_INTERRUPTED_KEY, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing is dismissed before the fragment goes away. A dialog left open
        // after its window is gone is reported as a leaked window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (task != null) {
            // Cancels the loader, allowing the running thread to be interrupted.
            task.cancel(true);
        }

        if (refreshTimer != null) {
            // Stops the self-rescheduling refresh chain. After this, scheduled tasks no longer
            // run.
            refreshTimer.cancel();
            refreshTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The product list loader is cancelled as soon as the view is torn down, even though
        // rootView is kept for reuse.
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        // Mirrors onAttach: each cast selects the removeListener overload matching the
        // registration made there.
        AdapterRecycler.removeListener((TickeosLibraryPurchaseEventListener) this);
        AdapterRecycler.removeListener((TickeosLibraryTicketSyncEventListener2) this);
        AdapterRecycler.removeListener((TickeosLibraryTicketDownloadEventListener) this);
        AdapterRecycler.removeListener((TickeosLibraryProductSyncEventListener) this);
        AdapterRecycler.removeListener((TicketMetaListener) this);
        LifecycleTracker.unregister(this);
        super.onDetach();
    }

    @Override
    public void onProductSyncFailed(int error) {

        // emptyProductList is null until the view exists. When the activity is attached,
        // showAllProducts hides the placeholder again and shows an empty products section instead.
        if (emptyProductList != null) {
            emptyProductList.setVisibility(View.VISIBLE);
        }
        List<ListEntry> list = new ArrayList<>();
        showAllProducts(list);

        // The flag is cleared before updateProgress so that the spinner stops.
        productsLoading = false;
        updateProgress("");
    }

    @Override
    public void onProductSyncFinished() {

        if (emptyProductList != null) {
            emptyProductList.setVisibility(View.VISIBLE);
        }
        // Only one product list loader runs at a time: the previous one is cancelled before a new
        // one starts.
        if (task != null) {
            task.cancel(true);
        }
        if (getContext() != null) {
            final DashboardFragment dashboardFragment = this;
            // The loader gets the application context and is kept in task so that it can be
            // cancelled later.
            task = new ProductListLoader(dashboardFragment, getContext().getApplicationContext()).execute();
        }
    }

    @Override
    public void onPurchaseFinished() {
        // Only acts while attached. It marks tickets as downloading, so the progress bar stays
        // until a sync or download callback clears the flag. It then rebuilds the ticket views and
        // shows a confirmation dialog. The dialog is kept in the field so that
        // onAllTicketDownloadsFinished can close it.
        if (getContext() != null) {
            ticketsDownloading = true;
            updateProgress(getString(R.string.dialog_purchase_Confirmation_message));
            BackendManager.getInstance();
            getContext();
            reloadTickets();
            updateTicketViews();
            BackendManager.getInstance();

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.dialog_purchase_Confirmation_title));
            builder.setMessage(getResources().getString(R.string.dialog_purchase_Confirmation_message));
            builder.setIcon(R.drawable.tickeos_ic_badge_check_mask);
            // The positive button only dismisses the dialog. The dialog field still references it
            // afterwards, which is why the other callers check isShowing first.
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();

            requestSyncIfNeeded();
        }
    }

    @Override
    public void onPurchaseInterrupted() {
        // Only records the interruption. onStart and onTicketSyncFailed act on it.
        purchaseInterrupted = true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh: a non-forced ticket sync that may fall back to offline data, followed
        // by a product sync. The spinner stops in updateProgress once both flags are false. If
        // syncTickets finds nothing pending and credits are disabled, no ticket sync starts.
        syncTickets(false, true);
        syncCredits();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes that the context is present while the fragment is resumed.
        voucherButton.setText(getContext().getString(R.string.button_product_voucher_button));

        // A pending needsSync forces a sync with offline fallback before the rebuild below.
        if (needsSync) {
            syncTickets(true, true);
        }

        reloadTickets();
        upDateMessagesView();
        updateTicketViews();

        BackendManager.getInstance();
        AdapterRecycler.getPendingIntent();
        BackendManager.getInstance();
        BackendManager.getInstance();

        // The favourites entry is rebuilt on every resume. Clearing the panel makes
        // addSectionBlock inflate a new block without a headline, and a click pushes
        // FavoriteListFragment.
        favouritesPanel.setVisibility(View.VISIBLE);

        favouritesPanel.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        ViewGroup productsBlock = addSectionBlock(favouritesPanel, null, true);
        productsBlock.setId(ViewCompat.generateViewId());

        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, productsBlock, false);
        view.setId(ViewCompat.generateViewId());

        productsBlock.addView(view);
        TextView name = (TextView) view.findViewById(R.id.tickeos_product_list_entry_name);
        name.setText(getString(R.string.tickoes_dashboard_favourites));

        view.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.getInstance().trackButtonEvent(getString(R.string.tickeos_tracking_dashboard_button_favourites));
                mActivity.getEosFragmentManager().addFragment(new FavoriteListFragment(), "FavoriteListFragment");
            }
        });

        BackendManager.getInstance();
        getContext();
        // The cast requires that the fragment's context is its host Activity.
        Tracker.getInstance().trackPageEvent((Activity) getContext(), getString(R.string.tickeos_tracking_view_dashboard));
    }

    @Override
    public void onStart() {
        super.onStart();
        getContext();
        // The session listener added here is removed in onStop, so session callbacks arrive only
        // between start and stop.
        PurchasePrefs.addSessionListener(this);

        // When no update is pending and PurchasePrefs reports no sync is needed, the method
        // returns early. That also skips the navigation refresh and the refresh timer below.
        if (!dashboardData.hasPendingUpdate() && !PurchasePrefs.isSyncNeeded(getContext())) {
            return;
        }
        final boolean currentlyDownloading = getActivity() != null && TicketSyncService.isRunning(getActivity().getApplicationContext());
        // An interrupted purchase, or a LifecycleTracker request, forces a sync, but only if none
        // is already running. Otherwise the code only checks whether a sync is pending.
        // getActivity is dereferenced here, so it must be attached, which holds during onStart.
        if ((purchaseInterrupted || LifecycleTracker.isSyncRequired(getActivity().getApplicationContext())) && !currentlyDownloading) {
            syncTickets(true, true);
        } else {
            requestSyncIfNeeded();
        }

        getNavigationController().refreshNavigation();

        startRefreshTimer();
    }

    @Override
    public void onStop() {
        getContext();
        PurchasePrefs.removeSessionListener(this);
        super.onStop();
    }

    @Override
    public void onTicketDownloadFailed(String purchaseId, int error) {
        // Only the first ticket whose purchase id matches is marked as failed and not loading, and
        // then the views are rebuilt. If no ticket matches, nothing changes. getPurchaseId must be
        // non-null, because equals is called on it.
        for (BaseTicketMeta meta : tickets) {
            if (meta.getPurchaseId().equals(purchaseId)) {
                meta.setTemplate(false);
                meta.setLoading(false);
                meta.setDownloadError(true);

                updateTicketViews();
                break;
            }
        }
    }

    @Override
    public void onTicketDownloadFinished(String purchaseId) {
        for (BaseTicketMeta meta : tickets) {
            if (meta.getPurchaseId().equals(purchaseId)) {
                // Reads the fresh ticket from the database through a new data source and copies
                // its parameters only when they are non-null, so existing parameters survive a
                // result without them. getTicketByPurchaseId must return a ticket, because its
                // result is dereferenced.
                BaseTicketMeta newMeta =
                        new TicketDataSource(getActivity(), DatabaseProvider.getInstance(getActivity()))
                                .getTicketByPurchaseId(purchaseId);
                if (newMeta.getParameters() != null) {
                    meta.setParameters(newMeta.getParameters());
                }

                meta.setTemplate(true);
                meta.setLoading(false);
                meta.setDownloadError(false);
                BackendManager.getInstance();


                updateTicketViews();
                break;
            }
        }
        getContext();
        // The ticket cache is cleared after every finished download, whether or not a ticket in
        // the list matched.
        TicketCache.clear();
    }

    @Override
    public void onTicketDownloadStarted(String purchaseId) {
        // Marks the matching ticket as loading and clears any earlier error. The break limits the
        // update to the first match.
        for (BaseTicketMeta meta : tickets) {
            if (meta.getPurchaseId().equals(purchaseId)) {
                meta.setTemplate(false);
                meta.setLoading(true);
                meta.setDownloadError(false);

                updateTicketViews();
                break;
            }
        }
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> purchaseId) {
        // Rebuilds from the in-memory list without reloading. onTicketMetaDownloadStopped reloads
        // first.
        updateTicketViews();
    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> purchaseId) {
        //ignore
    }

    @Override
    public void onTicketMetaDownloadStarted(int downloadMode) {
    }

    @Override
    public void onTicketMetaDownloadStopped() {
        reloadTickets();
        updateTicketViews();
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus status) {
        if (status == null) {
            LogCat.w(TAG, "onTicketSyncFailed status is null");
        }
        if (purchaseInterrupted) {
            String title = getActivity().getString(R.string.error_network_unreachable_title);
            String message = getActivity().getString(R.string.error_network_sync_after_buy_tiemout_failed);


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    purchaseInterrupted = false;
                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            Dialog dialog = builder.create();
            dialog.show();
            Tracker.getInstance().trackErrorEvent("global", getString(R.string.error_network_sync_after_buy_tiemout_failed));
        }
        updateTicketViews();
        ticketsDownloading = false;
        updateProgress("");
    }

    @Override
    public void onTicketSyncFinished(boolean changed) {
        // A finished sync clears both sync triggers. A changed result rebuilds everything,
        // including the top sellers. An unchanged result refreshes only the top seller panel.
        purchaseInterrupted = false;
        needsSync = false;

        if (changed) {
            updateTicketViews();
        } else {
            updateTopSellerPanel();
        }

        ticketsDownloading = false;
        updateProgress("");

        requestSyncIfNeeded();
    }

    @Override
    public void onUserLoggedIn() {
        // The tickets are reloaded on the calling thread. The view rebuild is posted to the UI
        // thread, so this callback works whatever thread it arrives on.
        if (getActivity() != null) {
            reloadTickets();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTicketViews();
                }
            });
        }
    }

    @Override
    public void onUserLoggedOut() {
        // Same pattern as onUserLoggedIn: reload on the calling thread, then rebuild on the UI
        // thread, and nothing at all when detached.
        if (getActivity() != null) {
            reloadTickets();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTicketViews();
                }
            });
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies the loading state set in onCreate now that the progress views exist.
        updateProgress("");
    }

    @Override
    public void upDateMessagesView() {
        // mInlineMessagePanel is assigned in onCreateView, so messages are refreshed only once the
        // view exists.
        if (mInlineMessagePanel != null) {
            super.upDateMessagesView();
        }
    }

    /**
     * Product Sync
     */

    private void showAllProducts(List<ListEntry> entries) {
        // Renders the all-products panel from the loader's entries and refreshes the top sellers
        // first. A CategoryItem becomes a category row and a ProductItem becomes a product row.
        // Any other ListEntry type is skipped. An empty list still shows the section headline, and
        // emptyProductList is hidden. When the fragment is detached, nothing happens.
        if (getActivity() == null) {
            return;
        }

        BackendManager.getInstance();
        getContext();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        updateTopSellerPanel();

        allProductsPanel.setVisibility(View.VISIBLE);
        emptyProductList.setVisibility(View.GONE);
        allProductsPanel.removeAllViews();
        ViewGroup productsSectionBlock = addSectionBlock(allProductsPanel, getString(R.string.tickeos_dashboard_headline_all_products), true);
        productsSectionBlock.setId(ViewCompat.generateViewId());

        for (final ListEntry entry : entries) {
            if (entry instanceof CategoryItem) {
                final ProductCategory category = ((CategoryItem) entry).getCategory();

                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_category_row_button, productsSectionBlock, false);
                view.setId(ViewCompat.generateViewId());

                productsSectionBlock.addView(view);
                TextView name = (TextView) view.findViewById(R.id.tickeos_product_list_entry_name);
                TextView description = (TextView) view.findViewById(R.id.tickeos_category_discription_text);

                // A category description is shown only when it is non-empty. Otherwise the
                // description view keeps its inflated state.
                if (category.getDescription() != null && !category.getDescription().equals("")) {
                    description.setVisibility(View.VISIBLE);
                    description.setText(category.getDescription());
                }

                name.setText(category.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.getInstance().trackListItemEvent(getString(R.string.tickeos_tracking_dashboard_listitem_category), null);
                        final Bundle arguments = new Bundle();
                        // The action and the category, encoded as JSON, are passed as Bundle
                        // entries to AdapterRecycler.openScreen, so these key strings must stay in
                        // step with whatever reads them.
                        arguments.putSerializable(
                                "de.rendavia.mticket.TickeosLibrary.ACTION",
                                TickeosLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN
                        );
                        arguments.putString(
                                "de.rendavia.mticket.TickeosLibrary.PRODUCT_CATEGORY",
                                JsonHelper.getInstance().toJson(category)
                        );

                        AdapterRecycler.openScreen((TickeosActivity) getActivity(), arguments, false);
                    }
                });
            } else if (entry instanceof ProductItem) {
                final ProductItem productItem = (ProductItem) entry;
                final Product product = productItem.getProduct();

                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_productlist_row, productsSectionBlock, false);
                view.setId(ViewCompat.generateViewId());

                productsSectionBlock.addView(view);
                TextView name = (TextView) view.findViewById(R.id.tickeos_product_list_entry_name);
                TextView description = (TextView) view.findViewById(R.id.tickeos_product_list_entry_description);
                TextView price = (TextView) view.findViewById(R.id.tickeos_product_list_entry_price);

                name.setText(product.getTitle());
                // An HTML description takes precedence over a plain one. When both are null or
                // empty, the description view is hidden.
                if (product.getHtmlDescription() != null && !product.getHtmlDescription().isEmpty()) {
                    description.setText(Html.fromHtml(product.getHtmlDescription()));
                } else if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                    description.setText(product.getDescription());
                } else {
                    description.setVisibility(View.GONE);
                }

                // A price is shown only when the backend allows prices and both price and currency
                // are present. It is formatted and then wrapped in the "starting from" template.
                // Otherwise the price view is emptied and hidden.
                if (BackendManager.getInstance().isPriceVisible() && product.getPrice() != null && product.getCurrency() != null) {
                    String priceStr = PriceFormatter.format(product.getPrice(), product.getCurrency());
                    priceStr = getContext().getString(R.string.tickeos_product_price_starting, priceStr);
                    price.setText(priceStr);
                } else {
                    price.setText("");
                    price.setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TickeosActivity ctx = (TickeosActivity) getActivity();
                        // The click checks for a host activity because the row may be clicked
                        // after the fragment has been detached.
                        if (ctx != null) {
                            ProductNavigator.openProduct(productItem, ctx, getString(R.string.tickeos_tracking_dashboard_listitem_product));
                        }
                    }
                });
            }
        }
    }

    /**
     * Credit Panel
     */
    @Override
    public final void showCreditTickets(final List<ListEntry> entries) {
        // Renders stored credits, one row each, under a credit headline. It does nothing when
        // detached or when the backend does not support credits, leaving the panel as it is. With
        // credits disabled in the preferences, or with no stored credits, the panel is hidden.
        // entries is the current purchasable list, used to decide whether each credit can be
        // bought again.
        if (getActivity() == null) {
            return;
        }

        if (!BackendManager.getInstance().isCreditsSupported())
            return;

        if (PurchasePrefs.isCreditsEnabled(getContext())) {
            CreditDao creditDao = new CreditDaoImpl(getActivity(), DatabaseProvider.getInstance(getActivity()),
                    BackendManager.getInstance().getBackendId());
            // The queried credits are wrapped in a new ArrayList before use.
            ArrayList<CreditTicket> credits = new ArrayList<>(creditDao.queryAll(null, true, null));

            if (!credits.isEmpty()) {
                creditsPanel.removeAllViews();
                ViewGroup blockView = (ViewGroup) addSectionBlock(creditsPanel, getString(R.string.tickeos_option_customer_credit), true);
                blockView.setId(ViewCompat.generateViewId());

                final ProductDao productDao = new ProductDao(getContext(), DatabaseProvider.getInstance(getContext()));

                for (final CreditTicket creditTicket : credits) {
                    final Product product = productDao.findByIdentifier(creditTicket.getProductIdentifier());

                    LinearLayout view =
                            (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_productlist_row, blockView, false);
                    view.setId(ViewCompat.generateViewId());
                    blockView.addView(view);

                    TextView name = (TextView) view.findViewById(R.id.tickeos_product_list_entry_name);
                    TextView price = (TextView) view.findViewById(R.id.tickeos_product_list_entry_price);
                    final TextView description = (TextView) view.findViewById(R.id.tickeos_product_list_entry_description);

                    name.setText(creditTicket.getTitle());
                    price.setText(creditTicket.getPriceText());

                    CharSequence validity = creditTicket.getValidityText();
                    // A credit whose product is unknown or not in entries gets an info hint in
                    // place of its validity text. Timetable-restricted products get their own
                    // hint.
                    if (product == null || !ProductUtils.containsProduct(entries, product.getIdentifier())) {
                        CharSequence message;
                        if (product != null && product.isTimetableRestricted()) {
                            message = getContext().getText(R.string.tickeos_credit_notpurchasable_timetable_hint);
                        } else {
                            message = getContext().getText(R.string.tickeos_credit_notpurchasable_hint);
                        }

                        // Concatenating with a String turns the resource text into a plain String.
                        // The first three characters, "(i)", are then covered by the info icon
                        // through an ImageSpan, and the following space stays as a gap.
                        message = "(i) " + message;
                        SpannableString ss = new SpannableString(message);
                        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.tickeos_ic_badge_info);
                        int px = getContext().getResources().getDimensionPixelSize(R.dimen.tickeos_text_badge_size);
                        // ImageSpan draws its drawable with the drawable's bounds, so it is sized
                        // to a square of the badge dimension.
                        d.setBounds(0, 0, px, px);

                        ImageSpan span = new ImageSpan(d);
                        ss.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        validity = ss;
                    }

                    // An empty validity text hides the description view rather than leaving blank
                    // space.
                    if (CharSequenceUtils.isNotEmpty(validity)) {
                        description.setText(validity);
                        description.setVisibility(View.VISIBLE);
                    } else {
                        description.setText("");
                        description.setVisibility(View.GONE);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A purchasable credit opens ProductFragment with the origin "credit".
                            // Otherwise a message is chosen. For a timetable-restricted product
                            // with a pending intent, that intent is launched instead, and -1 marks
                            // that no dialog should follow.
                            if (product != null && ProductUtils.containsProduct(entries, product.getIdentifier())) {
                                ProductFragment fragment = new ProductFragment(product.getIdentifier(), null);
                                fragment.initArguments().putString("origin", "credit");
                                mActivity.getEosFragmentManager().addFragment(fragment, "ProductFragment");

                            } else {
                                int messageRes;

                                if (product != null && product.isTimetableRestricted()) {
                                    messageRes = R.string.tickeos_credit_notpurchasable_timetable_msg;
                                } else {
                                    messageRes = R.string.tickeos_credit_notpurchasable_msg;
                                }

                                if (product != null && product.isTimetableRestricted() && AdapterRecycler.getPendingIntent() != null) {
                                    startIntent(AdapterRecycler.getPendingIntent());
                                    messageRes = -1;
                                }

                                if (messageRes != -1) {
                                    // The neutral button has a null listener, so pressing it only
                                    // closes the dialog. The same message text is tracked as an
                                    // error event.
                                    new androidx.appcompat.app.AlertDialog.Builder(getContext()).setMessage(messageRes).setNeutralButton(R.string.dialog_set, null).show();

                                    Tracker.getInstance().trackErrorEvent("global", getString(messageRes));
                                }
                            }
                        }
                    });
                }

                // Making the panel visible is posted to its message queue, so it runs after the
                // rows added above.
                creditsPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        creditsPanel.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                creditsPanel.setVisibility(View.GONE);
            }
        } else {
            creditsPanel.setVisibility(View.GONE);
        }
    }

    private boolean startIntent(Intent intent) {
        // The Intent copy constructor is used, so the shared pending intent is not changed when
        // the backend id extra is added. Returns true when an activity was started, and false for
        // a null intent or when no activity handles it, in which case the stack trace is logged.
        if (intent != null) {
            final Intent intentToSend = new Intent(intent);
            intentToSend.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", BackendManager.getInstance().getBackendId());

            try {
                startActivity(intentToSend);
                return true;
            } catch (ActivityNotFoundException e) {
                LogCat.stackTrace(TAG, e);
            }
        }
        return false;
    }

    /**
     * Section Block
     */

    private ViewGroup addSectionBlock(ViewGroup parent, CharSequence headLine, boolean primary) {
        // Picks the primary or secondary block layout name from the backend and resolves it by
        // name. A result of 0 means no such layout exists, so the default block layout is used. A
        // child of parent whose id equals the layout resource id is reused. Otherwise the block is
        // inflated with no root and added, and in that case the root's own layout_ params are
        // ignored. Returns the block's inflation area, and sets a headline only when one is given.
        BackendManager bm = BackendManager.getInstance();
        String layoutName;

        if (primary) {
            layoutName = bm.getPrimaryLayoutName();
        } else {
            layoutName = bm.getSecondaryLayoutName();
        }

        int layoutId = LocaleUtils.getResourceId(getResources(), layoutName, "layout");
        if (layoutId == 0) {
            layoutId = LocaleUtils.getResourceId(getResources(), "tickeos_layoutblock_default", "layout");
        }

        // reuse an existing block or inflate a new one
        ViewGroup blockView = (ViewGroup) parent.findViewById(layoutId);
        if (blockView == null) {
            blockView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId,
                    null,
                    false);
            parent.addView(blockView);
        }

        ViewGroup contentView = (ViewGroup) blockView.findViewById(R.id.tickeos_layoutblock_inflation_area);

        ViewGroup headLineArea = (ViewGroup) blockView.findViewById(R.id.tickeos_layoutblock_headLine);

        if (headLine != null) {
            // With a null headline, any headline already in a reused block stays as it was.
            setSectionHeadline(headLineArea, headLine);
        }

        return contentView;
    }

    /**
     * The headline layout always derives from the primary layout name, even for secondary blocks.
     * For example, a primary name "foo" resolves "foo_headline", and a 0 result falls back to the
     * default headline layout. The root of that layout must be an AppCompatTextView, or the cast
     * fails. A newly inflated headline is inserted at index 0 so that it sits above any other
     * children.
     */
    private void setSectionHeadline(ViewGroup headLineArea, CharSequence headLine) {
        BackendManager bm = BackendManager.getInstance();
        String layoutName = bm.getPrimaryLayoutName();
        int layoutId = LocaleUtils.getResourceId(getResources(), layoutName + "_headline", "layout");

        if (layoutId == 0) {
            layoutId = LocaleUtils.getResourceId(getResources(), "tickeos_layoutblock_default_headline", "layout");
        }

        // Find headline view or inflate it
        TextView textView = (AppCompatTextView) headLineArea.findViewById(layoutId);
        if (textView == null) {
            textView = (AppCompatTextView) LayoutInflater.from(getContext())
                    .inflate(
                            layoutId,
                            null,
                            false
                    );
            headLineArea.addView(textView, 0);
        }
        textView.setText(headLine);
    }

    /**
     * Starts at the same time tomorrow and takes the earliest next period begin over all tickets.
     * For example, at 10:00 with tickets beginning at 12:30 today and 15:00 tomorrow, the result
     * is 12:30 today. A ticket returning a past time makes the timer fire immediately.
     */
    private Date getNextRefreshDate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.add(Calendar.DATE, 1);
        long timestamp = calendar.getTimeInMillis();


        for (BaseTicketMeta ticketMeta : tickets) {
            final long ticketBegin = ticketMeta.getNextPeriodBegin(getActivity(), 0, true);
            if (ticketBegin < timestamp) {
                timestamp = ticketBegin;
            }
        }

        return new Date(timestamp);
    }

    /**
     * A sync starts only when an update is pending or credits are enabled, and this method then
     * stores whether it started. Otherwise it returns the current ticketsDownloading unchanged.
     */
    private boolean syncTickets(boolean forceUpdate, boolean tryOfflineOnFailure) {
        if (dashboardData.hasPendingUpdate() || PurchasePrefs.isCreditsEnabled(getContext())) {
            ticketsDownloading = AdapterRecycler.startSync(getActivity(), forceUpdate, false, tryOfflineOnFailure);
            updateProgress("");
        }
        return ticketsDownloading;
    }

    /**
     * Returns false when detached. It asks AdapterRecycler about a pending sync only when no sync
     * service is running or the running service's result is ignored, and returns false otherwise.
     */
    private boolean requestSyncIfNeeded() {
        if (getActivity() == null) {
            return false;
        }
        boolean ticketSyncPending = false;
        if (!TicketSyncService.isRunning(getActivity()) || TicketSyncService.isResultIgnored()) {
            ticketSyncPending = AdapterRecycler.isSyncPending(getActivity());
        }
        return ticketSyncPending;
    }

    @Override
    public final void onProductsLoaded(List<ListEntry> list) {
        showAllProducts(list);
        productsLoading = false;
        loadProductsAsync();

        updateProgress("");
    }

    private boolean syncCredits() {
        // Starts a product sync through AdapterRecycler and records whether it started as the
        // product loading state.
        productsLoading = AdapterRecycler.startProductSync(getActivity(), false, true);
        updateProgress("");

        return productsLoading;
    }

    @Override
    public final void onProductsReady() {
        // Marks products as loading and shows the progress bar with an empty message.
        productsLoading = true;
        updateProgress("");
    }

    @Override
    public final void onTransferStarted() {
        // The progress update is posted to the UI thread, and the context is checked again inside,
        // because the fragment can detach before the runnable runs.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    updateProgressBar(true, getContext().getString(R.string.tickeos_dialog_transfer_ticket_running_message));
                }

            }
        });
    }

    /**
     * The bar is shown while either flag is set. The swipe spinner is turned on only for product
     * loading, but turned off only when both flags are false. For example, with only
     * ticketsDownloading true the bar shows and the spinner keeps its current state.
     */
    private void updateProgress(String msg) {
        if (productsLoading || ticketsDownloading) {
            updateProgressBar(true, msg);
            if (swipeRefreshLayout != null && productsLoading) {
                swipeRefreshLayout.setRefreshing(true);
            }
        } else {
            updateProgressBar(false, msg);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public final void onDataChanged() {
        // Only a resumed fragment rebuilds here. Otherwise onResume performs the same reload and
        // rebuild later.
        if (isResumed()) {
            reloadTickets();
            upDateMessagesView();
            updateTicketViews();
        }
    }

    @Override
    public final void showResultMessage(final String resultMessage, final String errorMessage) {
        if (getActivity() == null) {
            return;
        }
        // Runs on the UI thread and hides the progress bar before the context check, so the bar is
        // hidden even if the fragment has detached. An error message takes precedence and is
        // tracked as an error event. A result message alone gets an information dialog. When both
        // are null, only the bar is hidden.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgressBar(false, "");

                if (getContext() == null) {
                    return;
                }

                if (errorMessage != null) {
                    ErrorDialogs.createErrorDialog(getContext(), errorMessage)
                            .show();
                    Tracker.getInstance().trackErrorEvent("global", errorMessage);
                } else {
                    if (resultMessage != null) {
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle(R.string.tickeos_dialog_transfer_ticket_result_title)
                                .setMessage(resultMessage)
                                .setPositiveButton(R.string.dialog_set, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                    }
                }
            }
        });
    }
}
