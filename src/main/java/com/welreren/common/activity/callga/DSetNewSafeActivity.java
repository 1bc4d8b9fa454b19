/*
 * Saves a value typed into a text field through one action. Empty trimmed input only shows a
 * prompt, and the screen closes once the action succeeds.
 */
package com.welreren.common.activity.callga;

import android.view.View;

import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DSetNewSafeUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DSetNewSafeActivity extends ADTitleActivity implements ISClickDelegate {
	private DSetNewSafeUI mUI = new DSetNewSafeUI();

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		} else if (mUI.btnSave.is(v)) {
			String safe = mUI.editSafe.getTrimText();
			// The text is trimmed first, so input made only of whitespace is rejected as empty.
			if ("".equals(safe)) {
				showToast(getString(R.string.callga_input_correct_info));
			}else{
				doAction(new DAction(10,safe), new ADActionListener(this)
				{
					@Override
					protected void onSucceed(Object[] data) {
						finish();
					}
				});
			}
		}
	}
}
