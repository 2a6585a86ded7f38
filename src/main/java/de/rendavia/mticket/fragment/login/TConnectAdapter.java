package de.rendavia.mticket.fragment.login;

import android.content.Context;
import android.widget.ArrayAdapter;

import de.rendavia.mticket.model.tconnect.TConnectAccount;

import java.util.ArrayList;
import java.util.List;

/** The T-Connect accounts offered under the login form, one row each. */
public class TConnectAdapter extends ArrayAdapter<TConnectAccount> {
    public TConnectAdapter(Context context, List<TConnectAccount> accounts) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>(accounts));
    }
}
