/*
 * Defines a Binder interface for a chat service in the shape of AIDL-generated code. Stub is
 * subclassed by the service and turns incoming transactions into calls of the six abstract
 * methods. Proxy is used by clients in another process and turns the same calls into transactions.
 * Every Proxy call is FLAG_ONEWAY with no reply parcel, so the caller does not wait for the
 * service and never sees exceptions thrown there. Stub and Proxy must agree on the transaction
 * codes, the interface token, and the order in which arguments are written and read.
 */
package com.welreren.base.service.xmpp.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.xmpp.chat.data.ChatMessage;

public interface IChatMessageAccess extends IInterface{

	/** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IChatMessageAccess
    {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface;
         * the value must be identical in both processes.
         */
        private static final String DESCRIPTOR = "com.welreren.base.service.xmpp.chat.IChatMessageAccess";

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // attachInterface makes queryLocalInterface return this object inside its own process,
            // which lets asInterface skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IChatMessageAccess
         * interface, generating a proxy if needed.
         */
        public static IChatMessageAccess asInterface(IBinder obj)
        {
        	IChatMessageAccess localService = null;
            // A null binder yields null rather than a proxy.
            if ((obj == null))
            {
            	return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the Stub itself, so their calls are plain Java calls that
            // run synchronously on the calling thread, with no parcelling and no one-way
            // behaviour.
            if (((iin != null) && (iin instanceof IChatMessageAccess)))
            {
            	localService = (IChatMessageAccess) iin;
            } else {
            	// A new Proxy is created on every call; nothing is cached.
            	localService = new Proxy(obj);
            }
            
            return localService;
        }

        public IBinder asBinder()
        {
            return this;
        }

		@Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query; no token is read for this code.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            
                case TRANSACTION_addListener:
                {
                	// enforceInterface throws SecurityException when the token does not match
                	// DESCRIPTOR, so a mismatched caller never reaches addListener.
                	data.enforceInterface(DESCRIPTOR);
                    // Each transaction wraps the binder in a new listener Proxy, and Proxy does
                    // not override equals. The objects passed to addListener and removeListener
                    // for the same remote listener are therefore never the same reference; only
                    // their asBinder() values link them.
                    IChatMessageAccessListener listener = IChatMessageAccessListener.Stub.asInterface(data.readStrongBinder());
                    addListener(listener);
                    return true;
                }
                case TRANSACTION_removeListener:
                {
                	data.enforceInterface(DESCRIPTOR);
                    IChatMessageAccessListener listener = IChatMessageAccessListener.Stub.asInterface(data.readStrongBinder());
                    removeListener(listener);
                    return true;
                }
                case TRANSACTION_sendMessage:
                {
                	data.enforceInterface(DESCRIPTOR);
                	ChatMessage chatMsg;
   					// A leading int marks whether a ChatMessage follows: 0 means null, and any
   					// other value means the parcelled fields follow, matching the 1 or 0 that
   					// Proxy writes.
   					if (data.readInt()!=0) {
                		chatMsg = ChatMessage.CREATOR.createFromParcel(data);
                	} else {
                		chatMsg = null;
                	}                    
                    // The implementation receives null whenever the client passed null.
                    sendMessage(chatMsg);
                    return true;
                }
                case TRANSACTION_sendMessageTryAgain:
                {
                	data.enforceInterface(DESCRIPTOR);
                	ChatMessage chatMsg;
   					if (data.readInt()!=0) {
                		chatMsg = ChatMessage.CREATOR.createFromParcel(data);
                	} else {
                		chatMsg = null;
                	}                    
                    sendMessageTryAgain(chatMsg);
                    return true;
                }
                
                case TRANSACTION_deleteChat:
                {
                	data.enforceInterface(DESCRIPTOR);
                	ChatMessage messagePack;
   					if (data.readInt()!=0) {
                		messagePack = ChatMessage.CREATOR.createFromParcel(data);
                	} else {
                		messagePack = null;
                	}                    
   					deleteChat(messagePack);
                    return true;
                }
                case TRANSACTION_getOffMessage:
                {
                	data.enforceInterface(DESCRIPTOR);
                    // Carries no arguments beyond the interface token.
                    getOffMessage();
                    return true;
                }
         }
            // Unknown codes fall back to Binder's default handling, which serves the framework's
            // own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each method writes the token and arguments into a pooled Parcel and sends
         * it one-way to mRemote.
         */
        private static class Proxy implements IChatMessageAccess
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
            public void addListener(IChatMessageAccessListener listener) throws RemoteException {
                // The parcel comes from Parcel's pool and is recycled in finally, also when
                // transact throws.
                Parcel _data = Parcel.obtain();
                try
                {
                	  _data.writeInterfaceToken(DESCRIPTOR);
                     // A null listener is sent as a null binder, which the Stub turns back into
                     // null through asInterface.
                     _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // No reply parcel is passed because the call is one-way; transact returns
                    // without waiting for addListener to run.
                    mRemote.transact(Stub.TRANSACTION_addListener, _data, null, Binder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void removeListener(IChatMessageAccessListener listener) throws RemoteException {

                Parcel _data = Parcel.obtain();
                try
                {
                	  _data.writeInterfaceToken(DESCRIPTOR);
                     _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_removeListener, _data, null, Binder.FLAG_ONEWAY);
                    
                }
                finally
                {
                    _data.recycle();
                }
            }
            
            @Override
            public void sendMessage(ChatMessage chatMsg)
            		throws RemoteException {
            	Parcel _data = Parcel.obtain();
                try {
                	_data.writeInterfaceToken(DESCRIPTOR);
                	if (chatMsg != null) {
                		// Flag 1 tells the Stub that a ChatMessage follows; it must come before
                		// writeToParcel so that the Stub reads both in the same order.
                		_data.writeInt(1);
                		chatMsg.writeToParcel(_data, 0);
                	} else {
                		_data.writeInt(0);
                	}
                	mRemote.transact(Stub.TRANSACTION_sendMessage, _data, null, Binder.FLAG_ONEWAY);
                
                } finally {
                	_data.recycle();
                }
            }

            @Override
            public void sendMessageTryAgain(ChatMessage chatMsg)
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
                	mRemote.transact(Stub.TRANSACTION_sendMessageTryAgain, _data, null, Binder.FLAG_ONEWAY);
                
                } finally {
                	_data.recycle();
                }
            }

            
            @Override
            public void deleteChat(ChatMessage messagePack)
            		throws RemoteException {
            	Parcel _data = Parcel.obtain();
                try {
                	_data.writeInterfaceToken(DESCRIPTOR);
                	if (messagePack != null) {
                		_data.writeInt(1);
                		messagePack.writeToParcel(_data, 0);
                	} else {
                		_data.writeInt(0);
                	}
                	mRemote.transact(Stub.TRANSACTION_deleteChat, _data, null, Binder.FLAG_ONEWAY);
                
                } finally {
                	_data.recycle();
                }
            }

            @Override
			public void getOffMessage() throws RemoteException {
				Parcel _data = Parcel.obtain();
                try {
                	_data.writeInterfaceToken(DESCRIPTOR);
                	mRemote.transact(Stub.TRANSACTION_getOffMessage, _data, null, Binder.FLAG_ONEWAY);
                
                } finally {
                	_data.recycle();
                }
			}
            
        }

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION; changing one breaks a peer built with
         * the old numbering, so both ends must share these constants.
         */
        static final int TRANSACTION_addListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_sendMessageTryAgain = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_deleteChat = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getOffMessage = (IBinder.FIRST_CALL_TRANSACTION + 5);
    }

	  /**
	   * When called through a Proxy from another process, these methods run in the service on a
	   * Binder thread, not on the caller's thread.
	   */
	  void addListener(IChatMessageAccessListener listener) throws RemoteException;
	  
	  void removeListener(IChatMessageAccessListener listener) throws RemoteException;
	  
	  void sendMessage(ChatMessage msgInfo) throws RemoteException;

	  void sendMessageTryAgain(ChatMessage msgInfo) throws RemoteException;

	  void deleteChat(ChatMessage msgInfo) throws RemoteException;
	  
	  void getOffMessage() throws RemoteException;
}
