/*
 * Binder interface through which the access services report a finished operation as one success
 * flag plus an optional ShareDataPack. Stub receives the call on the listener's side and Proxy
 * sends it from the service side. Both use one transaction code and the descriptor string. The
 * call is one-way, so the sender gets no reply.
 */
package com.welreren.base.service.access;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welreren.base.service.base.android.ShareDataPack;

/**
 * Callback invoked when an access routine finishes, carrying the success flag and result data.
 */
public interface IAccessListener extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.welreren.base.service.access.IAccessListener
{
private static final java.lang.String DESCRIPTOR = "com.welreren.base.service.access.IAccessListener";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.welreren.base.service.access.IAccessListener interface,
 * generating a proxy if needed.
 */
public static com.welreren.base.service.access.IAccessListener asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// A binder in the same process returns its own Stub, so calls skip parceling; any other binder is
// wrapped in a Proxy.
android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.welreren.base.service.access.IAccessListener))) {
return ((com.welreren.base.service.access.IAccessListener)iin);
}
return new com.welreren.base.service.access.IAccessListener.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_onFinish:
{
// A parcel whose interface token differs from DESCRIPTOR is rejected before any argument is read.
data.enforceInterface(DESCRIPTOR);
boolean _arg0;
// Arguments are read in the order the Proxy writes them: an int that is nonzero for true, then an
// int that is 0 when the pack was null, then the pack itself.
_arg0 = (0!=data.readInt());
com.welreren.base.service.base.android.ShareDataPack _arg1;
if ((0!=data.readInt())) {
_arg1 = com.welreren.base.service.base.android.ShareDataPack.CREATOR.createFromParcel(data);
}
else {
_arg1 = null;
}
this.onFinish(_arg0, _arg1);
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.welreren.base.service.access.IAccessListener
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void onFinish(boolean bSuccess, com.welreren.base.service.base.android.ShareDataPack objects) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeInt(((bSuccess)?(1):(0)));
if ((objects!=null)) {
_data.writeInt(1);
objects.writeToParcel(_data, 0);
}
else {
_data.writeInt(0);
}
// FLAG_ONEWAY with a null reply parcel lets transact return without waiting for onFinish. For
// example, onFinish(true, null) sends the token followed by the ints 1 and 0.
mRemote.transact(Stub.TRANSACTION_onFinish, _data, null, android.os.IBinder.FLAG_ONEWAY);
}
finally {
// Recycled in finally, so the pooled parcel goes back even when transact throws.
_data.recycle();
}
}
}
static final int TRANSACTION_onFinish = (IBinder.FIRST_CALL_TRANSACTION + 0);
}
public void onFinish(boolean bSuccess, com.welreren.base.service.base.android.ShareDataPack objects) throws android.os.RemoteException;
}
