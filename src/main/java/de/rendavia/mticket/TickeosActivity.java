/*
 * Builds its content in code: a FrameLayout with CONTAINER_ID, where EosFragmentManager stacks the
 * shop fragments. The dashboard goes in without a back stack entry, so popping never removes it.
 * Extras are read on the first create and on each new intent. A recreated activity restores its
 * fragments instead. The service is bound in onStart and unbound in onStop, so each bind has one
 * matching unbind.
 */
package de.rendavia.mticket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.fragment.dashboard.DashboardFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.ticketkauf.service.TickeosMobileService;

/**
 * The ticket shop's activity: it hosts the shop screens one above the other (the dashboard at the base) and opens
 * the screen its intent names (TickeosLibrary's action: the ticket list, a product; else the dashboard).
 */
public class TickeosActivity extends AppCompatActivity {
    /**
     * Set on the container and passed to EosFragmentManager. Both must use this same id, or
     * transactions find no container.
     */
    public static final int CONTAINER_ID = 0x7f0affe1;
    private EosFragmentManager fragmentManager;
    /** The shop's service, bound while the activity is started: the binding keeps it running, it offers no calls. */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // Fragment transactions and restored fragments find their container by this id.
        container.setId(CONTAINER_ID);
        setContentView(container);
        fragmentManager = new EosFragmentManager(this, CONTAINER_ID);
        // After recreation the fragment manager has already restored the stack. Rereading the
        // launch extras would open the requested screen a second time.
        if (savedInstanceState == null) {
            // commitNow places the dashboard at once, so the requested screen replaces it with a
            // back stack entry. Back then returns to the dashboard.
            getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, new DashboardFragment(), "DashboardFragment").commitNow();
            openRequestedScreen(getIntent().getExtras());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, TickeosMobileService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        unbindService(serviceConnection);
        super.onStop();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // The new extras open their screen above whichever one is showing now. Without extras,
        // nothing changes.
        openRequestedScreen(intent.getExtras());
    }

    private void openRequestedScreen(Bundle extras) {
        if (extras == null) {
            return;
        }
        // Null when no action was sent, and that case opens nothing beyond the dashboard.
        Object action = extras.getSerializable(TickeosLibrary.EXTRA_ACTION);
        if (action == TickeosLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN) {
            // The cast yields null when the intent carries no tab.
            TicketListTabId tab = (TicketListTabId) extras.getSerializable(TickeosLibrary.EXTRA_TAB);
            Fragment list = TicketListFragment.newInstance(tab);
            getEosFragmentManager().showFragment(list, "TicketListFragment");
        } else if (action == TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN) {
            Fragment fragment = new ProductFragment();
            Bundle args = new Bundle();
            // getString returns null for a missing key, so both arguments may be null.
            args.putString("product_identifier", extras.getString(TickeosLibrary.EXTRA_PRODUCT));
            args.putString("origin", extras.getString(TickeosLibrary.EXTRA_ORIGIN));
            fragment.setArguments(args);
            getEosFragmentManager().showFragment(fragment, ProductFragment.class.getSimpleName());
        } else if (action != null) {
            // Any other action is handed on to AdapterRecycler.openScreen.
            de.rendavia.mticket.control.AdapterRecycler.openScreen(this, extras, false);
        }
    }

    public EosFragmentManager getEosFragmentManager() {
        return fragmentManager;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like the back key, so it pops the top shop screen the same way. Returning true
        // marks the event as handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
