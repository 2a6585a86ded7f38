/*
 * Base Binder that registers itself under a given descriptor and routes incoming transactions to
 * dispatchTransaction, which subclasses override; the default returns false.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public boolean dispatchTransaction(int code, Parcel parcel, Parcel reply) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // User call codes, up to 0xFFFFFF, must carry the interface token; higher system codes are
        // offered to Binder first.
        if (code <= 16777215) {
            parcel.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, parcel, reply, flags)) {
            return true;
        }
        return dispatchTransaction(code, parcel, reply);
    }
}
