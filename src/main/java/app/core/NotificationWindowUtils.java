/*
 * Static wrappers over two platform calls: reading a bubble's shortcut id, and setting insets for
 * a type mask on a WindowInsets builder regardless of visibility.
 */
package app.core;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

public final class NotificationWindowUtils {
    public static String bubbleShortcutId(Notification.BubbleMetadata bubbleMetadata) {
        return bubbleMetadata.getShortcutId();
    }

    public static void applyInsetsIgnoringVisibility(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsetsIgnoringVisibility(typeMask, insets);
    }
}
