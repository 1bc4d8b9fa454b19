/*
 * Shows a delete prompt as a fragment. A tap on the background, the delete button or the cancel
 * button removes this fragment through the host activity's support fragment manager, and no branch
 * does any other work.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DDeleteFragmentUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DDeleteFragment extends ADBaseFragment implements ISClickDelegate {

	private DDeleteFragmentUI mUI = new DDeleteFragmentUI();

	@Override
	public void onClick(View v) {
		if(this.mUI.lay.is(v)){
			//点击了背景
			
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}else if(this.mUI.btnDelete.is(v)){
			//点击了删除按钮
			
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			
		}else if(this.mUI.btnCancel.is(v)){
			//点击了cancel按钮
			
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
		
		
	}

}
