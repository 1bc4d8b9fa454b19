/*
 * Picker fragment that asks the hosting DWifiShareActivity for an image from either the camera or
 * the album. The camera button calls takePhoto(false) and the album button calls takePhoto(true),
 * so true selects the album. Every recognised tap removes the fragment, and the host must be
 * DWifiShareActivity or the cast fails.
 */
package com.welreren.common.fragment;

import android.view.View;

import com.welreren.common.activity.callga.DWifiShareActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DChooseHeadUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DWifiShareImgFragment extends ADBaseFragment implements ISClickDelegate {

    private DChooseHeadUI mUI;
    public DWifiShareImgFragment() {
        super();
        this.mUI = new DChooseHeadUI();

    }

    @Override
    public void onClick(View view) {
        if(this.mUI.mBtnTakePhoto.is(view)){
            ((DWifiShareActivity)getActivity()).takePhoto(false);
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }else if(this.mUI.mBtnFromAlbum.is(view)){
        	((DWifiShareActivity)getActivity()).takePhoto(true);
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }else if(this.mUI.mBtnCancel.is(view) || this.mUI.mLayBg.is(view)){
            this.getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

}
