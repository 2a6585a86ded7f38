package de.talnolor.utils

import android.graphics.Bitmap

/** Told the outcome of taking a photo: the photo, or why there is none. */
interface PhotoCallback {
    /** Why no photo was taken. */
    enum class ErrorCode { CANCELLED, NO_CAMERA, NO_PERMISSION, FAILED }

    fun onPhotoError(errorCode: ErrorCode?)

    fun onPhotoTaken(photo: Bitmap?)
}
