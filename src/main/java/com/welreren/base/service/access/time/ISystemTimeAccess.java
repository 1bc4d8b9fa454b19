/*
 * Binder interface for the single call getCurStandardTime, laid out the way Android builds AIDL
 * interfaces. Stub is extended on the service side (CSystemTimeAccess) and unpacks incoming
 * transactions. Proxy runs in the client: it writes the arguments into a Parcel and reads back the
 * long result. asInterface chooses between the two, returning a binder from the same process
 * directly and wrapping any other binder in a Proxy.
 */
package com.welreren.base.service.access.time;

import android.os.IInterface;

public interface ISystemTimeAccess extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.welreren.base.service.access.time.ISystemTimeAccess {
		/**
		 * The proxy writes this string as the interface token and enforceInterface checks it in
		 * onTransact, so both sides must use the same text.
		 */
		private static final java.lang.String DESCRIPTOR = "com.welreren.base.service.access.time.ISystemTimeAccess";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.welreren.base.service.access.time.ISystemTimeAccess interface, generating a
		 * proxy if needed.
		 */
		public static com.welreren.base.service.access.time.ISystemTimeAccess asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface returns an object only for a binder created in this process,
			// which skips the Parcel round trip.
			android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.welreren.base.service.access.time.ISystemTimeAccess))) {
				return ((com.welreren.base.service.access.time.ISystemTimeAccess) iin);
			}
			return new com.welreren.base.service.access.time.ISystemTimeAccess.Stub.Proxy(obj);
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
			case TRANSACTION_getCurStandardTime: {
				// Arguments are read in the order the proxy wrote them: the time type int, then
				// the listener binder.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				com.welreren.base.service.access.IAccessListener _arg1;
				_arg1 = com.welreren.base.service.access.IAccessListener.Stub.asInterface(data.readStrongBinder());
				long _result = this.getCurStandardTime(_arg0, _arg1);
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.welreren.base.service.access.time.ISystemTimeAccess {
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

			/**
			 * 获取当前标准类型时间 @iTimeType为时间类型 @listener 为时间返回
			 */
			@Override
			public long getCurStandardTime(int iTimeType, com.welreren.base.service.access.IAccessListener listener)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				long _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(iTimeType);
					// A null listener travels as a null binder; the stub's asInterface then yields
					// null, which CSystemTimeAccess checks before calling it.
					_data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_getCurStandardTime, _data, _reply, 0);
					// readException rethrows an exception the stub recorded, before the long is
					// read.
					_reply.readException();
					_result = _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		static final int TRANSACTION_getCurStandardTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * 获取当前标准类型时间 @iTimeType为时间类型 @listener 为时间返回
	 */
	public long getCurStandardTime(int iTimeType, com.welreren.base.service.access.IAccessListener listener)
			throws android.os.RemoteException;
}
