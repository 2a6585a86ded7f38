/*
 * Base for coroutine bodies whose context is always empty. The constructor throws
 * IllegalArgumentException for a caller continuation with any other context, and it accepts a null
 * continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public abstract class RestrictedCoroutine
	extends BaseContinuationImpl
{
	@Override
	public CoroutineContext getContext()
	{
		return EmptyCoroutineContext.INSTANCE;
	}
	
	
	public RestrictedCoroutine( Continuation<Object> continuation )
	{
		super( continuation );
		if( continuation != null && continuation.getContext() != EmptyCoroutineContext.INSTANCE )
		{
			String message = "Coroutines with restricted suspension must have EmptyCoroutineContext";
			throw new IllegalArgumentException( message.toString() );
		}
	}
}
