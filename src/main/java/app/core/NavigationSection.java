/*
 * Navigation entry for a connection section that always passes true as the base class's second
 * flag and reports priority 0.
 */
package app.core;

import androidx.annotation.NonNull;

public final class NavigationSection extends NavigationEntry {
    public NavigationSection(@NonNull ConnectionSection connectionSection, boolean active, @NonNull NavigationContext navigationContext) {
        super(connectionSection, true, active, navigationContext);
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}
