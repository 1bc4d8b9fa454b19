/*
 * Lets the user send a free-text problem report. Non-empty trimmed text is sent with one action
 * behind a wait dialog, and the screen closes only on success.
 */
package com.welreren.common.activity.callga;

import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DRegisterQuestionReportUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DRegisterQuestionReportActivity extends ADTitleActivity implements ISClickDelegate{

	private DRegisterQuestionReportUI	mUI	= new DRegisterQuestionReportUI();

	@Override
	public void onClick(View v) {
		if (mUI.mBtnSubmit.is(v))
		{
			String content = mUI.mQuestionReport.getTrimText();
			// The text is trimmed first, so input made only of spaces counts as empty.
			if (content.length() < 1)
			{
				showToast(R.string.text_report_empty);
			}
			else
			{
				doAction(new DAction(16,content), 
						new ADWaitDialogListener(this)
				{
					@Override
					protected void onSucceed(Object[] data) 
					{
						showToast(R.string.text_report_success);
						finish();
					}
					@Override
					protected void onFailed(HttpLogicResult result) {
						// On failure the screen stays open for another try.
						showToast(R.string.text_report_failed);
					}
				});
			}
			
		}
		else if(mUI.btnLeft.is(v))
		{
			finish();
		}
	}
	
}
