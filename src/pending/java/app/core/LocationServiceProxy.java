/*
 * Client-side binder proxy for a remote location manager interface: each method packs its
 * arguments into a request parcel and sends it under a fixed transaction code. Calls without a
 * result go through sendTransaction from the base class, while getLocationAvailability and
 * getLastLocation call transact directly, read a reply parcel and decode it through the type's
 * CREATOR. Parcelable arguments follow the generated-stub layout of an int marker before the
 * object's fields.
 */
package app.core;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;

public final class LocationServiceProxy extends BaseBinderProxy implements LocationManagerService {
    public LocationServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void requestLocationUpdates(LocationUpdateRequest request) {
        Parcel data = createRequest();
        int i = ParcelHelper.MARKER;
        // 1 marks that a non-null parcelable follows, which the request then writes itself.
        data.writeInt(1);
        request.writeToParcel(data, 0);
        sendTransaction(data, 59);
    }

    @Override
    public final LocationAvailability getLocationAvailability(String str) throws RemoteException {
        Parcel data = createRequest();
        data.writeString(str);
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(34, data, obtain, 0);
            // readException rethrows an exception reported by the remote side, before any result
            // is decoded.
            obtain.readException();
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        LocationAvailability locationAvailability = (LocationAvailability) ParcelHelper.createParcelable(obtain, LocationAvailability.CREATOR);
        obtain.recycle();
        return locationAvailability;
    }

    @Override
    public final void requestLocationWithCallback(CurrentLocationRequest request, LocationResultCallback callback) {
        Parcel data = createRequest();
        int i = ParcelHelper.MARKER;
        data.writeInt(1);
        request.writeToParcel(data, 0);
        data.writeStrongBinder(callback);
        sendTransaction(data, 82);
    }

    @Override
    public final Location getLastLocation() {
        try {
            Parcel data = createRequest();
            Parcel obtain = Parcel.obtain();
            try {
                this.remote.transact(7, data, obtain, 0);
                obtain.readException();
            } catch (RuntimeException e) {
                obtain.recycle();
                throw e;
            } finally {
                data.recycle();
            }
            Location location = (Location) ParcelHelper.createParcelable(obtain, Location.CREATOR);
            obtain.recycle();
            return location;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public final void flushLocations() {
        Parcel data = createRequest();
        int i = ParcelHelper.MARKER;
        // 0 sits in the marker position, so no parcelable follows.
        data.writeInt(0);
        sendTransaction(data, 12);
    }

    @Override
    public final void setSettings(LocationSettingsParcel settings) {
        Parcel data = createRequest();
        int i = ParcelHelper.MARKER;
        data.writeInt(1);
        settings.writeToParcel(data, 0);
        sendTransaction(data, 75);
    }

    @Override
    public final void setCallback(LocationCallbackInterface callback) {
        Parcel data = createRequest();
        int i = ParcelHelper.MARKER;
        data.writeInt(0);
        data.writeStrongBinder(callback);
        sendTransaction(data, 84);
    }

    // lets checked exceptions such as RemoteException pass through undeclared
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased and never checked; the RuntimeException return type lets callers
        // write throw rethrowUnchecked(...).
        throw (T) thrown;
    }
}
