/*
 * Base for data merged with a copy kept in the cloud profile. Subclasses turn elements into
 * strings and back. readFromCloud starts a background read whose result goes to a
 * CloudReadCallback holding the local list, merger and conflict strategy. The read is skipped when
 * the cloud session is disabled or no user token is stored. An uninitialised session is reported
 * to the MergeCallback as a CLOUD_READ_ERROR.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import de.talnolor.utils.merger.ConflictResolutionStrategy;
import de.talnolor.utils.merger.Merger;

import java.util.ArrayList;
import java.util.List;

public abstract class CloudMergeSource<T>
{
    public final Merger<T> merger;
    public String cloudKey;
    public final String profileKey;

    @Nullable
    public abstract String serialize(@Nullable T element);

    @Nullable
    public abstract ArrayList<T> parse(
            @Nullable
                    String cloudString
    );

    public CloudMergeSource(ProfileSync.ProfileMerger merger)
    {
        // The profile merger is cast unchecked. The merger passed to readFromCloud is a separate
        // one, handed on to the callback.
        this.merger = (Merger<T>) merger;
        this.profileKey = "hfsMobilityProfiles";
    }

    public final void readFromCloud(List localList, CloudMergeSource.MergeCallback mergeCallback, Merger merger, ConflictResolutionStrategy conflictResolutionStrategy)
    {
        if (!CloudSession.isEnabled())
            return;

        try
        {
            String profileKey = this.profileKey;
            CloudReadCallback callback = new CloudReadCallback(this, mergeCallback, merger, localList, conflictResolutionStrategy);

            if (!CloudSession.initialized)
                throw new CloudException();
            String token = CloudSession.isEnabled() ?
                    CloudSession.storage.get("cloud.userToken")
                    : null;

            if (!TextUtils.isEmpty(token))
                new Thread(new CloudReadTask(token, profileKey, callback)).start();
        }
        catch (CloudException e)
        {
            mergeCallback.onError(new MergeError(MergeError.Kind.CLOUD_READ_ERROR, e.getMessage(), null));
        }

    }

    public interface MergeCallback<T> {
        void onSuccess(@Nullable T element);

        void onError(MergeError error);
    }
}
