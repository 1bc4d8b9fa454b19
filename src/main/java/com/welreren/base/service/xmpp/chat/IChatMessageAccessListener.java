/*
 * Defines the callback interface a chat service uses to reach its clients, in the same Stub/Proxy
 * shape as the service interface. The service turns each registered binder into a Proxy and calls
 * it. The client's Stub subclass, such as ChatMessageAccessListener, receives the unpacked calls.
 * Both callbacks are one-way, so the service never waits for a client to handle an event.
 * onOutgoingMessageResult carries two nullable objects, each behind its own presence flag.
 */
package com.welreren.base.service.xmpp.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatOutgoingStageInfo;

public interface IChatMessageAccessListener extends IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements
			IChatMessageAccessListener {
		/**
		 * Must match on both ends; enforceInterface rejects a transaction whose token differs.
		 */
		private static final String DESCRIPTOR = "com.welreren.base.service.xmpp.chat.IChatMessageAccessListener";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IChatMessageAccessListener
		 * interface, generating a proxy if needed.
		 */
		public static IChatMessageAccessListener asInterface(IBinder obj) {
			// A final local assigned once per branch: null for a null binder, this process's own
			// object when queryLocalInterface finds one, otherwise a new Proxy.
			final IChatMessageAccessListener localService;
			if ((obj == null)) {
				localService = null;
			} else {
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				if (((iin != null) && (iin instanceof IChatMessageAccessListener))) {
					localService = (IChatMessageAccessListener) iin;
				} else {
					localService = new Proxy(obj);
				}
			}
			return localService;
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_onInComingMessageEvent: {
				data.enforceInterface(DESCRIPTOR);
				ChatMessage chatMsg;
				// 0 means null, matching the flag that Proxy writes before each ChatMessage.
				if (data.readInt() != 0) {
					chatMsg = ChatMessage.CREATOR.createFromParcel(data);
				} else {
					chatMsg = null;
				}
				onInComingMessageEvent(chatMsg);
				return true;
			}
			case TRANSACTION_onOutgoingMessageResult: {
				data.enforceInterface(DESCRIPTOR);
				ChatMessage chatMsg;
				if (data.readInt() != 0) {
					chatMsg = ChatMessage.CREATOR.createFromParcel(data);
				} else {
					chatMsg = null;
				}
				ChatOutgoingStageInfo stageInfo;
				// The stage info is read after the message because Proxy writes the message first;
				// swapping the order on either side misreads both.
				if (data.readInt() != 0) {
					stageInfo = ChatOutgoingStageInfo.CREATOR
							.createFromParcel(data);
				} else {
					stageInfo = null;
				}
				onOutgoingMessageResult(chatMsg, stageInfo);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IChatMessageAccessListener {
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
			public void onInComingMessageEvent(ChatMessage chatMsg)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (chatMsg != null) {
						_data.writeInt(1);
						chatMsg.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// The call is one-way with no reply, so a slow client does not block the
					// service's calling thread.
					mRemote.transact(Stub.TRANSACTION_onInComingMessageEvent,
							_data, null, Binder.FLAG_ONEWAY);

				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onOutgoingMessageResult(ChatMessage chatMsg,
					ChatOutgoingStageInfo stageInfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (chatMsg != null) {
						_data.writeInt(1);
						chatMsg.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}

					if (stageInfo != null) {
						_data.writeInt(1);
						stageInfo.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(
							Stub.TRANSACTION_onOutgoingMessageResult, _data,
							null, Binder.FLAG_ONEWAY);

				} finally {
					_data.recycle();
				}
			}
		}

		/**
		 * These codes belong only to this interface; they reuse the numbers of IChatMessageAccess
		 * without conflict because each binder decodes its own transactions.
		 */
		static final int TRANSACTION_onInComingMessageEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_onOutgoingMessageResult = (IBinder.FIRST_CALL_TRANSACTION + 1);

	}

	void onInComingMessageEvent(ChatMessage msgInfo) throws RemoteException;

	void onOutgoingMessageResult(ChatMessage msgInfo,
			ChatOutgoingStageInfo pushMessage) throws RemoteException;

}
