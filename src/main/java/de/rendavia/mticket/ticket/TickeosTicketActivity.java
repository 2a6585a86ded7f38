/*
 * Opens and shows a single ticket by purchase ID. openTicket checks that the ticket exists before
 * starting this activity with the ID as an extra. onCreate then looks it up again through the same
 * cache-then-database lookup and shows its title and template text in two stacked text views.
 */
package de.rendavia.mticket.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.rendavia.mticket.cache.TicketCache;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.exception.TicketNotFoundException;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.store.ticket.TicketDataSource;

/** Shows one ticket: its title, validity and content (template). */
public class TickeosTicketActivity extends AppCompatActivity {
    /**
     * Intent extra key that carries the purchase ID from openTicket to onCreate.
     */
    public static final String EXTRA_PURCHASE_ID = "purchase_id";

    /**
     * Throws TicketNotFoundException instead of starting the activity when neither the cache nor
     * the database has the purchase ID.
     */
    public static void openTicket(Context context, String purchaseId) throws TicketNotFoundException {
        BaseTicketMeta meta = findTicket(context, purchaseId);
        if (meta == null) {
            throw new TicketNotFoundException(purchaseId);
        }
        Intent intent = new Intent(context, TickeosTicketActivity.class);
        intent.putExtra(EXTRA_PURCHASE_ID, purchaseId);
        context.startActivity(intent);
    }

    /**
     * Returns the cached ticket, otherwise reads it from the database and caches it; a miss in
     * both returns null and caches nothing.
     */
    private static BaseTicketMeta findTicket(Context context, String purchaseId) {
        BaseTicketMeta meta = TicketCache.get(purchaseId);
        if (meta == null) {
            meta = new TicketDataSource(context, DatabaseProvider.getInstance(context)).getTicketByPurchaseId(purchaseId);
            if (meta != null) {
                TicketCache.put(meta);
            }
        }
        return meta;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseTicketMeta meta = findTicket(this, getIntent().getStringExtra(EXTRA_PURCHASE_ID));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        TextView content = new TextView(this);
        // With no ticket found (for example a missing extra), both text views stay empty and the
        // screen title is unchanged.
        if (meta != null) {
            setTitle(meta.getTitle());
            title.setText(meta.getTitle());
            content.setText(meta.getTemplate());
        }
        layout.addView(title);
        layout.addView(content);
        setContentView(layout);
    }
}
