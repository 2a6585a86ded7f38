/*
 * Saved-state provider that gets its bundle from a ComponentActivity when kind is 0, and from a
 * FragmentManager for any other kind. owner must match kind, or saveState throws
 * ClassCastException.
 */
package app.core;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateProviderImpl
    implements SavedStateRegistry.SavedStateProvider
{
    public final int kind;

    public final Object owner;

    @Override public final
    Bundle saveState()
    {
        switch (this.kind)
        {
            case 0:
                return ComponentActivity.h((ComponentActivity) this.owner);

            default:
                return FragmentManager.e((FragmentManager) this.owner);
        }
    }

    public SavedStateProviderImpl(Object target, int kind)
    {
        this.kind = kind;
        this.owner = target;
    }
}
