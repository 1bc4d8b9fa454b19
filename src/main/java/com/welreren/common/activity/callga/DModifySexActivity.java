/*
 * Lets the user pick a sex and save it. Each pick is written straight into the CSelfData copy held
 * here, which is kept in saved state across recreation, and the tick marks follow it. Save sends
 * the chosen value as action 13 and closes on success.
 */
package com.welreren.common.activity.callga;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CSelfData;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DModifySexUI;

import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.utils.base.VStringUtil;

public class DModifySexActivity extends ADTitleActivity implements ISClickDelegate{
	
	CSelfData mSelfData;
	
	private DModifySexUI mUI = new DModifySexUI();
	
	@Override
	protected void onLoadedView(Bundle iSavedInstanceState) {
		super.onLoadedView(iSavedInstanceState);
		if(iSavedInstanceState == null){
			mSelfData = getIntent().getParcelableExtra("CSelfData");
		}else{
			mSelfData = iSavedInstanceState.getParcelable("CSelfData");
		}
		// Shows the tick for the current value; this also writes the same value back into
		// mSelfData.
		setSex(mSelfData.getSelf().getSex());
	}

	@Override
	protected void onRestoreInstanceState(Bundle iSavedInstanceState) {
		super.onRestoreInstanceState(iSavedInstanceState);
		mSelfData = iSavedInstanceState.getParcelable("CSelfData");
	}

	@Override
	protected void onSaveInstanceState(Bundle iOutState) {
		super.onSaveInstanceState(iOutState);
		iOutState.putParcelable("CSelfData", mSelfData);
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		} else if (mUI.layMan.is(v)) {//点击男
			
			setSex(getString(R.string.callga_man));
			
		} else if (mUI.layWoman.is(v)) {//点击女
			
			setSex(getString(R.string.callga_woman));
			
		} else if (mUI.btnSave.is(v)) {//点击保存按钮
			// Saving is refused with a toast while the self data has no sex set.
			if (!VStringUtil.isNullOrEmpty(mSelfData.getSelf().getSex())) {
				doAction(new DAction(13, mSelfData.getSelf()
						.getSex()), new ADWaitDialogListener(this) {
					protected void onSucceed(Object[] iResultArray) {
						finish();
					};
				});
			} else {
				showToast(R.string.callga_choose_sex);
			}
		}
	}
	
	/**
	 * Stores the value first, then shows only the matching tick when it equals the literal "男" or
	 * "女"; any other value leaves both ticks as they were.
	 */
	public void setSex(String sex) {
		mSelfData.getSelf().setSex(sex);
		if ("男".equals(sex)) {
			mUI.imgManTick.getView().setVisibility(View.VISIBLE);
			mUI.imgWomanTick.getView().setVisibility(View.INVISIBLE);
		} else if("女".equals(sex)){
			mUI.imgWomanTick.getView().setVisibility(View.VISIBLE);
			mUI.imgManTick.getView().setVisibility(View.INVISIBLE);
		}
	}
	
}
