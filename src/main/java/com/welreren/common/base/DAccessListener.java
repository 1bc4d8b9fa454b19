/*
 * Binder callback that receives an action result and passes it to the wrapped IDActionListener,
 * with the values unpacked from the ShareDataPack.
 */
package com.welreren.common.base;

import android.os.RemoteException;

import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;

public class DAccessListener extends IAccessListener.Stub {
	private ADBaseActivity	mActivity;
	private IDActionListener	mListener;

	public DAccessListener(ADBaseActivity activity, IDActionListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
	}

	@Override
	public void onFinish(final boolean bSuccess, final ShareDataPack data) throws RemoteException {
		// Binder calls arrive on a binder thread, which is why the listener is invoked through
		// runOnUiThread. If the listener is null, the result is dropped.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (null != mListener)
					mListener.onFinished(bSuccess, data.getValues());
				
			}
		});
	}

}
