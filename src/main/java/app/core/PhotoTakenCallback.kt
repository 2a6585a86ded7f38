/*
 * Handles the outcome of taking a photo. An error shows a long toast, and a null photo is dropped.
 * Any other bitmap is turned into a drawable and posted to the photo LiveData of the view model
 * held by the DispatchingCallback's target, which is chosen by its kind.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.Toast

import de.talnolor.spf.R
import app.core.util.GraphicUtils
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.UiUtils

class PhotoTakenCallback(callback: DispatchingCallback, private val context: Context) : PhotoCallback {
    private val listener: PhotoCapture.Listener = callback

    override fun onPhotoError(errorCode: PhotoCallback.ErrorCode?) {
        UiUtils.showToast(context, R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
    }

    override fun onPhotoTaken(photo: Bitmap?) {
        if (photo == null) {
            return
        }
        val photoAsDrawable: Drawable? = GraphicUtils.toDrawable(photo, context)
        // The listener is the same DispatchingCallback passed in, so this cast always succeeds.
        // Kind 4 means the target is a TakeMeThereScreen; any other kind means a
        // TakeMeThereEditor.
        val callback = listener as DispatchingCallback
        when (callback.kind) {
            4 -> {
                val screen: TakeMeThereScreen = callback.target as TakeMeThereScreen
                // If the conversion to a drawable fails, the current photo stays unchanged.
                if (photoAsDrawable != null) {
                    screen.viewModel.photo.postValue(photoAsDrawable)
                }
            }
            else -> {
                val editor: TakeMeThereEditor = callback.target as TakeMeThereEditor
                if (photoAsDrawable != null) {
                    editor.viewModel.photo.postValue(photoAsDrawable)
                }
            }
        }
    }
}
