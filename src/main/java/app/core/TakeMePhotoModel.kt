package app.core

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData

/** The take-me-there screen as the photo callback names it. */
typealias TakeMeThereScreen = TakeMeThereFragment

/** The photo taken for a take-me-there destination, posted by [PhotoTakenCallback]. */
class TakeMePhotoModel {
    val photo = MutableLiveData<Drawable?>()
}
