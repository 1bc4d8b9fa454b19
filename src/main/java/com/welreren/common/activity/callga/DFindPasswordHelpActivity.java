/*
 * Static help page for password recovery, whose only action is the back button closing the screen.
 */
package com.welreren.common.activity.callga;

import android.view.View;

import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DFindPasswordHelpUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 找回密码帮助页面
 */
public class DFindPasswordHelpActivity extends ADTitleActivity implements ISClickDelegate {

	DFindPasswordHelpUI mUI = new DFindPasswordHelpUI();

	@Override
	public void onClick(View v) {

		if (mUI.btnLeft.is(v)) {
			finish();
		}

	}

}
