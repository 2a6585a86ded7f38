/*
 * CornerSize that adds a fixed offset to another CornerSize's result and clamps negative results
 * to zero. Nested offsets are merged at construction, so equality compares one inner shape and one
 * total offset.
 */
package app.core;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

/**
 * Offsets a shape by a constant value.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OffsetShape implements CornerSize {
    public final CornerSize inner;
    public final float offset;

    public OffsetShape(float offset, @NonNull CornerSize shape) {
        // Unwraps nested OffsetShapes and sums their offsets: OffsetShape(2, OffsetShape(3, s))
        // stores inner s with offset 5.
        while (shape instanceof OffsetShape) {
            OffsetShape other = (OffsetShape) shape;
            shape = other.inner;
            offset += other.offset;
        }
        this.inner = shape;
        this.offset = offset;
    }

    @Override
    public final float getCornerSize(@NonNull RectF bounds) {
        // Clamped at zero: an inner size of 4 with offset -6 gives 0, not -2.
        return Math.max(0.0F, inner.getCornerSize(bounds) + offset);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetShape)) {
            return false;
        }
        OffsetShape shape = (OffsetShape) obj;
        return inner.equals(shape.inner) && offset == shape.offset;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{inner, offset});
    }
}
