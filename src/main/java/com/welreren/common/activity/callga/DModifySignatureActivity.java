/*
 * Lets the user edit a personal signature. A CSelfData arrives in the launching intent or the
 * saved state, and its signature pre-fills the edit field. Publish sends the trimmed text through
 * doAction and closes the screen only once the wait-dialog listener reports success.
 */
package com.welreren.common.activity.callga;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CSelfData;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DModifySignatureUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 修改签名
 */
public class DModifySignatureActivity extends ADTitleActivity implements ISClickDelegate
{

	private DModifySignatureUI mUI = new DModifySignatureUI();
	
	CSelfData mSelfData;
	
	
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);
		
		// A null bundle means a fresh launch, so the data comes from the intent; after recreation
		// it comes from the copy written in onSaveInstanceState.
		if(savedInstanceState == null)
		{
			mSelfData = getIntent().getParcelableExtra("CSelfData");
		}
		else 
		{
			mSelfData = savedInstanceState.getParcelable("CSelfData");
		}
		
		// Requires the "CSelfData" extra or saved entry to be present, since its signature is read
		// directly here.
		mUI.editSignature.getView().setText(mSelfData.getSelf().getSignature());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mSelfData = savedInstanceState.getParcelable("CSelfData");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("CSelfData", mSelfData);
	}
	
	@Override
	public void onClick(View view)
	{
		if(mUI.btnLeft.is(view))
			finish();
		else if(mUI.btnPublish.is(view))
		{
			// There is no emptiness check here, so a blank entry is sent as an empty string.
			final String pSignature = mUI.editSignature.getTrimText();
			doAction(new DAction(14, pSignature), new ADWaitDialogListener(this){
				@Override
				protected void onSucceed(Object[] pData)
				{
					finish();
				}
			});
		}
	}
}
