/*
 * Binder interface for the single call getUpgradeInfo, laid out the way Android builds AIDL
 * interfaces. CUpgradeAccess extends Stub on the service side, and Proxy writes the URL and
 * listener into a Parcel for a client in another process. The call returns no value, so results
 * come back only through the listener binder.
 */
package com.welreren.base.service.access.upgrade;

import android.os.IInterface;

public interface IUpgradeAccess extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.welreren.base.service.access.upgrade.IUpgradeAccess {
		/**
		 * The proxy sends this as the interface token and onTransact checks it, so both sides must
		 * match.
		 */
		private static final java.lang.String DESCRIPTOR = "com.welreren.base.service.access.upgrade.IUpgradeAccess";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.welreren.base.service.access.upgrade.IUpgradeAccess interface, generating a proxy if
		 * needed.
		 */
		public static com.welreren.base.service.access.upgrade.IUpgradeAccess asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.welreren.base.service.access.upgrade.IUpgradeAccess))) {
				return ((com.welreren.base.service.access.upgrade.IUpgradeAccess) iin);
			}
			// A binder from another process is wrapped in a new Proxy on each call.
			return new com.welreren.base.service.access.upgrade.IUpgradeAccess.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getUpgradeInfo: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				// The URL is read first and then the listener binder, the same order Proxy writes
				// them in.
				_arg0 = data.readString();
				com.welreren.base.service.access.IAccessListener _arg1;
				_arg1 = com.welreren.base.service.access.IAccessListener.Stub.asInterface(data.readStrongBinder());
				this.getUpgradeInfo(_arg0, _arg1);
				// The reply carries only the absence of an exception; the upgrade data reaches the
				// caller through the listener.
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.welreren.base.service.access.upgrade.IUpgradeAccess {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void getUpgradeInfo(java.lang.String URL, com.welreren.base.service.access.IAccessListener listener)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(URL);
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					// Flag 0 makes the caller wait until onTransact has run getUpgradeInfo and
					// written the reply.
					mRemote.transact(Stub.TRANSACTION_getUpgradeInfo, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * ISystemTimeAccess uses the same numeric code; the descriptor token checked in onTransact
		 * keeps the two interfaces apart.
		 */
		static final int TRANSACTION_getUpgradeInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void getUpgradeInfo(java.lang.String URL, com.welreren.base.service.access.IAccessListener listener)
			throws android.os.RemoteException;
}
