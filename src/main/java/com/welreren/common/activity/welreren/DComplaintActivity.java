/*
 * Lets the user write a complaint about a post and submit it. The post arrives under the key
 * "publishDetail", from the launching intent or from saved state, and is written back under that
 * key when state is saved. The submit button stays disabled while the complaint field is empty.
 * Tapping submit sends the post and the trimmed text as a COMPLAINT_LISTEN action, and success
 * shows a toast and closes the screen.
 */
package com.welreren.common.activity.welreren;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.ui.DComplaintUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 投诉界面
 *
 */
public class DComplaintActivity extends ADTitleActivity implements
		ISClickDelegate {
	/*
	 * 数据模块声明区
	 */
	private DataPublishDetail mDataPublishDetail;// 帖子

	/*
	 * UI界面声明区
	 */
	private DComplaintUI mUI = new DComplaintUI();

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// A non-null bundle means the activity is being recreated, so the post is read from the
		// key that onSaveInstanceState writes. On a first launch it comes from the intent extra
		// with the same key.
		if (savedInstanceState != null) {
			mDataPublishDetail = savedInstanceState.getParcelable("publishDetail");
		} else {
			mDataPublishDetail = getIntent().getParcelableExtra("publishDetail");
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mDataPublishDetail = savedInstanceState.getParcelable("publishDetail");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("publishDetail", mDataPublishDetail);
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);

		// The button starts disabled so that nothing can be submitted before any typing; the
		// watcher below turns it on and off.
		mUI.btnRightText.getView().setEnabled(false);
		
		mUI.mEditComplaint.getView().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The enabled state is checked again on every text change, so deleting all the
				// text disables the button again.
				if(mUI.mEditComplaint.isEmpty()){
					mUI.btnRightText.getView().setEnabled(false);
				}else{
					mUI.btnRightText.getView().setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnRightText.is(view)) {// 确定按钮
			String content = mUI.mEditComplaint.getTrimText();
			// The length is checked on the trimmed text, so content made only of spaces shows the
			// error toast and no request is sent.
			if (content.length() > 0) {
				doAction(
						new DAction(DWelrerenProtocol.COMPLAINT_LISTEN, mDataPublishDetail, mUI.mEditComplaint.getTrimText()),
						new ADWaitDialogListener(this) {

							@Override
							protected void onSucceed(Object[] values) {
								// The toast and finish run only after the action succeeds; on
								// failure the screen stays open with the text still in place.
								DComplaintActivity.this.showToast(R.string.welreren_complaint_submit_content);
								DComplaintActivity.this.finish();
							}
						});
			} else {
				showToast(R.string.welreren_complaint_error);
			}
		} else if (mUI.btnLeft.is(view)) {// 返回按钮
			finish();
		}
	}
}
