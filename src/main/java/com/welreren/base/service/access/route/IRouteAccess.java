/*
 * Binder interface for asking the service for a route address, built from the usual Stub/Proxy
 * pair. A client obtains an IRouteAccess through asInterface, the Proxy marshals the call into a
 * Parcel, and Stub.onTransact unmarshals it and calls the service-side getRouteIP. Results never
 * travel in the reply; they arrive later through the IAccessListener binder passed in the call.
 */
package com.welreren.base.service.access.route;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.access.IAccessListener;

/**
 * 访问路由列表的接口
 */
public interface IRouteAccess extends IInterface {
	public static abstract class Stub extends Binder implements IRouteAccess {
		private static final String DESCRIPTOR = "com.welreren.base.service.access.route.IRouteAccess";

		static final int TRANSACTION_getRouteIP = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object itself when the binder lives in this process; otherwise it
		 * wraps the binder in a Proxy that goes through transact.
		 */
		public static IRouteAccess asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			} else {
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				if (iin != null && iin instanceof IRouteAccess) {
					return (IRouteAccess) iin;
				}
				return new IRouteAccess.Stub.Proxy(obj);
			}
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getRouteIP: {
				// Reads the int and then the listener binder, in the same order that Proxy writes
				// them; changing one side without the other corrupts the call.
				data.enforceInterface(DESCRIPTOR);
				int type = data.readInt();
				IAccessListener listener = IAccessListener.Stub.asInterface(data.readStrongBinder());
				this.getRouteIP(type, listener);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRouteAccess {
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

			@Override
			public void getRouteIP(int type, IAccessListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(type);
					_data.writeStrongBinder((listener != null ? listener.asBinder() : null));
					// Flag 0 makes a two-way call that waits for the reply; readException then
					// rethrows any exception the service side wrote into it.
					mRemote.transact(Stub.TRANSACTION_getRouteIP, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
	/**
	 * 获取路由地址信息
	 */
	public void getRouteIP(int type, IAccessListener listener) throws RemoteException;	
}
