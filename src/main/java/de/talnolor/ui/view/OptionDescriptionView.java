package de.talnolor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A line that sums up the options chosen for a request; it is hidden while there is none to show.
 */
public class OptionDescriptionView extends AppCompatTextView {

    public OptionDescriptionView(Context context) {
        super(context);
    }

    public OptionDescriptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the description; null or empty hides the view. */
    public void setDescriptionText(@Nullable CharSequence description) {
        setText(description);
        setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
    }

    // The option lines a provider describes, and how many there are.

    /** Gives the lines that describe the chosen options. */
    public interface DescriptionProvider {
        java.util.List<CharSequence> getDescriptions();
    }

    /** The number of options the provider describes. */
    public static int countOptions(DescriptionProvider provider) {
        return provider.getDescriptions().size();
    }
}
