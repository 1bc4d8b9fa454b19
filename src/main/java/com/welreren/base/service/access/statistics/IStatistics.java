/*
 * Binder interface with a single call, operation, that passes a string across processes. Stub is
 * the receiving side: onTransact unpacks the parcel and calls operation on the implementation.
 * Proxy is the calling side: it packs the string, sends it through transact and rethrows any
 * exception written by the remote side. asInterface picks between them, returning the local object
 * within the same process and a Proxy otherwise.
 */
package com.welreren.base.service.access.statistics;

public interface IStatistics extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.welreren.base.service.access.statistics.IStatistics
{
private static final java.lang.String DESCRIPTOR = "com.welreren.base.service.access.statistics.IStatistics";
/** Construct the stub and attach it to the interface. */
public Stub()
{
// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface can find it
// in-process.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.welreren.base.service.access.statistics.IStatistics interface,
 * generating a proxy if needed.
 */
public static com.welreren.base.service.access.statistics.IStatistics asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.welreren.base.service.access.statistics.IStatistics))) {
return ((com.welreren.base.service.access.statistics.IStatistics)iin);
}
return new com.welreren.base.service.access.statistics.IStatistics.Stub.Proxy(obj);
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
case TRANSACTION_operation:
{
// Checks the interface token written by Proxy.writeInterfaceToken; a different descriptor fails
// here.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
this.operation(_arg0);
reply.writeNoException();
return true;
}
default:
{
// Unknown codes fall back to Binder's own handling.
return super.onTransact(code, data, reply, flags);
}
}
}
private static class Proxy implements com.welreren.base.service.access.statistics.IStatistics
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
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void operation(java.lang.String opra) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
// The token is written first and then the string, the same order in which onTransact reads them.
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(opra);
// Flag 0 makes this a blocking call that waits for the reply parcel.
mRemote.transact(Stub.TRANSACTION_operation, _data, _reply, 0);
_reply.readException();
}
finally {
// Parcels come from a pool through obtain and are returned in finally, even when transact throws.
_reply.recycle();
_data.recycle();
}
}
}
/**
 * Transaction code for operation; both sides compare against this same value.
 */
static final int TRANSACTION_operation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
public void operation(java.lang.String opra) throws android.os.RemoteException;
}
