/*
 * Only setChecked writes the checked state. It refreshes the drawable state, so a state_checked
 * selector in the background can restyle the button, and then tells the listener. A tap reaches
 * setChecked through performClick and toggle. Accessibility services see the view as a toggle
 * button and are given its checked state.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.talnolor.android.R;

/**
 * A button of an image and a text that keeps an on/off state: each tap flips it, and the
 * background and text colour show it.
 */
public class ComplexToggleButton extends LinearLayout implements Checkable {

    /** Told when the checked state changes, by a tap or by {@link #setChecked}. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(ComplexToggleButton button, boolean isChecked);
    }

    /**
     * Added to the drawable state while the button is checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private final ImageView imageView;
    private final TextView textView;
    private boolean checked;
    @Nullable
    private OnCheckedChangeListener onCheckedChangeListener;

    public ComplexToggleButton(Context context) {
        this(context, null);
    }

    public ComplexToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);
        // A background set in the layout or a style is kept; the default is used only when there
        // is none.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.haf_bg_complex_toggle_button);
        }
        LayoutInflater.from(context).inflate(R.layout.haf_view_complex_toggle_button, this, true);
        imageView = findViewById(R.id.image_complex_toggle_button);
        textView = findViewById(R.id.text_complex_toggle_button);
    }

    public void setText(@StringRes int textRes) {
        textView.setText(textRes);
    }

    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    public void setImageResource(@DrawableRes int imageRes) {
        imageView.setImageResource(imageRes);
        imageView.setVisibility(VISIBLE);
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value does nothing, so the listener is never told of a change that did not
        // happen.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Makes onCreateDrawableState run again, so the background shows the new state.
        refreshDrawableState();
        if (onCheckedChangeListener != null) {
            // Runs after the field is updated, so isChecked inside the listener already returns
            // the new value.
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means an OnClickListener already sees the new state.
        toggle();
        boolean handled = super.performClick();
        // super.performClick plays the click sound itself only when a click listener is set;
        // otherwise the sound is played here.
        if (!handled) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
        }
        // Reports the click as handled even without a click listener, because the toggle is its
        // effect.
        return true;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot leaves room in the state array for state_checked, which
        // mergeDrawableStates needs.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Makes talkback announce this view as a toggle button.
        return android.widget.ToggleButton.class.getName();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(checked);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCheckable(true);
        info.setChecked(checked);
    }
}
