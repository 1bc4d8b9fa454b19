/*
 * Asks for a group name and passes the trimmed value to the member picker. An empty name shows an
 * error toast and keeps the user here.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.view.View;

import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DCreateGroupUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DCreateGroupActivity extends ADTitleActivity implements ISClickDelegate {
	private DCreateGroupUI mUI = new DCreateGroupUI();

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		} else if (mUI.btnNext.is(v)) {
			String group_name = mUI.editGroupName.getTrimText();
			if ("".equals(group_name)) {
				showToast(R.string.welreren_group_name_error);
			} else {
				Intent intent = new Intent(DCreateGroupActivity.this, DChooseGroupMemberActivity.class);
				intent.putExtra("group_name", group_name);
				startActivity(intent);
				// Finishing here means going back from the member picker does not return to this
				// name screen.
				finish();
			}
		}
	}

}
