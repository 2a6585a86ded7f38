/*
 * Searches a category tree depth first for every category that lists a ticket id. Each node is
 * checked before its children, so results come parent first; a ticket in both a parent and its
 * child yields both, and a null tree yields an empty list.
 */
package de.rendavia.mticket.model.product.category;

import de.rendavia.mticket.model.product.category.tree.CategoryNode;

import java.util.ArrayList;
import java.util.List;

public final class CategoryTreeHelper {
    private CategoryTreeHelper() {
    }

    /** The categories, at any depth, that hold the ticket [ticketId]. */
    public static Iterable<CategoryNode> findCategories(List<CategoryNode> tree, String ticketId) {
        List<CategoryNode> found = new ArrayList<>();
        if (tree != null) {
            for (CategoryNode node : tree) {
                if (node.getTickets().contains(ticketId)) {
                    found.add(node);
                }
                for (CategoryNode child : findCategories(node.getChildren(), ticketId)) {
                    found.add(child);
                }
            }
        }
        return found;
    }
}
