package app.core;

import kotlin.coroutines.Continuation;

/** The continuation a suspending operation of StateEventSource resumes with its result. */
public interface ResultContinuation extends Continuation<Object> {
}
