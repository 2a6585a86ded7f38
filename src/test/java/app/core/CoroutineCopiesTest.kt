/*
 * Runs the project's flow, sequence and continuation helpers directly and checks their output
 * against plain lists and values. The first test drives suspending code through runBlocking: a
 * flow is collected, cut short by take or by a signal from a collector, fed through nested
 * SubscribedCollectors, and cancelled while its block is suspended. The second covers the
 * non-suspending helpers: sequences, an array view, regex matches, context elements and
 * RestrictedCoroutine. The last two tests check the argument and context checks the helpers
 * enforce, and how TakeSequence drops items.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.internal.LockFreeLinkedListHead
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref

// Robolectric only for the shared JVM: on the plain JVM, kotlinx's stack-trace recovery probes
// android.os.Build and leaves it broken for the Robolectric tests that follow.
@RunWith(RobolectricTestRunner::class)
class CoroutineCopiesTest {
    /**
     * On the JVM a suspend lambda with a receiver can also be called as a function of (receiver,
     * Continuation), so this unchecked cast holds at runtime and lets tests write flow blocks as
     * ordinary suspend lambdas.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> blockFlow(block: suspend FlowCollector<T>.() -> Unit) =
        BlockFlow<T>(block as (FlowCollector<in T>, Continuation<Unit>) -> Any?)

    @OptIn(InternalCoroutinesApi::class)
    @Test
    fun coroutineCopiesCollectTakeAndCancel() = runBlocking {
        assertEquals(listOf(1, 2, 3), ArrayFlow(arrayOf(1, 2, 3)).toList())
        var emitted = 0
        // take(2) ends collection after the second emit, so the loop body runs only twice and
        // emitted stays at 2 instead of reaching 5.
        assertEquals(listOf(1, 2), blockFlow { for (i in 1..5) { emitted++; emit(i) } }.take(2).toList())
        assertEquals(2, emitted)

        val ref = Ref.ObjectRef<Any?>()
        val first = FirstElementCollector(ref)
        // FirstElementCollector stores the first item in ref and then ends collection by throwing
        // FirstElementSignal; runCatching captures that throwable so its owner can be compared
        // with the collector.
        val signal = runCatching { ArrayFlow(arrayOf<Any?>("a", "b")).collect(first) }.exceptionOrNull()
        assertSame(first, (signal as FirstElementSignal).owner)
        assertEquals("a", ref.element)

        // Subscribed collectors run their blocks outer to inner before anything else is emitted.
        val seen = mutableListOf<Any?>()
        val inner = SubscribedCollector<Any?>({ seen.add(it) }) { it.emit("inner") }
        SubscribedCollector(inner) { it.emit("outer") }.subscribe()
        // The assertion right after this line expects collection through inner to be over once the
        // constructor returns, even with emission moved to Dispatchers.Default by flowOn.
        FlowCollectContinuation(ArrayFlow(arrayOf<Any?>(1, 2)).flowOn(Dispatchers.Default), inner)
        assertEquals(listOf("outer", "inner", 1, 2), seen)

        val head = LockFreeLinkedListHead()
        val node = LockFreeLinkedListNode()
        // node is linked into a list so that the cancellation handler's unlinking can be checked
        // through isRemoved at the end.
        head.addLast(node, 0)
        val job = launch(CoroutineName("worker")) {
            blockFlow<Unit> {
                // The flow block runs in the launching coroutine's context, so the CoroutineName
                // given to launch is visible here.
                assertEquals("worker", currentCoroutineContext()[CoroutineName]?.name)
                // Suspends until cancelled; only the handler registered here unlinks node, which
                // the final assertion depends on.
                suspendCancellableCoroutine<Unit> { it.invokeOnCancellation(RemoveOnCancelHandler(node)::invoke) }
            }.collect()
        }
        var reason: Throwable? = null
        job.invokeOnCompletion { reason = it }
        // yield lets the launched job start and reach its suspension, so the cancellation handler
        // is registered before cancel is called.
        yield()
        val cause = JobCancellation("stopped", null, job)
        job.cancel(cause)
        job.join()
        // The completion handler must receive the exact JobCancellation instance passed to cancel.
        assertSame(cause, reason)
        // JobCancellation carries no stack trace frames.
        assertEquals(0, cause.stackTrace.size)
        assertTrue(node.isRemoved)
    }

    @Test
    fun stdlibCopiesIterateAndResume() {
        // The generator never ends, so toList finishes only because TakeSequence stops after 3
        // items.
        assertEquals(listOf(1, 2, 3), TakeSequence(generateSequence(1) { it + 1 }, 3).toList())
        val items = arrayOf<Any?>("a", "b")
        val view = ObjectArrayIterable(items)
        // ObjectArrayIterable reads the array it was given, so this write after construction shows
        // up as "c" in the iteration.
        items[1] = "c"
        assertEquals(listOf("a", "c"), view.toList())
        // MatchResultNextFunction maps each match to the next one and gives null after the last,
        // which ends the sequence: "a1b22" yields "1" then "22".
        val matches = generateSequence(Regex("\\d+").find("a1b22"), MatchResultNextFunction::invoke)
        assertEquals(listOf("1", "22"), matches.map { it.value }.toList())

        val key = object : CoroutineContext.Key<CoroutineContext.Element> {}
        val element = object : AbstractContextElement(key) {}
        // Adding the element to a CoroutineName context keeps both; lookup by key returns the
        // element and minusKey leaves only the name.
        val context = element + CoroutineName("n")
        assertSame(element, context[key])
        assertEquals(CoroutineName("n"), context.minusKey(key))

        var outcome: Result<Any?>? = null
        // The completion records what RestrictedCoroutine passes on once invokeSuspend has
        // returned.
        val restricted = object : RestrictedCoroutine(Continuation(EmptyCoroutineContext) { outcome = it }) {
            override fun invokeSuspend(result: Result<Any?>): Any? = "${result.getOrThrow()}!"
        }
        // resumeWith calls invokeSuspend with success(1), which returns "1!", and that value
        // reaches the completion as a success.
        restricted.resumeWith(Result.success(1))
        assertEquals(Result.success<Any?>("1!"), outcome)
    }

    @Test
    fun copiesRejectWhatTheyCheck() {
        // A negative count is refused when the TakeSequence is built, before anything is iterated.
        assertThrows(IllegalArgumentException::class.java) { TakeSequence(emptySequence<Int>(), -1) }
        assertThrows(IllegalArgumentException::class.java) {
            // RestrictedCoroutine refuses a completion whose context is not EmptyCoroutineContext,
            // so a CoroutineName context fails in the constructor.
            object : RestrictedCoroutine(Continuation(CoroutineName("n")) {}) {
                override fun invokeSuspend(result: Result<Any?>): Any? = null
            }
        }
        // Emitting from inside withContext on another dispatcher breaks the collector's context,
        // which collect reports as IllegalStateException.
        val escaping = blockFlow<Int> { withContext(Dispatchers.Default) { emit(1) } }
        assertThrows(IllegalStateException::class.java) { runBlocking { escaping.collect() } }
    }

    @Test
    fun takeSequenceDropSkipsTheFirstItems() {
        val firstFive = TakeSequence(generateSequence(1) { it + 1 }, 5)
        // Dropping 2 of the 5 taken items leaves 3, 4, 5; dropping 7, more than the 5 taken,
        // leaves nothing.
        assertEquals(listOf(3, 4, 5), firstFive.drop(2).toList())
        assertEquals(emptyList<Int>(), firstFive.drop(7).toList())
    }
}
