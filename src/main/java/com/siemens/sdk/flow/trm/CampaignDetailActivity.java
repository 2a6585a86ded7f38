/*
 * Hosts a CampaignDetailFragment in R.id.detail_container. The intent's "data" string is handed on
 * as the fragment's "infotainmentData" argument.
 */
package com.siemens.sdk.flow.trm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.siemens.sdk.flow.R;

/** The detail screen of one infotainment (extra "data", its JSON), shown by CampaignDetailFragment. */
public class CampaignDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail);
        // This runs only on first creation, because after a recreation the fragment manager
        // restores the existing fragment and adding another would stack a second copy.
        if (savedInstanceState == null) {
            CampaignDetailFragment fragment = new CampaignDetailFragment();
            Bundle arguments = new Bundle();
            arguments.putString("infotainmentData", getIntent().getStringExtra("data"));
            fragment.setArguments(arguments);
            // commitNow runs the transaction at once, so the fragment is attached before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.detail_container, fragment).commitNow();
        }
    }
}
