/*
 * A vertical LinearLayout that inflates a subscription group layout into itself and shows a
 * SubscriptionGroup through data binding. Every constructor goes through initBinding, which
 * inflates, sets the orientation and then applies XML attributes to the title, the add button and
 * its divider. setGroup later hands the model to the binding.
 */
package de.talnolor.ui.notification.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import de.talnolor.android.R;
import de.talnolor.android.databinding.HafViewSubscriptionGroupBinding;
import de.talnolor.ui.notification.viewmodel.SubscriptionGroup;

public class SubscriptionGroupView extends LinearLayout {

    private HafViewSubscriptionGroupBinding binding;

    public SubscriptionGroupView(Context context) {
        super(context);
        // With no attributes the title and button texts come out null and the add button and its
        // divider stay GONE.
        initBinding(null);
    }

    public SubscriptionGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBinding(attrs);
    }

    public SubscriptionGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding(attrs);
    }

    private void initBinding(AttributeSet attrs) {

        binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()), R.layout.haf_view_subscription_group, this, true);

        setOrientation(VERTICAL);
        // Must follow the inflate call, because applyAttributes writes into the binding's views.
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext()
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.SubscriptionGroupView, 0, 0);
        try {
            binding.textTitle.setText(a.getString(2));
            binding.buttonAdd.setText(a.getString(0));
            // The button and its divider read the same attribute with the same GONE default, so
            // they always show or hide together.
            binding.buttonAdd.setVisibility(a.getInteger(1, View.GONE));
            binding.dividerButtonAdd.setVisibility(a.getInteger(1, View.GONE));
        } finally {
            // Recycled in finally so the TypedArray is returned even if a setter throws.
            a.recycle();
        }
    }

    public void setGroup(SubscriptionGroup group) {
        binding.setModel(group);
    }
}
