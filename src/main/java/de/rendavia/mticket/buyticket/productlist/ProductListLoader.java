/*
 * Reads list entries for a category id off the main thread through ProductEntries.load and reports
 * to a ProductsReadyListener. The two-argument constructor passes a null id. onProductsReady comes
 * before the read and onProductsLoaded with the entries after it, both on the main thread.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.model.product.list.ListEntry;
import de.rendavia.mticket.model.product.list.ProductEntries;

import java.util.List;

/** Reads the stored products of the top level (categories and products) in the background for a listener. */
public class ProductListLoader extends AsyncTask<Void, Void, List<ListEntry>> {
    private final ProductsReadyListener listener;
    private final Context context;
    private final String categoryId;

    public ProductListLoader(ProductsReadyListener listener, Context context) {
        this(listener, context, null);
    }

    public ProductListLoader(ProductsReadyListener listener, Context context, String categoryId) {
        this.listener = listener;
        // The application context is kept so the task does not hold the screen's context during
        // the read.
        this.context = context.getApplicationContext();
        this.categoryId = categoryId;
    }

    @Override
    protected void onPreExecute() {
        listener.onProductsReady();
    }

    @Override
    protected List<ListEntry> doInBackground(Void... voids) {
        return ProductEntries.load(context, categoryId);
    }

    @Override
    protected void onPostExecute(List<ListEntry> entries) {
        listener.onProductsLoaded(entries);
    }
}
