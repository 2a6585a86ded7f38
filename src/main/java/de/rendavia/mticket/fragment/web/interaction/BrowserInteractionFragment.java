/*
 * Shows a web page in a WebView under the given title, with the login requirement chosen by the
 * caller.
 */
package de.rendavia.mticket.fragment.web.interaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.rendavia.mticket.BaseCartFragment;

/** A page of the shop's web site (e.g. to reset the password) in the shop's activity, under its title. */
public class BrowserInteractionFragment extends BaseCartFragment {
    private final String url;
    private final String title;
    /**
     * Returned as is by isAuthenticationRequired, so the caller decides whether the page needs a
     * session.
     */
    private final boolean authenticationRequired;

    public BrowserInteractionFragment(String url, String postData, String successUrl, String title, boolean authenticationRequired) {
        this.url = url;
        this.title = title;
        this.authenticationRequired = authenticationRequired;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    @Override
    public void setupNavigation() {
        getNavigationController().setTitle(title);
        getNavigationController().setupBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(requireContext());
        // With a null url, the view stays a blank WebView.
        if (url != null) {
            web.loadUrl(url);
        }
        return web;
    }
}
