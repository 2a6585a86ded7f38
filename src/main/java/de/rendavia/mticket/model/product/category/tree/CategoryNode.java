package de.rendavia.mticket.model.product.category.tree;

import java.util.ArrayList;
import java.util.List;

/** A node of the backend's category tree: its id, the tickets directly in it, its child categories. */
public class CategoryNode {
    private String id;
    private List<String> tickets = new ArrayList<>();
    private List<CategoryNode> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public List<String> getTickets() {
        return tickets == null ? new ArrayList<>() : tickets;
    }

    public List<CategoryNode> getChildren() {
        return children == null ? new ArrayList<>() : children;
    }
}
