package de.rendavia.mticket.buyticket.productlist;

import de.rendavia.mticket.model.product.list.ListEntry;

import java.util.List;

public interface ProductsReadyListener {
    /** The stored products are being read. */
    void onProductsReady();

    void onProductsLoaded(List<ListEntry> list);
}
