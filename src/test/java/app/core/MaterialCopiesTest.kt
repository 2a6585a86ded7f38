/*
 * Checks, under Robolectric, two things: that the app's corner-size types shape a
 * MaterialShapeDrawable, and that the notification, window-insets and shortcut helpers pass their
 * values through to the platform builders. The first test reads corner sizes back from a 100×40
 * drawable. The second hands each platform builder or object to a helper and reads the value back
 * from the built result.
 */
package app.core

import android.app.Notification
import android.content.pm.ShortcutInfo
import android.graphics.Insets
import android.graphics.Outline
import android.view.WindowInsets
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MaterialCopiesTest {
    @Test
    fun cornerSizesShapeAMaterialDrawable() {
        val drawable = MaterialShapeDrawable(ShapeAppearanceModel.builder().setAllCornerSizes(CornerRadius(8f)).build())
        // The outline and the resolved corner sizes are worked out from the drawable's bounds, so
        // the bounds are set first.
        drawable.setBounds(0, 0, 100, 40)
        val outline = Outline()
        drawable.getOutline(outline)
        // All four corners are 8, so the outline is a rounded rectangle with radius 8. A delta of
        // 0 demands an exact match.
        assertEquals(8f, outline.radius, 0f)

        // Nested offsets fold into one, and an offset below zero is clamped.
        drawable.shapeAppearanceModel = drawable.shapeAppearanceModel.toBuilder()
            .setTopLeftCornerSize(OffsetShape(-3f, OffsetShape(-2f, CornerRadius(8f))))
            .setBottomRightCornerSize(OffsetShape(-10f, CornerRadius(8f))).build()
        // Top left is 8 − 2 − 3 = 3. Bottom right is 8 − 10 = −2, which is clamped to 0. Top right
        // keeps the 8 that toBuilder carried over from the first model.
        assertEquals(3f, drawable.topLeftCornerResolvedSize, 0f)
        assertEquals(0f, drawable.bottomRightCornerResolvedSize, 0f)
        assertEquals(8f, drawable.topRightCornerResolvedSize, 0f)
        // The nested top-left offsets −3 and −2 sum to −5 around the same 8, so the stored size
        // must equal this single offset.
        val folded = OffsetShape(-5f, CornerRadius(8f))
        assertEquals(folded, drawable.shapeAppearanceModel.topLeftCornerSize)
        // Equal objects must give equal hash codes, so hashCode is checked along with equals.
        assertEquals(folded.hashCode(), drawable.shapeAppearanceModel.topLeftCornerSize.hashCode())
    }

    @Test
    fun platformShimsReachTheNotificationWindowAndShortcutApis() {
        val bubble = Notification.BubbleMetadata.Builder("trip-42").build()
        assertEquals("trip-42", NotificationWindowUtils.bubbleShortcutId(bubble))

        val insets = WindowInsets.Builder()
        // The helper gets the builder, not built insets, so the value is read back only after
        // build(). Insets.of takes left, top, right, bottom: 24 on top and 48 at the bottom.
        NotificationWindowUtils.applyInsetsIgnoringVisibility(insets, WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48))
        assertEquals(Insets.of(0, 24, 0, 48), insets.build().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()))

        val shortcut = ShortcutInfo.Builder(RuntimeEnvironment.getApplication(), "trip").setShortLabel("Trip")
        ShortcutUtils.setLongLived(shortcut, true)
        // isLongLived is read from the built ShortcutInfo, so the helper's call must have reached
        // the builder.
        assertTrue(shortcut.build().isLongLived)
    }
}
