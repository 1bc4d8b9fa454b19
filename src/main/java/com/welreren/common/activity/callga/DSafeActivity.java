/*
 * Offers a back button and a button that opens DModifySafeActivity. Opening it also finishes this
 * screen, so backing out of the next screen does not return here.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.view.View;

import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DSafeUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DSafeActivity extends ADTitleActivity implements ISClickDelegate{
	private DSafeUI mUI = new DSafeUI();

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		} else if (mUI.btnSetNewSafe.is(v)) {
			startActivity(new Intent(this, DModifySafeActivity.class));
			finish();
		}
	}

}
