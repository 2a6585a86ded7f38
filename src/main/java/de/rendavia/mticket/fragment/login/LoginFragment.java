package de.rendavia.mticket.fragment.login;

import de.tickeos.mobile.android.R;

/**
 * The shop's login for a customer without a session (on the way to a purchase): after the login it returns to the
 * screen it came from. This shop sells to customers with an account only.
 */
public class LoginFragment extends BaseLoginFragment {
    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    public void setupNavigation() {
        super.setupNavigation();
        getNavigationController().setTitle(R.string.headline_login);
    }

    @Override
    public void doAnonymousPurchase() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onLoginSuccessfull(boolean stayLoggedIn) {
        getEosFragmentManager().popBackStack();
    }
}
