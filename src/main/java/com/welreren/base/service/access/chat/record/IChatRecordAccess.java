/*
 * Binder contract for the three chat-record calls, written in the AIDL pattern. Stub turns
 * incoming transactions into calls on the service implementation, and Proxy marshals client calls
 * into Parcels. Every Proxy call is sent FLAG_ONEWAY with no reply Parcel, so results come back
 * only through the IAccessListener passed in. Proxy's write order and onTransact's read order must
 * stay identical for each method.
 */
package com.welreren.base.service.access.chat.record;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;

public interface IChatRecordAccess extends IInterface 
{
		
	/**
	 * The second argument reaches the implementation as its timeDisplay text.
	 */
	public void requestChatRecord(String toCard,String timeId,int count, boolean isBackward, IAccessListener reAccessListener) throws RemoteException;
	
	public void deleteChatRecord(ChatMessage chatMessage, IAccessListener reAccessListener) throws RemoteException;
	
	public void dropChatRecord(String toCard, IAccessListener reAccessListener) throws RemoteException;
	

	public static abstract class Stub extends Binder implements IChatRecordAccess 
	{
		/**
		 * Token that Proxy writes and enforceInterface checks, also used by queryLocalInterface.
		 * Both sides must hold the same string.
		 */
		private static final String DESCRIPTOR = "com.welreren.base.service.access.chat.record.IChatRecordAccess";
		
		public Stub() 
		{
			// Registers this object so queryLocalInterface in the same process returns it
			// directly.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns null for a null binder, and the local object when the caller is in the same
		 * process, so no parceling happens. Otherwise it wraps the binder in a Proxy.
		 */
		public static IChatRecordAccess asInterface(IBinder obj) 
		{
			if ((obj == null))
			{
				return null;
			}
			IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IChatRecordAccess)))
			{
				return ((IChatRecordAccess)iin);
			}
			return new IChatRecordAccess.Stub.Proxy(obj);
		}
		
		@Override
		public IBinder asBinder()
		{
			return this;
		}
		
		/**
		 * Shared by Proxy and onTransact; client and service must agree on these codes.
		 */
		static final int TRANSACTION_requestChatRecord = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_deleteChatRecord = IBinder.FIRST_CALL_TRANSACTION +1;
		static final int TRANSACTION_dropChatRecord = IBinder.FIRST_CALL_TRANSACTION +2;
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
		{
			
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					// Answers the framework's descriptor query.
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_requestChatRecord:
				{
					data.enforceInterface(DESCRIPTOR);
					String toCard = data.readString();
					String timeId = data.readString();
					int count = data.readInt();
					// Proxy sends the boolean as 1 or 0; any nonzero value reads as true.
					boolean isBackward = 0 != data.readInt();
					// A null binder from Proxy becomes a null listener, which handleResult only
					// logs.
					IAccessListener reAccessListener = IAccessListener.Stub.asInterface(data.readStrongBinder());
					this.requestChatRecord(toCard,timeId,count, isBackward, reAccessListener);
					// Returns true without writing a reply, because the calls are one-way.
					return true;
				}
				case TRANSACTION_deleteChatRecord:
				{
					data.enforceInterface(DESCRIPTOR);
					ChatMessage chatMessage = null;
					// The leading int says whether a message follows. With 0, the message stays
					// null.
					if ((0 != data.readInt()))
					{
						chatMessage = ChatMessage.CREATOR.createFromParcel(data);
					}
					IAccessListener reAccessListener = IAccessListener.Stub.asInterface(data.readStrongBinder());
					this.deleteChatRecord(chatMessage, reAccessListener);
					return true;
				}
				case TRANSACTION_dropChatRecord:
				{
					data.enforceInterface(DESCRIPTOR);
					String toCard = data.readString();
					IAccessListener reAccessListener = IAccessListener.Stub.asInterface(data.readStrongBinder());
					this.dropChatRecord(toCard, reAccessListener);
					return true;
				}
				default:
				{
					// Unknown codes go to Binder's default handling.
					return super.onTransact(code, data, reply, flags);
				}
			}
		}
		
		/**
		 * Each call takes a Parcel, writes the token and the arguments, transacts and recycles the
		 * Parcel in finally, even when transact throws.
		 */
		private static class Proxy implements IChatRecordAccess 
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
			
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void requestChatRecord(String toCard,String timeId,int count, boolean isBackward, IAccessListener reAccessListener)
											throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(toCard);
					_data.writeString(timeId);
					_data.writeInt(count);
					_data.writeInt(isBackward ? 1 : 0);
					// A null listener is sent as a null binder.
					_data.writeStrongBinder((null == reAccessListener ? null : reAccessListener.asBinder()));
					// With FLAG_ONEWAY, transact returns without waiting for the service to run
					// the call.
					mRemote.transact(Stub.TRANSACTION_requestChatRecord, _data, null, FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
				
			}

			@Override
			public void deleteChatRecord(ChatMessage chatMessage,IAccessListener reAccessListener) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The presence flag lets the Stub rebuild a null message.
					if (null != chatMessage)
					{
						_data.writeInt(1);
						chatMessage.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					_data.writeStrongBinder((null == reAccessListener ? null : reAccessListener.asBinder()));
					mRemote.transact(Stub.TRANSACTION_deleteChatRecord, _data, null, FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}				
			}

			@Override
			public void dropChatRecord(String toCard,IAccessListener reAccessListener) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(toCard);
					_data.writeStrongBinder((null == reAccessListener ? null : reAccessListener.asBinder()));
					// Same one-way pattern: the listener is the only way a drop result comes back.
					mRemote.transact(Stub.TRANSACTION_dropChatRecord, _data, null, FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			
		}
	}
}
