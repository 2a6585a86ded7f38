/*
 * Holds a marker bitmap together with its PointF anchor.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.PointF

class MarkerIcon(val bitmap: Bitmap, val anchor: PointF)
