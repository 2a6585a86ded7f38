package de.rendavia.mticket.model.product;

/** The ticket a product issues: its id, name and the name it is matched by. */
public class TicketDefinition {
    private String id;
    private String name;
    private String matching_name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMatchingName() {
        return matching_name;
    }
}
