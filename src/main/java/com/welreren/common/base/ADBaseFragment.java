/*
 * Fragment base that exposes its host as an ADBaseActivity. When global data is refreshed, it
 * queues a facade-binder action that asks the host activity to refresh its facade data.
 */
package com.welreren.common.base;

import android.os.Bundle;

import org.belroto.android.ui.ASFragment;

public class ADBaseFragment extends ASFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public ADBaseActivity getBaseActivity() {
		// Throws ClassCastException if the host activity is not an ADBaseActivity.
		return (ADBaseActivity)getActivity();
	}
	
	@Override
	public void onUpdateGlobalData(String key) {
		
	}

	public void onRefreshFacadeData() {
		
	}
	
	@Override
	public void onRefreshGlobalData() {
		super.onRefreshGlobalData();
		getBaseActivity().postFacadeBinderAction(mRefreshFacadeDataRunnable);
	}

	Runnable mRefreshFacadeDataRunnable = new Runnable() {
		public void run() {
			getBaseActivity().onRefreshFacadeData();
		}
	};
	
}
