/*
 * Defines a binder interface with a single call, getInfoFromKeyword, in the shape of
 * AIDL-generated code. Stub is the server side: it registers itself under DESCRIPTOR and unpacks
 * incoming transactions into calls on the implementing subclass. Proxy is the client side: it
 * packs the keyword and the listener binder into a Parcel and sends them to the remote Stub. The
 * call returns void, so the result travels back through the IAccessListener that was passed in.
 */
package com.welreren.base.service.access.peoplesea;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.access.IAccessListener;

public interface IPeopleSeaAccess extends IInterface {
	public void getInfoFromKeyword(String keyword,IAccessListener listener)
			throws RemoteException;
	abstract public static class Stub extends Binder implements IPeopleSeaAccess {
        private static final String DESCRIPTOR = "com.welreren.base.service.access.peoplesea.IPeopleSeaAccess";

        static final int TRANSACTION_getInfoFromKeyword = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so no parceling is
         * needed; otherwise it wraps the binder in a Proxy. A null binder yields null.
         */
        public static IPeopleSeaAccess asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPeopleSeaAccess))) {
                return ((IPeopleSeaAccess) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query, which clients use to check which
                // interface a binder implements.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getInfoFromKeyword: {
                // Fields are read in the order Proxy writes them: token, keyword, then listener
                // binder. Changing one side without the other misreads the parcel.
                data.enforceInterface(DESCRIPTOR);
                String keyword=data.readString();
                
                IAccessListener listener = IAccessListener.Stub
                        .asInterface(data.readStrongBinder());
                
                this.getInfoFromKeyword(keyword, listener);
                
                // Marks the reply as successful, so Proxy's readException finds no error to
                // rethrow.
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPeopleSeaAccess {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

			@Override
			public void getInfoFromKeyword(String keyword,
					IAccessListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(keyword);
                    // A null listener is sent as a null binder, which the Stub turns back into
                    // null through asInterface.
                    data.writeStrongBinder((((listener != null)) ? (listener.asBinder())
                            : (null)));
                    // Flag 0 makes this a two-way call that blocks until the remote onTransact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_getInfoFromKeyword,data,reply,0);
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
			}
        }
    }
}
