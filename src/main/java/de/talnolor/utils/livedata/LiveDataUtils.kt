/*
 * Combines LiveData sources into one derived LiveData through MediatorLiveData, recomputing the
 * mapped value whenever any source emits from that value plus the other sources' current values.
 * Boolean or/and build on this, and observeNonNull filters nulls before observing.
 */
package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * A null source value counts as false, so true or null gives true, while true and null gives
 * false.
 */
fun LiveData<out Boolean>.or(other: LiveData<out Boolean>) =
    multiMapLiveData(this, other) { a, b -> a == true || b == true }

fun LiveData<out Boolean>.and(other: LiveData<out Boolean>) =
    multiMapLiveData(this, other) { a, b -> a == true && b == true }

fun <T1, T2, R> multiMapLiveData(
    source1: LiveData<out T1>,
    source2: LiveData<out T2>,
    map: (T1?, T2?) -> R
): LiveData<R> {
    val result = MediatorLiveData<R>()

    // The result stays unset until a source emits, and a source that never emitted passes null
    // into map.
    result.addSource(source1) { value -> result.value = map(value, source2.value) }
    result.addSource(source2) { value -> result.value = map(source1.value, value) }

    return result
}

fun <T1, T2, T3, R> multiMapLiveData(
    source1: LiveData<out T1>,
    source2: LiveData<out T2>,
    source3: LiveData<out T3>,
    map: (T1?, T2?, T3?) -> R
): LiveData<R> {
    val result = MediatorLiveData<R>()

    result.addSource(source1) { result.value = map(it, source2.value, source3.value) }
    result.addSource(source2) { result.value = map(source1.value, it, source3.value) }
    result.addSource(source3) { result.value = map(source1.value, source2.value, it) }

    return result
}

/**
 * Null emissions are dropped, so the observer only ever sees non-null values.
 */
fun <T> LiveData<T>.observeNonNull(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner) { it?.let { observer.onChanged(it) } }
}
