/*
 * AppCompatButton subclass that adds nothing beyond the two constructors used from code and from
 * XML layout inflation.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button in the shop's theme colours. */
public class ThemeButton extends AppCompatButton {
    public ThemeButton(Context context) {
        super(context);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
