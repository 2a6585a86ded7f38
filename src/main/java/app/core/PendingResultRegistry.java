/*
 * Tracks pending API results and task completion sources, each paired with a Boolean flag, in
 * weakly keyed synchronized maps. An entry drops out once its key is no longer referenced
 * elsewhere. releaseAll fails the tracked items with a status.
 */
package app.core;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultRegistry {
    public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());
    public final Map listeners = Collections.synchronizedMap(new WeakHashMap());

    // Fails all registered results and tasks, or only the flagged ones unless includeAll is set
    public final void releaseAll(boolean includeAll, Status status) {
        HashMap resultCopy;
        HashMap listenerCopy;
        // Copying under each map's own lock gives a snapshot, so the failing below cannot hit
        // concurrent modification, and callbacks run without that lock held.
        synchronized (this.pendingResults) {
            resultCopy = new HashMap(this.pendingResults);
        }
        synchronized (this.listeners) {
            listenerCopy = new HashMap(this.listeners);
        }
        for (Map.Entry entry : (Set<Map.Entry>) resultCopy.entrySet()) {
            // Example: with includeAll false, an entry mapped to false is left alone and an entry
            // mapped to true is failed.
            if (includeAll || ((Boolean) entry.getValue()).booleanValue()) {
                ((BasePendingResult) entry.getKey()).forceFailureUnlessReady(status);
            }
        }
        for (Map.Entry listenerEntry : (Set<Map.Entry>) listenerCopy.entrySet()) {
            // trySetException leaves an already completed task unchanged instead of throwing.
            if (includeAll || ((Boolean) listenerEntry.getValue()).booleanValue()) {
                TaskCompletionSource completion = (TaskCompletionSource) listenerEntry.getKey();
                completion.trySetException(new ApiException(status));
            }
        }
    }
}
