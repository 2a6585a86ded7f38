package de.rendavia.mticket.model.product.list;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/** Loads the top level's rows in the background and hands them to the dashboard's credit panel. */
public class DashboardProductsLoader extends AsyncTask<Void, Void, List<ListEntry>> {
    private final ProductListCallback callback;
    private final Context context;

    public DashboardProductsLoader(ProductListCallback callback, Context context) {
        this.callback = callback;
        this.context = context.getApplicationContext();
    }

    @Override
    protected List<ListEntry> doInBackground(Void... voids) {
        return ProductEntries.load(context, null);
    }

    @Override
    protected void onPostExecute(List<ListEntry> entries) {
        callback.showCreditTickets(entries);
    }
}
