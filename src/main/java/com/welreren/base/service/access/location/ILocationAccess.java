/*
 * Defines the binder interface for getLocation with its Stub and Proxy. A client wraps the
 * service's IBinder with Stub.asInterface, and the Proxy writes the boolean and listener into a
 * Parcel and sends TRANSACTION_getLocation. On the service side, Stub.onTransact reads them back
 * in the same order and calls the implementation, such as CLocationAccess. Both sides must agree
 * on DESCRIPTOR and on the write order.
 */
package com.welreren.base.service.access.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.access.IAccessListener;

/**
 * 地理位置相关业务操作类
 * */

public interface ILocationAccess extends IInterface {
    /**
     * 本地，全局是唯一
     * @param bSync 是否同步 如果为true的话，需要开启网络，进行定位
     * @param obj 回调接口
     * */
    public abstract void getLocation(boolean bSync, IAccessListener obj) throws RemoteException;

    public static abstract class Stub extends Binder implements ILocationAccess {
        private static final String DESCRIPTOR = "com.welreren.base.service.access.location.ILocationAccess";

        /**
         * Transaction code of the only method; Proxy sends it and onTransact dispatches on it.
         */
        static final int TRANSACTION_getLocation = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ILocationAccess interface,
         * generating a proxy if needed.
         */
        public static ILocationAccess asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this returns the Stub itself and calls go straight to it;
            // otherwise a Proxy sends them over binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocationAccess))) {
                return ((ILocationAccess) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result = true;
            switch (code) {
            // Answers the framework's descriptor query.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                break;
            }
            case TRANSACTION_getLocation: {
                // Rejects parcels whose interface token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                boolean _arg0;
                // The boolean travels as an int, 1 for true and 0 for false. The listener travels
                // as a binder, and a null binder gives a null listener, which handleResult then
                // only logs.
                _arg0 = (0 != data.readInt());
                IAccessListener _arg1;
                _arg1 = IAccessListener.Stub.asInterface(data.readStrongBinder());
                this.getLocation(_arg0, _arg1);
                // Written after getLocation returns; since CLocationAccess only posts its work,
                // the reply comes back before the location is known.
                reply.writeNoException();
                break;
            }
            default: {
                _result = super.onTransact(code, data, reply, flags);
                break;
            }
            }
            return _result;
        }

        private static class Proxy implements ILocationAccess {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void getLocation(boolean bSync, IAccessListener obj) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((bSync) ? (1) : (0)));
                    _data.writeStrongBinder((((obj != null)) ? (obj.asBinder()) : (null)));
                    // Flags 0 make a blocking call that waits for the reply; readException then
                    // rethrows any exception the service wrote.
                    mRemote.transact(Stub.TRANSACTION_getLocation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

}
