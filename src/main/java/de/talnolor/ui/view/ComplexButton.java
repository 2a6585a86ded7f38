package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.android.R;

/**
 * A button of two lines: a title and, under it, a summary of the current choice, which is hidden
 * while empty. Both can be given in the layout (haf_complexTitle, haf_complexSummary).
 */
public class ComplexButton extends LinearLayout {

    private final TextView titleView;
    private final TextView summaryView;

    public ComplexButton(Context context) {
        this(context, null);
    }

    public ComplexButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.haf_view_complex_button, this, true);
        titleView = findViewById(R.id.text_complex_button_title);
        summaryView = findViewById(R.id.text_complex_button_summary);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComplexButton);
        try {
            titleView.setText(a.getText(R.styleable.ComplexButton_haf_complexTitle));
            setSummaryText(a.getText(R.styleable.ComplexButton_haf_complexSummary));
        } finally {
            a.recycle();
        }
    }

    /** Shows the text under the title; null or empty hides the summary line. */
    public void setSummaryText(@Nullable CharSequence text) {
        summaryView.setText(text);
        summaryView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
