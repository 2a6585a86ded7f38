package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import de.talnolor.android.R;

/**
 * A search button with a switch beside it between searching online and offline. A tap on the
 * switch flips the mode and tells the mode listener; a tap on the search button asks the search
 * listener to search in the current mode.
 */
public class OnlineOfflineSearchButton extends LinearLayout {

    /** Asked to search, online or offline. */
    public interface OnSearchListener {
        void onSearch(boolean online);
    }

    /** Told when the user switched the mode. */
    public interface OnModeChangedListener {
        void onToggle(boolean online);
    }

    private final Button modeButton;
    private boolean online = true;
    @Nullable
    private OnSearchListener searchListener;
    @Nullable
    private OnModeChangedListener modeChangedListener;

    public OnlineOfflineSearchButton(Context context) {
        this(context, null);
    }

    public OnlineOfflineSearchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.haf_view_online_offline_search_button, this, true);
        modeButton = findViewById(R.id.button_search_mode);
        Button searchButton = findViewById(R.id.button_search);
        modeButton.setOnClickListener(v -> {
            setMode(!online);
            if (modeChangedListener != null) {
                modeChangedListener.onToggle(online);
            }
        });
        searchButton.setOnClickListener(v -> {
            if (searchListener != null) {
                searchListener.onSearch(online);
            }
        });
        showMode();
    }

    /** True while searching online. */
    public boolean currentMode() {
        return online;
    }

    /** Sets the mode without telling the mode listener. */
    public void setMode(boolean online) {
        this.online = online;
        showMode();
    }

    private void showMode() {
        CharSequence label = getContext().getText(online ? R.string.haf_search_mode_online : R.string.haf_search_mode_offline);
        modeButton.setText(label);
        modeButton.setActivated(!online);
        modeButton.setContentDescription(getContext().getString(R.string.haf_descr_search_mode, label));
    }

    @Nullable
    public OnSearchListener getSearchListener() {
        return searchListener;
    }

    public void setSearchListener(@Nullable OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setOnModeChangedListener(@Nullable OnModeChangedListener listener) {
        this.modeChangedListener = listener;
    }
}
