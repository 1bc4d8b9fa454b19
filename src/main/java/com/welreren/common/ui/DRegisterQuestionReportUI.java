/*
 * Binds the registration question-report form from callga_register_question_report_activity. It
 * has one EditText tag for edit_question_report and a submit button, under ADTitleUI.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DRegisterQuestionReportUI extends ADTitleUI {

	public STextViewTag<EditText> mQuestionReport = new STextViewTag<EditText>(
			R.id.edit_question_report);
	public SViewTag<Button> mBtnSubmit = new SViewTag<Button>(R.id.btn_submit);

	public DRegisterQuestionReportUI() {
		setLayoutId(R.layout.callga_register_question_report_activity);
	}
}
