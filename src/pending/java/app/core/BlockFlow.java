package app.core;

public final class BlockFlow<T> extends BaseFlow<T> {
    public final BinaryFunction<FlowSink<? super T>, Continuation<? super KotlinUnit>, Object> block;

    public BlockFlow(BinaryFunction<? super FlowSink<? super T>, ? super Continuation<? super KotlinUnit>, ? extends Object> function2) {
        // The cast only narrows the generic wildcards; the same function object is stored.
        this.block = (BinaryFunction<FlowSink<? super T>, Continuation<? super KotlinUnit>, Object>) function2;
    }
}
