package de.rendavia.mticket;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** A shop screen as its helpers see it: its context, texts, arguments, and a way to open another screen. */
public interface IntentExtras {
    /** The key of a result's extra bundle with the purchase's data. */
    String EXTRA_EXTRAS = "de.rendavia.mticket.EXTRAS";

    Context getContext();

    CharSequence getText(int resId);

    String getString(int resId);

    /** The screen's arguments, made on first use, so callers can add to them before it is shown. */
    Bundle initArguments();

    void startFragment(Fragment fragment, String tag);

    EosFragmentManager getEosFragmentManager();
}
