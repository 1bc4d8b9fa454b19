/*
 * Photo source picker shared by two host screens. The "from" argument names the calling screen.
 * The photo and select buttons call that host's takePhoto and then remove this fragment. Cancel or
 * a tap on the background only removes it.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.common.activity.callga.DWifiShareActivity;
import com.welreren.common.activity.welreren.DPublishWelrerenActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DPhotoFragmentUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DPhotoFragment extends ADBaseFragment implements ISClickDelegate {

	private DPhotoFragmentUI mUI = new DPhotoFragmentUI();
	private String mFrom;
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// "from" must be present in the arguments. Any value other than DWifiShareActivity or
		// DPublishWelrerenActivity makes both buttons only dismiss the fragment.
		mFrom = (String)getArguments().get("from");
	}

	@Override
	public void onClick(View v) {
		// The "from" string is matched against the host's class name as plain text, and each cast
		// assumes getActivity() really is that class. The photo button passes false to takePhoto
		// and select passes true.
		if(this.mUI.lay.is(v)){
			//点击了背景
			
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}else if(this.mUI.btnPhoto.is(v)){
			//点击了拍照按钮
			
			if("DWifiShareActivity".equals(mFrom)){
				//来自分享页面点击的
				((DWifiShareActivity)getActivity()).takePhoto(false);			
			}else if("DPublishWelrerenActivity".equals(mFrom)){
				//来自发布页面点击的
				((DPublishWelrerenActivity)getActivity()).takePhoto(false);
			}
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}else if(this.mUI.btnSelect.is(v)){
			//点击了选择图片
			
			if("DWifiShareActivity".equals(mFrom)){
				//来自分享页面点击的
				((DWifiShareActivity)getActivity()).takePhoto(true);			
			}else if("DPublishWelrerenActivity".equals(mFrom)){
				//来自信息发布点击的
				((DPublishWelrerenActivity)getActivity()).takePhoto(true);
			}
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}else if(this.mUI.btnCancel.is(v)){
			//点击了取消按钮
			
			this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
