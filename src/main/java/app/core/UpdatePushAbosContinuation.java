/*
 * Suspension state for PushSync.updatePushAbos that keeps its list and sync object between
 * suspension points. invokeSuspend stores the resumed value and re-enters updatePushAbos with this
 * continuation.
 */
package app.core;

import java.util.List;

import kotlin.coroutines.Continuation;

@CoroutineMetadata(
		c = "de.talnolor.notification.net.PushSync",
		m = "updatePushAbos", f = "PushSync.kt",
		l = { 266, 268, 270, 271, 272, 273, 274 }
)
public final
class UpdatePushAbosContinuation
	extends ContinuationBase
{
	public
	int label;
	public final PushSync owner;
	public
	List abos;
	public
	PushSync sync;
	
	
	public
	Object result;
	
	
	public
	UpdatePushAbosContinuation( final PushSync sync, final Continuation<? super UpdatePushAbosContinuation> continuation )
	{
		super( continuation );
		owner = sync;
	}
	
	
	@Override
	public final
	Object invokeSuspend( Object o )
	{
		result = o;
		// The sign bit marks the label as a resumption, as in the Kotlin coroutine state-machine
		// scheme.
		label |= Integer.MIN_VALUE;
		
		return PushSync.updatePushAbos( owner, null, null, this );
	}
}
