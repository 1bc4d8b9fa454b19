/*
 * Defines a Binder interface for controlling a connection from another process: adding and
 * removing connection listeners, starting an asynchronous connect, and disconnecting. Stub is the
 * receiving side. Its onTransact reads each incoming transaction code and calls the matching
 * abstract method. Proxy is the calling side. It packs arguments into a Parcel and sends them
 * through the remote IBinder. Both sides rely on the same descriptor and transaction numbers, kept
 * as Stub constants.
 */
package com.welreren.base.service.xmpp.connection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConnection extends IInterface {
	/** Local-side Binder object stub */
	abstract class Stub extends Binder implements IConnection {
		/**
		 * Every Proxy call writes this as the interface token, and each case in onTransact checks
		 * it with enforceInterface, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.welreren.base.service.xmpp.connection.IConnection";
		/**
		 * Proxy and onTransact must map each method to the same number, or calls land on the wrong
		 * method.
		 */
		static final int TRANSACTION_addRemoteConnectionListener = 1;
		static final int TRANSACTION_removeRemoteConnectionListener = 2;
		static final int TRANSACTION_connectAsync = 3;
		static final int TRANSACTION_disconnect = 4;

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IConnection interface,
		 * generating a proxy if needed.
		 */
		public static IConnection asInterface(IBinder obj) {
			// A null binder yields null rather than a Proxy.
			if ((obj == null)) {
				return null;
			}
			// When the binder lives in this process, the local object is returned directly and no
			// parceling happens; otherwise the binder is wrapped in a Proxy.
			IInterface iin = (IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IConnection))) {
				return ((IConnection) iin);
			}
			return new IConnection.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// Each case checks the token, reads arguments in the order Proxy wrote them, and
			// writes the no-exception header before any result.
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_addRemoteConnectionListener:
				data.enforceInterface(DESCRIPTOR);

				IConnectionListener arg0 = IConnectionListener.Stub
						.asInterface(data.readStrongBinder());

				this.addRemoteConnectionListener(arg0);
				reply.writeNoException();
				return true;
			case TRANSACTION_removeRemoteConnectionListener:
				data.enforceInterface(DESCRIPTOR);
				arg0 = IConnectionListener.Stub.asInterface(data.readStrongBinder());
				this.removeRemoteConnectionListener(arg0);
				reply.writeNoException();
				return true;
			case TRANSACTION_connectAsync:
				data.enforceInterface(DESCRIPTOR);
				this.connectAsync();
				reply.writeNoException();
				return true;
			case TRANSACTION_disconnect:
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.disconnect();
				reply.writeNoException();
				// The boolean travels as an int, 1 for true and 0 for false, and Proxy.disconnect
				// decodes it.
				reply.writeInt((_result ? 1 : 0));
				return true;
			}
			// Unknown codes fall through to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IConnection {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void addRemoteConnectionListener(IConnectionListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder, which asInterface on the receiving
					// side turns back into null.
					_data.writeStrongBinder((listener != null ? listener
							.asBinder() : null));
					// Flag 0 makes the call block until the reply is filled.
					this.mRemote.transact(
							IConnection.Stub.TRANSACTION_addRemoteConnectionListener,
							_data, _reply, 0);
					// Rethrows any exception the remote side recorded in the reply.
					_reply.readException();
				} finally {
					// Both parcels go back to the pool in finally, even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void removeRemoteConnectionListener(IConnectionListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((listener != null ? listener
							.asBinder() : null));
					this.mRemote.transact(
							IConnection.Stub.TRANSACTION_removeRemoteConnectionListener,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void connectAsync() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(
							IConnection.Stub.TRANSACTION_connectAsync,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public boolean disconnect() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(
							IConnection.Stub.TRANSACTION_disconnect,
							_data, _reply, 0);
					_reply.readException();
					// Any nonzero int reads as true.
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

	}
	
	void addRemoteConnectionListener(IConnectionListener listener) throws RemoteException;
	void removeRemoteConnectionListener(IConnectionListener listener) throws RemoteException;
	void connectAsync() throws RemoteException;
	boolean disconnect() throws RemoteException;
}
