package app.core;

public abstract class RestrictedCoroutine
	extends CoroutineBase
{
	@Override
	public CoroutineContext getContext()
	{
		// The context is always empty, matching the check in the constructor.
		return EmptyContext.INSTANCE;
	}
	
	
	public RestrictedCoroutine( Continuation<Object> continuation )
	{
		super( continuation );
		// A null continuation is accepted; any other context is rejected.
		if( continuation != null && continuation.getContext() != EmptyContext.INSTANCE )
		{
			String message = "Coroutines with restricted suspension must have EmptyCoroutineContext";
			throw new IllegalArgumentException( message.toString() );
		}
	}
}
