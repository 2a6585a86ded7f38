package app.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.view.View;

import de.talnolor.tracking.Webbug;

import java.util.Collections;

/**
 * Wrapper whose single view field is read as a different type in each role: a String tracking
 * source in trackEvent, a View in getPoint, and a parcelable payload in execute. getInstance
 * lazily keeps one static instance that wraps a Context.
 */
public final class ViewAnchor implements PointProvider, TrackingTarget, RemoteCall {
    public static ViewAnchor instance;
    public Object view;

    public ViewAnchor(Object obj) {
        this.view = obj;
    }

    public static ViewAnchor getInstance(Context context) {
        // The first caller's context is kept, and later contexts are ignored.
        if (instance == null) {
            instance = new ViewAnchor(context);
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast to a type variable is unchecked, so any throwable, checked or not, is rethrown
        // unchanged without a throws clause.
        throw (T) th;
    }

    public final void trackEvent(String event, String value) {
        if (value == null) {
            // A null value sends an empty parameter map; otherwise the value is sent under the key
            // value.
            Webbug.trackExternalEvent((String) this.view, event, Collections.emptyMap());
        } else {
            Webbug.trackExternalEvent((String) this.view, event, Collections.singletonMap("value", value));
        }
    }

    @Override
    public final Point getPoint() {
        int[] location = new int[2];
        ((View) this.view).getLocationInWindow(location);
        // Example: a 100 by 40 view at window position (10, 20) gives the centre (60, 40); odd
        // sizes round down.
        return new Point(((View) this.view).getWidth() / 2 + location[0], ((View) this.view).getHeight() / 2 + location[1]);
    }

    // Sends the payload as a one-way binder call, then completes the task
    @Override
    public final void execute(ApiDescriptor.Client client, Object obj) {
        try {
            ParcelPayload payload = (ParcelPayload) this.view;
            ServiceClientBase serviceClient = (ServiceClient) client;
            TaskCompletion completion = (TaskCompletion) obj;
            ApiDescriptor api = ServiceApi.API;
            BinderProxyBase proxy = (ServiceBinderProxy) serviceClient.getService();
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(proxy.descriptor);
            int version = ParcelUtils.VERSION;
            // A leading 1 or 0 tells the receiver whether a payload follows, so null can be told
            // apart from a present payload.
            if (payload == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                payload.writeToParcel(parcel, 0);
            }
            try {
                // Transaction code 1 with no reply parcel; flag 1 is FLAG_ONEWAY, so the call does
                // not wait for the remote side.
                proxy.remote.transact(1, parcel, null, 1);
            } finally {
                // The parcel is recycled even when transact throws.
                parcel.recycle();
            }
            // The task completes with null once the call is sent, without any reply from the
            // service.
            completion.setResult(null);
        } catch (Throwable throwable) {
            // Failures propagate unchanged, including a checked RemoteException.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * getInstance resolves to this more specific overload, which stores the context in the same
     * field.
     */
    public ViewAnchor(Context context) {
        this.view = context;
    }
}
