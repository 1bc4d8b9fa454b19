/*
 * Confirms removal of one collection item. The item comes in as a parcelable under the "data"
 * argument while the view loads. On confirm, the fragment removes itself and passes the item to
 * the host DCollectActivity's removeListen. Cancel or a tap on the background only removes the
 * fragment.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.service.access.welreren.database.CCollectionItem;
import com.welreren.common.activity.welreren.DCollectActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DDeleteListenUI;

import org.belroto.android.SAndroidUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

public class DDeleteListenFragment extends ADBaseFragment implements ISClickDelegate{

	private DDeleteListenUI mUI = new DDeleteListenUI();
	
	private CCollectionItem mCollectionItem;
	
	@Override
	protected void onLoadingView(Bundle bundle){
		super.onLoadingView(bundle);
		// The class loader is set before the read so the CCollectionItem parcelable can be
		// unmarshalled. getArguments() must not be null here, so the arguments must be set before
		// the view loads.
		getArguments().setClassLoader(SAndroidUtil.getClassLoader());
		mCollectionItem = getArguments().getParcelable("data");
	}
	
	@Override
	public void onClick(View v) {
		if(mUI.deleteCancel.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}else if(mUI.deleteConfirm.is(v)){
			// commit() only schedules the removal, so getActivity() on the next line still returns
			// the host, which must be a DCollectActivity or the cast throws.
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
				((DCollectActivity)getActivity()).removeListen(mCollectionItem);
		}else if(mUI.layDeleteListen.is(v)){
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
		
	}

}
