/*
 * Supplies a fixed corner size to the shape system: the radius given at construction is returned
 * for every bounds rectangle, and two instances are equal exactly when their radii compare equal
 * with float ==.
 */
package app.core;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

public final class CornerRadius implements CornerSize {
    public final float radius;

    public CornerRadius(float f) {
        this.radius = f;
    }

    @Override
    public final float getCornerSize(@NonNull RectF rectF) {
        // The rectangle is ignored, so the corner does not scale with the size of the view it
        // shapes.
        return this.radius;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (this == obj) {
            return true;
        }
        if (obj instanceof CornerRadius) {
            if (this.radius == ((CornerRadius) obj).radius) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.radius)});
    }
}
