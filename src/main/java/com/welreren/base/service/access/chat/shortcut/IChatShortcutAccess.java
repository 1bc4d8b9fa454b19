/*
 * Defines the cross-process calls for listing, updating and deleting chat shortcuts, together with
 * the binder plumbing that carries them. A client wraps a service binder with Stub.asInterface.
 * The Proxy writes each call into a parcel under a transaction code, and the service's Stub
 * subclass reads the same fields in the same order in onTransact and calls its own implementation.
 * No method returns data in the reply parcel, which carries only the exception status; an
 * IAccessListener travels with every call.
 */
package com.welreren.base.service.access.chat.shortcut;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.access.IAccessListener;

/**
 * 聊天快捷方式访问接口
 * 
 */
public interface IChatShortcutAccess extends IInterface {
	
	/**
	 * 请求快捷方式列表
	 * 
	 * @param skipCount
	 *            跳过的数量
	 * 
	 * @param nCount
	 *            获取列表项的数量
	 * 
	 * @param thenByUpdateTime
	 *            排序标志
	 * 
	 * @param listener
	 *            回调监听
	 */
	public void requestShortcut(int skipCount, int nCount, boolean thenByUpdateTime,IAccessListener listener) throws RemoteException;
	/**
	 * 获取列表
	 * @param skipCount
	 * 			跳过的数量
	 * @param count
	 * 			加载数量
	 */
	public void getShortcut(int skipCount, int count,IAccessListener listener) throws RemoteException;
	
	/**
	 * 更新指定的快捷方式列表项的快捷信息
	 * 
	 * @param item
	 *            列表项
	 */
	public void updateShortcutItemInfo(ChatShortcutItem item, IAccessListener listener) throws RemoteException;
	/**
	 * 更新和指定网名卡的未读取数量
	 * 
	 * @param toCard
	 *            目标网名卡
	 * @param unreadMessageCount
	 *            新的未读取数量
	 */
	public void updateShortcutUnreadCount(String toCard,int unreadMessageCount, IAccessListener listener) throws RemoteException;
	/**
	 * 删除一个快捷方式列表项
	 * 
	 * @param toCard
	 *            目标网名卡
	 */
	public void deleteShortcut(String toCard, IAccessListener listener) throws RemoteException;
	
	
	public static abstract class Stub extends Binder implements IChatShortcutAccess
	{
		/**
		 * Every Proxy call writes this string as its interface token, and enforceInterface checks
		 * it on the Stub side, so both ends must use the same value.
		 */
		private static final String DESCRIPTOR = "com.welreren.base.service.access.chat.shortcut.IChatShortcutAccess";
		/**
		 * The five codes run consecutively from FIRST_CALL_TRANSACTION. The code alone selects the
		 * case in onTransact, so both processes must be built with the same numbering.
		 */
		static final int TRANSACTION_requestShortcut = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getShortcut = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_updateShortcutItemInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_updateShortcutUnreadCount=IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_deleteShortcut = IBinder.FIRST_CALL_TRANSACTION + 4;
		public Stub() {
			// attachInterface registers this object under DESCRIPTOR so that queryLocalInterface
			// can find it in the same process.
			attachInterface(this, DESCRIPTOR);
		}
		public static IChatShortcutAccess asInterface(IBinder obj)
		{
			if (obj == null) {
				return null;
			}
			// In the service's own process this returns the Stub itself, so calls become direct
			// method calls with no parceling; otherwise it is null and a Proxy is built.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IChatShortcutAccess) {
				return ((IChatShortcutAccess) iin);
			}
			return new Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// This is the framework's descriptor query; it is answered without
				// enforceInterface.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_requestShortcut: {
				data.enforceInterface(DESCRIPTOR);
				int skipCount = data.readInt();
				int nCount = data.readInt();
				// The boolean travels as an int: the Proxy writes 1 or 0, and any nonzero value
				// reads as true.
				boolean thenByUpdateTime = data.readInt() != 0;
				// The listener is read last because the Proxy writes it last in every call.
				IAccessListener listener = IAccessListener.Stub.asInterface(data.readStrongBinder());
				this.requestShortcut(skipCount, nCount, thenByUpdateTime, listener);
				// This runs only after the implementation returns, so the caller's transact stays
				// blocked until the work done inside the call itself is finished.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getShortcut: {
				data.enforceInterface(DESCRIPTOR);
				int skipCount = data.readInt();
				int count = data.readInt();
				IAccessListener listener = IAccessListener.Stub.asInterface(data.readStrongBinder());
				this.getShortcut(skipCount, count, listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateShortcutItemInfo: {
				data.enforceInterface(DESCRIPTOR);
				ChatShortcutItem item;
				// A leading int flags whether an item is present: 0 gives null, and any other
				// value means a ChatShortcutItem parcel follows. This matches
				// updateShortcutItemInfo in the Proxy.
				if (data.readInt() != 0) {
					item = ChatShortcutItem.CREATOR.createFromParcel(data);
				} else {
					item = null;
				}
				IAccessListener listener = IAccessListener.Stub.asInterface(data.readStrongBinder());
				this.updateShortcutItemInfo(item, listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_updateShortcutUnreadCount: {
				data.enforceInterface(DESCRIPTOR);
				String toCard = data.readString();
				int unreadMessageCount = data.readInt();
				IAccessListener listener = IAccessListener.Stub.asInterface(data.readStrongBinder());
				this.updateShortcutUnreadCount(toCard, unreadMessageCount, listener);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_deleteShortcut: {
				data.enforceInterface(DESCRIPTOR);
				String toCard = data.readString();
				IAccessListener listener = IAccessListener.Stub.asInterface(data.readStrongBinder());
				this.deleteShortcut(toCard, listener);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	
		/**
		 * Runs in the client process. Each method obtains two parcels, writes the token and
		 * arguments in the Stub's read order, transacts, rethrows any remote exception and then
		 * recycles both parcels.
		 */
		private static class Proxy implements IChatShortcutAccess {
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
			public void requestShortcut(int skipCount, int nCount,
					boolean thenByUpdateTime, IAccessListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					 _data.writeInterfaceToken(DESCRIPTOR);
					 _data.writeInt(skipCount);
					 _data.writeInt(nCount);
					 _data.writeInt(thenByUpdateTime?1:0);
					 _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					 // Flags 0 make this a two-way call, so the thread waits for the service's
					 // reply.
					 mRemote.transact(Stub.TRANSACTION_requestShortcut, _data, _reply,
								0);
					 // Rethrows an exception the service side wrote into the reply; after
					 // writeNoException it returns normally.
					 _reply.readException();
				} finally {
					// Both parcels return to the pool in finally, even when transact throws
					// RemoteException.
					_reply.recycle();
					_data.recycle();
				}
			}
			
			@Override
			public void getShortcut(int skipCount, int count,
					IAccessListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					 _data.writeInterfaceToken(DESCRIPTOR);
					 _data.writeInt(skipCount);
					 _data.writeInt(count);
					 _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					 mRemote.transact(Stub.TRANSACTION_getShortcut, _data, _reply,
								0);
					 _reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				
			}
			
			@Override
			public void updateShortcutItemInfo(ChatShortcutItem item,
					IAccessListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					 _data.writeInterfaceToken(DESCRIPTOR);
					 // The presence int must come before the item, because the Stub reads it first
					 // to decide whether to call CREATOR.
					 if (item != null) {
							_data.writeInt(1);
							item.writeToParcel(_data, 0);
						} else {
							_data.writeInt(0);
						}
					 _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					 mRemote.transact(Stub.TRANSACTION_updateShortcutItemInfo, _data, _reply,
								0);
					 _reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			@Override
			public void updateShortcutUnreadCount(String toCard,
					int unreadMessageCount, IAccessListener listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					 _data.writeInterfaceToken(DESCRIPTOR);
					 // A null toCard is allowed here; readString on the Stub side then yields
					 // null.
					 _data.writeString(toCard);
					 _data.writeInt(unreadMessageCount);
					 _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					 mRemote.transact(Stub.TRANSACTION_updateShortcutUnreadCount, _data, _reply,
								0);
					 _reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			@Override
			public void deleteShortcut(String toCard, IAccessListener listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					 _data.writeInterfaceToken(DESCRIPTOR);
					 _data.writeString(toCard);
					 _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					 mRemote.transact(Stub.TRANSACTION_deleteShortcut, _data, _reply,
								0);
					 _reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
