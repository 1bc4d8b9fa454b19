/*
 * Defines a Binder interface for single call-record operations. Proxy writes each call into a
 * Parcel and sends it one-way to a remote binder. Stub.onTransact on the receiving side reads the
 * fields back in the same order and dispatches to the abstract methods. Neither side waits for a
 * reply, so outcomes can only come back through the IAccessListener passed with each call. The
 * proxy's write order, the stub's read order and the shared transaction codes must stay in step.
 */
package com.welreren.base.service.access.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.access.IAccessListener;

public interface ICallSingleRecordAccess extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements ICallSingleRecordAccess
	{
		/**
		 * Interface token: each proxy call writes it first, enforceInterface checks it, and
		 * queryLocalInterface uses it to find a local implementation.
		 */
		private static final java.lang.String DESCRIPTOR = "com.welreren.base.service.access.call.ICallSingleRecordAccess";
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			// Registering this object under DESCRIPTOR lets asInterface in the same process get it
			// back from queryLocalInterface and call it directly, with no proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.welreren.base.service.access.call.ICallSingleRecordAccess interface,
		 * generating a proxy if needed.
		 */
		public static ICallSingleRecordAccess asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// A local object means caller and implementation share a process, so calls skip
			// marshalling; any other binder is wrapped in a Proxy that goes through transact.
			IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICallSingleRecordAccess)))
			{
				return ((ICallSingleRecordAccess) iin);
			}
			return new Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					// Answers descriptor queries from the framework with this interface's token.
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_addCallRecordItem:
				{
					// Throws if the caller's token differs, so a parcel meant for another
					// interface is never read as this one.
					data.enforceInterface(DESCRIPTOR);
					CallSingleRecordItem _arg0;
					// The proxy writes a presence flag before the item: 0 means the item was null,
					// any other value means its fields follow.
					if ((0 != data.readInt()))
					{
						_arg0 = CallSingleRecordItem.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg0 = null;
					}
					IAccessListener _arg1;
					// The listener arrives as a binder and is turned back into a callable
					// interface; a null binder gives a null listener.
					_arg1 = IAccessListener.Stub.asInterface(data.readStrongBinder());
					// Nothing is written to reply because the proxy sends with FLAG_ONEWAY and
					// passes no reply parcel.
					this.addCallRecordItem(_arg0, _arg1);
					return true;
				}
				case TRANSACTION_requestCallRecord:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					IAccessListener _arg1;
					_arg1 = IAccessListener.Stub.asInterface(data.readStrongBinder());
					this.requestCallRecord(_arg0, _arg1);
					return true;
				}
				case TRANSACTION_deleteCallRecord:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					// toCard is read before startTime, matching the order deleteCallRecord writes
					// them.
					_arg0 = data.readString();
					java.lang.String _arg1;
					_arg1 = data.readString();
					IAccessListener _arg2;
					_arg2 = IAccessListener.Stub.asInterface(data.readStrongBinder());
					this.deleteCallRecord(_arg0, _arg1, _arg2);
					return true;
				}
				case TRANSACTION_dropCallRecord:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					IAccessListener _arg1;
					_arg1 = IAccessListener.Stub.asInterface(data.readStrongBinder());
					this.dropCallRecord(_arg0, _arg1);
					return true;
				}
			}
			// Any unrecognised code falls through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICallSingleRecordAccess
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void addCallRecordItem(CallSingleRecordItem item, IAccessListener listener) throws RemoteException
			{
				// Parcels come from a pool; the finally block returns this one even if transact
				// throws.
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if ((item != null))
					{
						_data.writeInt(1);
						item.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					_data.writeStrongBinder((listener != null) ? (listener.asBinder()) : (null));
					// With FLAG_ONEWAY and a null reply, transact returns without waiting for the
					// remote method, so errors raised inside it never reach this caller.
					mRemote.transact(Stub.TRANSACTION_addCallRecordItem, _data, null, FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void requestCallRecord(java.lang.String toCard, IAccessListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(toCard);
					_data.writeStrongBinder((listener != null) ? (listener.asBinder()) : (null));
					mRemote.transact(Stub.TRANSACTION_requestCallRecord, _data, null, FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void deleteCallRecord(java.lang.String toCard, java.lang.String startTime, IAccessListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(toCard);
					_data.writeString(startTime);
					_data.writeStrongBinder((listener != null) ? (listener.asBinder()) : (null));
					mRemote.transact(Stub.TRANSACTION_deleteCallRecord, _data, null, FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void dropCallRecord(java.lang.String toCard, IAccessListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(toCard);
					_data.writeStrongBinder((listener != null) ? (listener.asBinder()) : (null));
					mRemote.transact(Stub.TRANSACTION_dropCallRecord, _data, null, FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are consecutive from FIRST_CALL_TRANSACTION; proxy and stub both switch on these
		 * values, so both ends of a connection must use the same numbering.
		 */
		static final int TRANSACTION_addCallRecordItem = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_requestCallRecord = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_deleteCallRecord = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_dropCallRecord = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	/**
	 * Returns nothing; the result of adding the item can only be reported through listener.
	 */
	public void addCallRecordItem(CallSingleRecordItem item, IAccessListener listener) throws RemoteException;

	public void requestCallRecord(java.lang.String toCard, IAccessListener listener) throws RemoteException;

	public void deleteCallRecord(java.lang.String toCard, java.lang.String startTime, IAccessListener listener) throws RemoteException;

	public void dropCallRecord(java.lang.String toCard, IAccessListener listener) throws RemoteException;
}
