/*
 * Builds the detail view of one infotainment from its JSON argument and wires a feedback control
 * and a rating bar. Each of them records one event through Utils and then locks itself. Utils is
 * initialised with the application context before it is used. Its hasFeedback and hasRated answers
 * decide whether each control starts out active, so a reopened screen stays locked.
 */
package com.siemens.sdk.flow.trm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.utils.Utils;

/**
 * One infotainment (argument "infotainmentData", its JSON): title, category and text, with the user's
 * feedback ("helpful") and rating, which go to the campaign server once per infotainment.
 */
public class CampaignDetailFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_detail, container, false);
        final Utils u = Utils.getInstance().init(requireContext().getApplicationContext());
        // The argument must hold valid Infotainment JSON, because the setText calls below read its
        // fields without a null check.
        final Infotainment infotainment = u.getGson().fromJson(requireArguments().getString("infotainmentData"), Infotainment.class);
        ((TextView) view.findViewById(R.id.detail_title)).setText(infotainment.getTitle());
        ((TextView) view.findViewById(R.id.detail_category)).setText(u.getElementTypeName(infotainment.getElementType()));
        ((TextView) view.findViewById(R.id.detail_text)).setText(infotainment.getText());
        View feedback = view.findViewById(R.id.detail_feedback);
        // The control starts disabled when Utils already holds feedback for this infotainment.
        feedback.setEnabled(!u.hasFeedback(infotainment));
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends feedback element 1 keyed by the group ref rather than the id, so all
                // language variants of the entry share it. The control is then disabled for this
                // view.
                u.addFeedbackEvent(new FeedbackEvent(infotainment.getGroupRef(), 1), false);
                v.setEnabled(false);
            }
        });
        RatingBar rating = view.findViewById(R.id.detail_rating);
        // setIsIndicator(true) makes the bar read-only, which is how an earlier rating keeps it
        // locked.
        rating.setIsIndicator(u.hasRated(infotainment));
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
                // Changes made from code are ignored, so only a user's touch creates a rating
                // event.
                if (!fromUser) return;
                // Math.round turns a half-star value into whole stars: 3.5 becomes 4 and 2.4
                // becomes 2.
                u.addRatingEvent(new RatingEvent(infotainment.getGroupRef(), Math.round(value)));
                bar.setIsIndicator(true);
            }
        });
        return view;
    }
}
