/*
 * Static wrapper that sets whether a shortcut builder produces a long-lived shortcut.
 */
package app.core;

import android.content.pm.ShortcutInfo;

public final class ShortcutUtils {
    public static void setLongLived(ShortcutInfo.Builder builder, boolean longLived) {
        builder.setLongLived(longLived);
    }
}
