/*
 * Dialog button handler that stores SHOW_VALIDITY_HINT as false in the shop preferences. Nothing
 * is written if the fragment is no longer attached to an activity, because the preferences need
 * that activity's application context.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.DialogInterface;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

final class ValidityHintDismissListener implements DialogInterface.OnClickListener {

    private final ProductFragment fragment;

    ValidityHintDismissListener(ProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null != fragment.getActivity()) {
            MobileShopPrefs.put(fragment.getActivity().getApplicationContext(), MobileShopPrefKey.SHOW_VALIDITY_HINT, Boolean.FALSE);
        }
    }
}
