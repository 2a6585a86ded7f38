package app.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.canhub.cropper.CropImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Task to crop bitmap asynchronously.
 */
class ImageCropTask(

        @JvmField val context: Context,
        @JvmField val cropImageViewReference: WeakReference<CropImageView>,
        @JvmField val uri: Uri?,
        @JvmField val bitmap: Bitmap?,
        @JvmField val cropPoints: FloatArray,
        @JvmField val degreesRotated: Int,
        @JvmField val imageWidth: Int,
        @JvmField val imageHeight: Int,
        @JvmField val fixAspectRatio: Boolean,
        @JvmField val aspectRatioX: Int,
        @JvmField val aspectRatioY: Int,
        @JvmField val reqWidth: Int,
        @JvmField val reqHeight: Int,
        @JvmField val flipHorizontally: Boolean,
        @JvmField val flipVertically: Boolean,
        @JvmField val options: CropImageView.RequestSizeOptions,
        @JvmField val saveCompressFormat: Bitmap.CompressFormat,
        @JvmField val saveCompressQuality: Int,
        @JvmField val saveUri: Uri?

) : CoroutineScope {
    @JvmField
    var job: Job = Job()
    /**
     * Coroutines run on the main dispatcher; cancelling job cancels every coroutine started in
     * this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.plus(job)

    /**
     * The result of ImageCropTask async loading.
     *
     */
    data class Result(
            /**
             * The cropped bitmap
             */
            @JvmField val bitmap: Bitmap?,
            /**
             * The saved cropped bitmap uri
             */
            @JvmField val uri: Uri?,
            /**
             * The error of failure
             */
            @JvmField val error: Exception?,
            @JvmField val sampleSize: Int
    )

    /**
     * Hands the result back to the view; if the view is gone, the result bitmap is recycled unless
     * it is the input bitmap.
     */
    companion object {
        @JvmStatic
        suspend fun crop(task: ImageCropTask, result: Result) {
            withContext(Dispatchers.Main) {
                // The view is held weakly so this task does not keep it alive; it may already have
                // been collected.
                val cropImageView: CropImageView? = task.cropImageViewReference.get()

                if (cropImageView != null) {
                    cropImageView.onImageCroppingAsyncComplete(result)
                } else {
                    // if we could not complete crop but sampled bitmap in it, then clean it
                    if (task.bitmap !== result.bitmap) {
                        result.bitmap?.recycle()
                    }
                }
            }
        }
    }

}
