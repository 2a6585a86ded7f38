/*
 * Gson target for an answer whose "tree" field holds category nodes. getTree is null when that
 * field is missing.
 */
package de.rendavia.mticket.request.category;

import de.rendavia.mticket.model.product.category.tree.CategoryNode;

import java.util.List;

public class CategoriesTreeResponse {
    private List<CategoryNode> tree;

    public List<CategoryNode> getTree() {
        return tree;
    }
}
