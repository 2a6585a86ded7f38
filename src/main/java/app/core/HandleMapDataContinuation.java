/*
 * Suspension state for LiveMapDataProvider.handleMapData. Its fields keep that function's locals
 * across suspension points, and invokeSuspend re-enters handleMapData with this object as the
 * continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;

@CoroutineMetadata(
		c = "de.talnolor.maps.manager.LiveMapDataProvider",
		f = "LiveMapDataProvider.kt", m = "handleMapData",
		l = { 62, 70 }
)
public final
class HandleMapDataContinuation
	extends ContinuationBase
{
	public
	int label;
	public
	Object suspendResult;
	public final LiveMapDataProvider<Object, Object> owner;
	public
	LiveMapDataProvider provider;
	public
	Context context;
	public
	Function1 firstData, secondData;
	public
	Iterator iterator;
	public
	LinkedHashMap resultMap, tempMap;
	public
	Object result;
	
	
	public HandleMapDataContinuation( final LiveMapDataProvider<Object, Object> objectObjectLiveMapDataProvider,
			final Continuation<? super HandleMapDataContinuation> continuation )
	{
		super( continuation );
		owner = objectObjectLiveMapDataProvider;
	}
	
	
	@Override
	public final
	Object invokeSuspend( Object obj )
	{
		suspendResult = obj;
		// Setting the sign bit of label follows the Kotlin coroutine state-machine scheme, which
		// lets handleMapData tell a resumed call from a fresh one.
		label |= Integer.MIN_VALUE;
		
		return LiveMapDataProvider.handleMapData( owner, null, null, null, null, this );
	}
}
