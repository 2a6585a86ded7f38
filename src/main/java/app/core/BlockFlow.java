/*
 * Adapts a suspending block into a Flow. Collecting it through the AbstractFlow machinery calls
 * the stored block with the collector and continuation, so each collection runs the block again
 * from its start.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.AbstractFlow;
import kotlinx.coroutines.flow.FlowCollector;

public final class BlockFlow<T> extends AbstractFlow<T> {
    public final Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object> block;

    public BlockFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> function2) {
        // The unchecked cast only narrows the wildcard types so invoke can be called directly; the
        // same function object is stored.
        this.block = (Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object>) function2;
    }

    @Override
    public Object collectSafely(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        // Returns whatever the block returns, which is the coroutine suspension marker when the
        // block suspends.
        return this.block.invoke(collector, continuation);
    }
}
