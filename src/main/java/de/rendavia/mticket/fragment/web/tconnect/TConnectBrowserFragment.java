package de.rendavia.mticket.fragment.web.tconnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.model.tconnect.TConnectAccount;

/**
 * The sign-in page of a T-Connect account; its result (user id and token, or an error's title and message) goes to
 * the target screen under the EXTRA_ keys.
 */
public class TConnectBrowserFragment extends BaseCartFragment {
    public static final String EXTRA_USER_ID = "de.rendavia.mticket.tconnect.USER_ID";
    public static final String EXTRA_TOKEN = "de.rendavia.mticket.tconnect.TOKEN";
    public static final String EXTRA_ERROR_TITLE = "de.rendavia.mticket.tconnect.ERROR_TITLE";
    public static final String EXTRA_ERROR_MESSAGE = "de.rendavia.mticket.tconnect.ERROR_MESSAGE";
    private final TConnectAccount account;
    private final String title;

    public TConnectBrowserFragment(TConnectAccount account, String title) {
        this.account = account;
        this.title = title;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        getNavigationController().setTitle(title);
        getNavigationController().setupBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new WebView(requireContext());
    }
}
