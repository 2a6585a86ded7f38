/*
 * Bridges an image picker to a crop activity. A picked uri goes to the activity's n method, and a
 * cancelled pick finishes the activity with result code 0, the cancelled result.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;

import com.canhub.cropper.CropImageActivity;

public final class CropResultCallback implements CropImagePicker.Listener {
    public final CropImageActivity activity;

    public CropResultCallback(CropImageActivity cropImageActivity) {
        this.activity = cropImageActivity;
    }

    @Override
    public final void onImagePicked(Uri uri) {
        this.activity.n(uri);
    }

    @Override
    public final void onPickCancelled() {
        Activity activity = this.activity;
        activity.setResult(0);
        activity.finish();
    }
}
