/*
 * Declares a binder interface for six group operations and the two halves that carry calls between
 * processes. Proxy turns each call into a Parcel and sends it with a numeric code. Stub reads that
 * Parcel back in onTransact and calls the matching method on the concrete implementation. Both
 * halves must agree on the descriptor string, the code for each method and the order in which
 * arguments are written, so a change to one method's arguments must be made in its Proxy method
 * and its Stub case together. Every method is void, so any outcome has to come back through the
 * IAccessListener passed with the call.
 */
package com.welreren.base.service.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.base.android.ShareDataPack;

public interface IGroupAccess extends IInterface {

    /**
     * Each ShareDataPack argument may be null; the Proxy writes a leading 0 or 1 so the Stub can
     * rebuild null on the far side.
     */
    void getGroupMembers(ShareDataPack dataGroupXmlInfo, IAccessListener adapter) throws RemoteException;

    /**
     * groupName travels as a plain Parcel string, so a null name arrives as null without a
     * presence flag.
     */
    void create(final String groupName, ShareDataPack listUserCardEntry, IAccessListener adapter) throws RemoteException;

    void dissolution(final String groupCard, ShareDataPack groupEntry, IAccessListener adapter) throws RemoteException;

    /**
     * addSomeone and removeSomeone carry two packs, and the group pack is written and read before
     * the user list pack; swapping them in only one half would hand each list to the wrong
     * parameter.
     */
    void addSomeone(final String groupCard, ShareDataPack groupEntry, ShareDataPack listUserCardEntry, IAccessListener adapter) throws RemoteException;

    void removeSomeone(final String groupCard, ShareDataPack groupEntry, ShareDataPack listUserCardEntry, IAccessListener adapter) throws RemoteException;

    void exitGroup(final String groupCard, ShareDataPack groupEntry, IAccessListener adapter) throws RemoteException;

    /**
     * A service subclasses Stub, implements the six methods and hands the Stub out as its IBinder;
     * onTransact then decodes incoming remote calls.
     */
    static abstract class Stub extends Binder implements IGroupAccess {
        /**
         * Must equal the descriptor literals used throughout this file, or enforceInterface
         * rejects every call.
         */
        private static final String DESCRIPTOR = "com.welreren.base.service.access.IGroupAccess";
        /**
         * Codes 1 to 6 identify the methods on the wire; the case labels in onTransact and the
         * codes each Proxy method passes to transact are written as literals and must stay equal
         * to these.
         */
        static final int TRANSACTION_getGroupMembers = 1;
        static final int TRANSACTION_create = 2;
        static final int TRANSACTION_dissolution = 3;
        static final int TRANSACTION_addSomeone = 4;
        static final int TRANSACTION_removeSomeone = 5;
        static final int TRANSACTION_exitGroup = 6;

        /**
         * Registering this object under the descriptor lets queryLocalInterface find it, which is
         * how asInterface skips the Proxy within one process.
         */
        public Stub() {
            this.attachInterface(this, "com.welreren.base.service.access.IGroupAccess");
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, and otherwise a Proxy that marshals every call.
         */
        public static IGroupAccess asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.welreren.base.service.access.IGroupAccess");
                return iin != null && iin instanceof IGroupAccess ? (IGroupAccess) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * For the six method codes this runs the method, writes the empty exception header that
         * the Proxy's readException expects, and returns true. Reads must follow the matching
         * Proxy method's write order exactly: interface token, string if any, each pack's flag and
         * body, then the listener binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts as null because case 2 assigns it only when the presence flag is set, whereas
            // the other cases assign null in an else branch.
            ShareDataPack listUserCardEntry = null;
            ShareDataPack listUserCardEntry1;
            ShareDataPack _arg21;
            IAccessListener _arg4;
            String _arg0;
            IAccessListener _arg22;
            switch (code) {
                case 1:
                    // Checks the interface token the Proxy wrote first; a caller with another
                    // descriptor gets a SecurityException and never reaches the method.
                    data.enforceInterface("com.welreren.base.service.access.IGroupAccess");
                    // A flag of 0 means the caller passed null and no body follows; any nonzero
                    // flag means a ShareDataPack body comes next, rebuilt through its CREATOR.
                    if (0 != data.readInt()) {
                        listUserCardEntry1 = (ShareDataPack) ShareDataPack.CREATOR.createFromParcel(data);
                    } else {
                        listUserCardEntry1 = null;
                    }

                    // The listener arrives as a binder and is turned back into an IAccessListener
                    // so the implementation can call it.
                    _arg22 = com.welreren.base.service.access.IAccessListener.Stub.asInterface(data.readStrongBinder());
                    this.getGroupMembers(listUserCardEntry1, _arg22);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.welreren.base.service.access.IGroupAccess");
                    _arg0 = data.readString();
                    if (0 != data.readInt()) {
                        listUserCardEntry = (ShareDataPack) ShareDataPack.CREATOR.createFromParcel(data);
                    }

                    _arg22 = com.welreren.base.service.access.IAccessListener.Stub.asInterface(data.readStrongBinder());
                    this.create(_arg0, listUserCardEntry, _arg22);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.welreren.base.service.access.IGroupAccess");
                    _arg0 = data.readString();
                    if (0 != data.readInt()) {
                        listUserCardEntry1 = (ShareDataPack) ShareDataPack.CREATOR.createFromParcel(data);
                    } else {
                        listUserCardEntry1 = null;
                    }

                    _arg22 = com.welreren.base.service.access.IAccessListener.Stub.asInterface(data.readStrongBinder());
                    this.dissolution(_arg0, listUserCardEntry1, _arg22);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.welreren.base.service.access.IGroupAccess");
                    _arg0 = data.readString();
                    if (0 != data.readInt()) {
                        listUserCardEntry1 = (ShareDataPack) ShareDataPack.CREATOR.createFromParcel(data);
                    } else {
                        listUserCardEntry1 = null;
                    }

                    // The second flag belongs to the user list pack, read after the group pack to
                    // mirror the Proxy's write order.
                    if (0 != data.readInt()) {
                        _arg21 = (ShareDataPack) ShareDataPack.CREATOR.createFromParcel(data);
                    } else {
                        _arg21 = null;
                    }

                    _arg4 = com.welreren.base.service.access.IAccessListener.Stub.asInterface(data.readStrongBinder());
                    this.addSomeone(_arg0, listUserCardEntry1, _arg21, _arg4);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.welreren.base.service.access.IGroupAccess");
                    _arg0 = data.readString();
                    if (0 != data.readInt()) {
                        listUserCardEntry1 = (ShareDataPack) ShareDataPack.CREATOR.createFromParcel(data);
                    } else {
                        listUserCardEntry1 = null;
                    }

                    if (0 != data.readInt()) {
                        _arg21 = (ShareDataPack) ShareDataPack.CREATOR.createFromParcel(data);
                    } else {
                        _arg21 = null;
                    }

                    _arg4 = com.welreren.base.service.access.IAccessListener.Stub.asInterface(data.readStrongBinder());
                    this.removeSomeone(_arg0, listUserCardEntry1, _arg21, _arg4);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.welreren.base.service.access.IGroupAccess");
                    _arg0 = data.readString();
                    if (0 != data.readInt()) {
                        listUserCardEntry1 = (ShareDataPack) ShareDataPack.CREATOR.createFromParcel(data);
                    } else {
                        listUserCardEntry1 = null;
                    }

                    _arg22 = com.welreren.base.service.access.IAccessListener.Stub.asInterface(data.readStrongBinder());
                    this.exitGroup(_arg0, listUserCardEntry1, _arg22);
                    reply.writeNoException();
                    return true;
                // Answers a descriptor request by writing the descriptor string into the reply;
                // unlike the method codes, no interface token is checked here.
                case 1598968902:
                    reply.writeString("com.welreren.base.service.access.IGroupAccess");
                    return true;
                // Codes not handled above go to Binder's own onTransact, which returns false for
                // codes it does not know.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used when the service lives in another process; each call builds its own Parcels, so
         * calls share nothing but mRemote.
         */
        private static class Proxy implements IGroupAccess {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.welreren.base.service.access.IGroupAccess";
            }

            /**
             * Each Proxy method obtains request and reply Parcels, writes the token and arguments,
             * blocks in transact until the reply arrives, and rethrows any exception the remote
             * side recorded. Both Parcels are recycled in finally, even when transact or
             * readException throws.
             */
            public void getGroupMembers(ShareDataPack dataGroupXmlInfo, IAccessListener adapter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.welreren.base.service.access.IGroupAccess");
                    if (dataGroupXmlInfo != null) {
                        _data.writeInt(1);
                        dataGroupXmlInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // A null listener is sent as a null binder; otherwise its binder is sent so
                    // the service can call back.
                    _data.writeStrongBinder(adapter != null ? adapter.asBinder() : null);
                    // Code 1 selects case 1 in Stub.onTransact; flags 0 makes this a two-way call
                    // that waits for the reply.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception written by the remote side; after writeNoException it
                    // returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void create(String groupName, ShareDataPack listUserCardEntry, IAccessListener adapter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.welreren.base.service.access.IGroupAccess");
                    _data.writeString(groupName);
                    if (listUserCardEntry != null) {
                        _data.writeInt(1);
                        listUserCardEntry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(adapter != null ? adapter.asBinder() : null);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void dissolution(String groupCard, ShareDataPack groupEntry, IAccessListener adapter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.welreren.base.service.access.IGroupAccess");
                    _data.writeString(groupCard);
                    if (groupEntry != null) {
                        _data.writeInt(1);
                        groupEntry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(adapter != null ? adapter.asBinder() : null);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes groupCard, then groupEntry's flag and body, then listUserCardEntry's flag and
             * body, the order case 4 reads them.
             */
            public void addSomeone(String groupCard, ShareDataPack groupEntry, ShareDataPack listUserCardEntry, IAccessListener adapter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.welreren.base.service.access.IGroupAccess");
                    _data.writeString(groupCard);
                    if (groupEntry != null) {
                        _data.writeInt(1);
                        groupEntry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (listUserCardEntry != null) {
                        _data.writeInt(1);
                        listUserCardEntry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(adapter != null ? adapter.asBinder() : null);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same layout as addSomeone but sent with code 5, so only the code tells the two apart
             * on the wire.
             */
            public void removeSomeone(String groupCard, ShareDataPack groupEntry, ShareDataPack listUserCardEntry, IAccessListener adapter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.welreren.base.service.access.IGroupAccess");
                    _data.writeString(groupCard);
                    if (groupEntry != null) {
                        _data.writeInt(1);
                        groupEntry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (listUserCardEntry != null) {
                        _data.writeInt(1);
                        listUserCardEntry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(adapter != null ? adapter.asBinder() : null);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same layout as dissolution but sent with code 6.
             */
            public void exitGroup(String groupCard, ShareDataPack groupEntry, IAccessListener adapter) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.welreren.base.service.access.IGroupAccess");
                    _data.writeString(groupCard);
                    if (groupEntry != null) {
                        _data.writeInt(1);
                        groupEntry.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(adapter != null ? adapter.asBinder() : null);
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
