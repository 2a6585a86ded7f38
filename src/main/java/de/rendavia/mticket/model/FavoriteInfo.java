package de.rendavia.mticket.model;

import de.rendavia.mticket.model.product.Favorite;

/** What a favourite shows under its name: the summary of the form values it was saved with. */
public class FavoriteInfo {
    private final String subtitle;

    private FavoriteInfo(String subtitle) {
        this.subtitle = subtitle;
    }

    /** Null for a favourite without a summary. */
    public static FavoriteInfo from(Favorite favorite) {
        if (favorite == null || favorite.getFieldSummary() == null || favorite.getFieldSummary().isEmpty()) {
            return null;
        }
        return new FavoriteInfo(favorite.getFieldSummary());
    }

    public String getSubtitle() {
        return subtitle;
    }
}
