package de.rendavia.mticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.rendavia.mticket.sharedprefs.PurchasePrefs;

/**
 * Base of the shop's screens, hosted by TickeosActivity: title bar setup, the inline message panel, the horizontal
 * progress bar, and opening other screens. A screen that needs a logged-in user sends a user without a session to
 * the login first.
 */
public abstract class BaseCartFragment extends Fragment implements IntentExtras {
    protected TickeosActivity mActivity;
    protected LinearLayout mInlineMessagePanel;
    protected RelativeLayout mProgressbarHorizontal;
    protected TextView mProgressbarText;
    private NavigationController navigationController;

    public abstract boolean isAuthenticationRequired();

    public void setupNavigation() {
        getNavigationController().refreshNavigation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (TickeosActivity) context;
        navigationController = new NavigationController(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupNavigation();
    }

    public NavigationController getNavigationController() {
        return navigationController;
    }

    public EosFragmentManager getEosFragmentManager() {
        return mActivity.getEosFragmentManager();
    }

    @Override
    public Bundle initArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public void startFragment(Fragment fragment, String tag) {
        getEosFragmentManager().showFragment(fragment, tag);
    }

    /** Shows the messages waiting for the shop's screens (PurchasePrefs) in the inline panel, or hides it. */
    public void upDateMessagesView() {
        if (mInlineMessagePanel == null || getContext() == null) {
            return;
        }
        mInlineMessagePanel.removeAllViews();
        String message = PurchasePrefs.getInlineMessage(getContext());
        if (message == null || message.isEmpty()) {
            mInlineMessagePanel.setVisibility(View.GONE);
        } else {
            TextView text = new TextView(getContext());
            text.setText(message);
            mInlineMessagePanel.addView(text);
            mInlineMessagePanel.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgressBar(boolean visible, String message) {
        if (mProgressbarHorizontal != null) {
            mProgressbarHorizontal.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mProgressbarText != null) {
            mProgressbarText.setText(message);
        }
    }
}
