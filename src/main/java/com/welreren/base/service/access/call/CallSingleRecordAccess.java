/*
 * Serves call-record requests by posting each one as a Runnable to the service's main looper and
 * reporting through the caller's IAccessListener. Every binder call returns as soon as the work is
 * posted. The database access and the callback happen later on the main thread, each with a fresh
 * CDBCallSingleRecord.
 */
package com.welreren.base.service.access.call;

import android.os.Handler;
import android.os.RemoteException;

import com.welreren.base.service.CallgaService;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;

import java.util.List;

import org.belroto.android.SLogger;

public class CallSingleRecordAccess extends ICallSingleRecordAccess.Stub {

    private final String TAG = CallSingleRecordAccess.class.getName();
    private CallgaService mASBaseService;
    private Handler mHandler;

    public CallSingleRecordAccess(CallgaService asBaseService) {
        this.mASBaseService = asBaseService;
        this.mHandler = new Handler(this.mASBaseService.getMainLooper());
    }

    /**
     * A null listener is only logged, and a RemoteException from the callback is printed and
     * dropped.
     */
    private void handleResult(boolean bSuccess, ShareDataPack data, IAccessListener listener) {
        if (listener == null) {
            SLogger.e(TAG, "CallSingleRecordAccess IAccessListener is null");
        } else {
            try {
                listener.onFinish(bSuccess, data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void addCallRecordItem(final CallSingleRecordItem item, final IAccessListener listener) throws RemoteException {
        // Reports true whatever insertItem returned, and sends the item back wrapped in a
        // ShareDataPack.
        this.mHandler.post(new Runnable() {
            public void run() {
                CDBCallSingleRecord dbRecord = new CDBCallSingleRecord();
                dbRecord.insertItem(item);
                CallSingleRecordAccess.this.handleResult(true, new ShareDataPack(item), listener);

            }
        });
    }

    @Override
    public void requestCallRecord(final String peerCard, final IAccessListener listener) throws RemoteException {
        this.mHandler.post(new Runnable() {
            public void run() {
                CDBCallSingleRecord dbRecord = new CDBCallSingleRecord();
                // A null or empty peerCard asks for every record, latest start time first.
                List<CallSingleRecordItem> recordList = dbRecord.query(peerCard);
                CallSingleRecordAccess.this.handleResult(true, new ShareDataPack(recordList), listener);

            }
        });
    }

    @Override
    public void deleteCallRecord(final String card, final String startTime, final IAccessListener listener) throws RemoteException {
        this.mHandler.post(new Runnable() {
            public void run() {
                CDBCallSingleRecord dbRecord = new CDBCallSingleRecord();
                dbRecord.deleteItem(card, startTime);
                // The callback carries only the card and reports true regardless of deleteItem's
                // result.
                CallSingleRecordAccess.this.handleResult(true, new ShareDataPack(card), listener);

            }
        });
    }

    @Override
    public void dropCallRecord(final String card, final IAccessListener listener) throws RemoteException {
        this.mHandler.post(new Runnable() {
            public void run() {
                CDBCallSingleRecord dbRecord = new CDBCallSingleRecord();
                dbRecord.deleteAllCallRecord(card);
                CallSingleRecordAccess.this.handleResult(true, new ShareDataPack(card), listener);

            }
        });
    }
}
