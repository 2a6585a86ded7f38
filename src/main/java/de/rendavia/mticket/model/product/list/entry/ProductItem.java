package de.rendavia.mticket.model.product.list.entry;

/** The product a list row opens: its kind ("PRODUCT_TICKEOS", "PRODUCT_EXTERNAL") and its details. */
public class ProductItem {
    private final String type;
    private final Details details;

    public ProductItem(String type, Details details) {
        this.type = type;
        this.details = details;
    }

    public String getType() {
        return type;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        private final String title;
        private final String subtitle;
        private final String id;

        public Details(String title, String subtitle, String id) {
            this.title = title;
            this.subtitle = subtitle;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getId() {
            return id;
        }
    }
}
