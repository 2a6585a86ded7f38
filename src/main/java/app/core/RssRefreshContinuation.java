/*
 * Saved state for a suspended refreshSingleRssChannel call on an RSS repository. Its fields keep
 * the repository, channel, value and lock across suspension points. invokeSuspend resumes by
 * re-entering that method on the outer repository with this object as the continuation.
 */
package app.core;

import de.talnolor.data.rss.RssChannel;
import kotlin.coroutines.Continuation;

@ContinuationMetadata(c = "de.talnolor.data.rss.RssRepository", f = "RssRepository.kt", l = {198, 327, 200}, m = "refreshSingleRssChannel")
public final class RssRefreshContinuation extends ContinuationBase {
    public RssRepository savedRepository;
    public Object data;
    public RssChannel savedChannel;
    public Object savedValue;
    public AsyncLock savedLock;
    public final RssRepository outer;
    public Object suspendResult;
    public int suspendFlags;

    public RssRefreshContinuation(RssRepository repository, Continuation<? super RssRefreshContinuation> continuation) {
        super((Continuation<Object>) continuation);
        this.outer = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.suspendResult = obj;
        // The sign bit marks this frame as resuming, so the re-entered call continues this frame
        // instead of starting a new one.
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.outer.refreshSingleRssChannel(null, null, this);
    }
}
