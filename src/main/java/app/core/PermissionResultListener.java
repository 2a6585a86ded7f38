package app.core;

import androidx.annotation.NonNull;

import java.util.Map;

/** Hears the answer to a permission request: each requested permission mapped to whether it was granted. */
public interface PermissionResultListener {
    void onPermissionsResult(@NonNull Map<String, Boolean> result);
}
