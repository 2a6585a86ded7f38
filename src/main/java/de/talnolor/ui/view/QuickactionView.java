/*
 * The constructor inflates the row, looks up its seven buttons once and calls update(null), so
 * every action starts hidden. Each later update(provider) keeps the provider in lastProvider and
 * sets every button's visibility at once. setReadOnly then reapplies that same provider, so the
 * read-only filter changes without a new provider. The state setters and listener setters act on
 * single buttons and never change which buttons are shown.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import de.talnolor.android.R;

/**
 * The row of actions on a connection: fares, alert, share, calendar, map, navigate and save. A
 * {@link StateProvider} tells which are offered; each offered action's button calls its listener.
 * The save and navigate buttons also show whether the connection is saved or being navigated.
 * While read-only, the actions that change something (alert, save, navigate) are not offered.
 */
public class QuickactionView extends LinearLayout {

    /** Tells which actions are offered; by default none is. */
    public static class StateProvider {
        /**
         * Every flag answers false, so a subclass overrides only the actions it offers and leaves
         * the rest hidden.
         */
        public boolean isExtContentTariffsEnabled() {
            return false;
        }

        @Nullable
        public CharSequence getExtContentTariffsText() {
            // Null or empty text here makes update fall back to the default tariffs label.
            return null;
        }

        public boolean isExportEnabled() {
            return false;
        }

        public boolean isMapEnabled() {
            return false;
        }

        public boolean isCalendarEnabled() {
            return false;
        }

        public boolean isPushEnabled() {
            return false;
        }

        public boolean isSaveEnabled() {
            return false;
        }

        public boolean isNavigateEnabled() {
            return false;
        }
    }

    /**
     * Bound once in the constructor from the inflated layout; update and the setters below all
     * work on these same buttons.
     */
    private final Button tariffsButton;
    private final Button pushButton;
    private final Button exportButton;
    private final Button calendarButton;
    private final Button mapButton;
    private final Button navigateButton;
    private final Button saveButton;
    /**
     * Starts false, so nothing is filtered out until setReadOnly(true) is called.
     */
    private boolean readOnly;
    /**
     * Kept so that setReadOnly can reapply the last provider; it stays null until update gets one.
     */
    @Nullable
    private StateProvider lastProvider;

    public QuickactionView(Context context) {
        this(context, null);
    }

    public QuickactionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.haf_view_quickactions, this, true);
        tariffsButton = findViewById(R.id.button_quickaction_tariffs);
        pushButton = findViewById(R.id.button_quickaction_push);
        exportButton = findViewById(R.id.button_quickaction_export);
        calendarButton = findViewById(R.id.button_quickaction_calendar);
        mapButton = findViewById(R.id.button_quickaction_map);
        navigateButton = findViewById(R.id.button_quickaction_navigate);
        saveButton = findViewById(R.id.button_quickaction_save);
        // A null provider makes every condition in update false, so all seven buttons start
        // hidden.
        update(null);
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // If update has not yet been given a provider, lastProvider is null and all buttons stay
        // hidden whatever the flag.
        update(lastProvider);
    }

    /** Shows the actions that the provider offers; null offers none. */
    public void update(@Nullable StateProvider provider) {
        lastProvider = provider;
        // The provider != null test comes first, so its methods are never called on null.
        boolean tariffs = provider != null && provider.isExtContentTariffsEnabled();
        show(tariffsButton, tariffs);
        if (tariffs) {
            CharSequence text = provider.getExtContentTariffsText();
            // Example: an empty text gives the default tariffs label, while "From 2.90" is shown
            // as it stands.
            tariffsButton.setText(TextUtils.isEmpty(text) ? getContext().getText(R.string.haf_quickaction_tariffs) : text);
        }
        // Read-only hides push even when the provider enables it. Export, calendar, map and
        // tariffs ignore readOnly.
        show(pushButton, provider != null && !readOnly && provider.isPushEnabled());
        show(exportButton, provider != null && provider.isExportEnabled());
        show(calendarButton, provider != null && provider.isCalendarEnabled());
        show(mapButton, provider != null && provider.isMapEnabled());
        show(navigateButton, provider != null && !readOnly && provider.isNavigateEnabled());
        show(saveButton, provider != null && !readOnly && provider.isSaveEnabled());
    }

    /**
     * GONE rather than INVISIBLE, so a hidden action frees its space in the row.
     */
    private static void show(View button, boolean visible) {
        button.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Marks the navigate button as running a navigation, or not. */
    public void setNavigateButtonState(boolean navigating) {
        // This sets only the look and label; a hidden button keeps this state and shows it once
        // update reveals it.
        navigateButton.setActivated(navigating);
        navigateButton.setText(navigating ? R.string.haf_quickaction_navigating : R.string.haf_quickaction_navigate);
    }

    /** Marks the save button as for a saved connection, or not. */
    public void setSaveButtonState(boolean saved) {
        // The saved state is set apart from update, so it holds across later update calls.
        saveButton.setActivated(saved);
        saveButton.setText(saved ? R.string.haf_quickaction_saved : R.string.haf_quickaction_save);
    }

    /**
     * Each listener goes straight to its button and is kept even while update hides that button.
     */
    public void setExtContentTariffsListener(@Nullable View.OnClickListener listener) {
        tariffsButton.setOnClickListener(listener);
    }

    public void setPushListener(@Nullable View.OnClickListener listener) {
        pushButton.setOnClickListener(listener);
    }

    public void setExportListener(@Nullable View.OnClickListener listener) {
        exportButton.setOnClickListener(listener);
    }

    public void setCalendarListener(@Nullable View.OnClickListener listener) {
        calendarButton.setOnClickListener(listener);
    }

    public void setMapListener(@Nullable View.OnClickListener listener) {
        mapButton.setOnClickListener(listener);
    }

    public void setNavigateListener(@Nullable View.OnClickListener listener) {
        navigateButton.setOnClickListener(listener);
    }

    public void setSaveListener(@Nullable View.OnClickListener listener) {
        saveButton.setOnClickListener(listener);
    }
}
