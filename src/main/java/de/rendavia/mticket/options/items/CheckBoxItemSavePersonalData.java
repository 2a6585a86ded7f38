package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.preference.PreferenceHelper;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.CustomerStatus;
import de.tickeos.mobile.android.R;

/**
 * BaseOptionItem to set whether the personal data of an unregistered customer should be saved for more convenient reuse.
 */
public class CheckBoxItemSavePersonalData extends BaseOptionItem {

    @SuppressWarnings("unused")
    private static final String TAG = "CheckBoxItemSavePersonalData";
    private boolean mChecked;

    /**
     * Creates an instance of CheckBoxItemSavePersonalData.
     *
     * @param context the context.
     */
    public CheckBoxItemSavePersonalData(Context context) {
        /* send super the strings for title and footer loaded from the resources */
        super(context, context.getString(R.string.prefill_customer_data_at_unregistered_purchase_info_options_text), context.getString(R.string.prefill_customer_data_at_unregistered_purchase_info_options_footer));
        // Read here so that getCheckboxState() is valid before the first update(). With no stored
        // value the box starts unchecked.
        mChecked = PreferenceHelper.getPreference(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
    }

    /**
     * Returns whether this BaseOptionItem is visible.
     * This item is visible only in case of unregistered user.
     *
     * @param shopAuthType the MobileShopAuthType
     * @return true, if this BaseOptionItem is visible and false otherwise
     */
    @Override
    public boolean isVisible(MobileShopAuthType shopAuthType) {
        // shopAuthType is ignored. Visibility depends only on whether a customer is logged in.
        return !CustomerStatus.isLoggedIn(getContext());
    }

    /**
     * Sets or removes the personal data of the unregistered user to be prefilled.
     *
     * @param optionFragment the BaseOptionFragment calling this BaseOptionItem
     */
    @Override
    public void onAction(BaseOptionFragment optionFragment) {
        // The branch follows the cached mChecked, not a fresh read, and this method never changes
        // mChecked. It only matches the stored value again after update() runs.
        if (mChecked) {
            PreferenceHelper.setPreference(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
            // Unchecking also clears the saved customer fields, so turning the option back on
            // starts with nothing to prefill.
            PreferenceHelper.setPreference(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL, (String) null);
        } else {
            // Checking only sets the flag. This item writes no customer fields.
            PreferenceHelper.setPreference(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, true);
        }
        optionFragment.refreshList();
    }

    /**
     * Reads the current state of the UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA
     * checkbox from the SharedPreferences and stores it locally.
     */
    @Override
    public void update() {
        // Uses the same key and default as the constructor, so both reads agree.
        mChecked = PreferenceHelper.getPreference(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
    }

    /* 2 = checked, 1 = unchecked */
    @Override
    public int getCheckboxState() {
        if (mChecked) {
            return 2;
        } else {
            return 1;
        }
    }
}
