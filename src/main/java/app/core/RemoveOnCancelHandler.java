/*
 * Cancellation handler that unlinks a node from its lock-free linked list when cancellation
 * happens. invoke forwards the cause to onCancel and returns Unit, and toString shows the node
 * inside RemoveOnCancel[...].
 */
package app.core;

import kotlin.Unit;
import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class RemoveOnCancelHandler extends CancellationHandler {
    public final LockFreeLinkedListNode continuation;

    public RemoveOnCancelHandler(LockFreeLinkedListNode node) {
        this.continuation = node;
    }

    @Override
    public final void onCancel(Throwable th) {
        // The cause is ignored; removing the node is the only effect.
        this.continuation.remove();
    }

    @Override
    public final Object invoke(Object obj) {
        onCancel((Throwable) obj);
        return Unit.INSTANCE;
    }

    @Override
    public final String toString() {
        StringBuilder builder = MiscUtilsKt.newStringBuilder("RemoveOnCancel[");
        builder.append(this.continuation);
        builder.append(']');
        return builder.toString();
    }
}
