/*
 * Dialog cancel handler that stops the background work the dialog stood for. The kind given at
 * construction picks how target is cast and stopped, so the two constructor arguments must match
 * or onCancel throws ClassCastException.
 */
package app.core;

import android.content.DialogInterface;

import kotlinx.coroutines.Job;

import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CurrentPositionResolver;

public final class CancelListener
	implements DialogInterface.OnCancelListener
{
	public final int kind;
	public final Object target;
	
	@Override
	public final void onCancel( DialogInterface di )
	{
		switch( kind )
		{
			case 0:
				Thread thread = ( Thread ) target;
				thread.interrupt();
				break;
			
			case 1:
				Job job = ( Job ) target;
				JobUtils.cancel( job, null );
				break;
			
			case 2:
				PendingRequest request = ( ( RequestFragment ) target ).pendingRequest;
				if( request != null )
					request.task.cancel();
				break;
			
			case 3:
				PendingRequest holder = ( PendingRequest ) target;
				int dialogId = RequestProgressFragment.DIALOG_ID;
				holder.task.cancel();
				break;
			
			default:
				CurrentPositionResolver resolver = ( CurrentPositionResolver ) target;
				// The position runnable is posted to the UI thread before the resolver itself is
				// cancelled.
				AppUtils.runOnUiThread( new PositionRunnable( resolver, 1 ) );
				resolver.cancel();
				break;
		}
	}
	
	
	public CancelListener( Object target, int kind )
	{
		this.kind = kind;
		this.target = target;
	}
}
