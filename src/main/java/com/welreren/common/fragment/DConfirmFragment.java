/*
 * Yes/no dialog that subclasses customize by overriding createUI and onClick. Optional "title",
 * "confirm" and "cancel" string resource ids from the arguments replace the default texts. Closing
 * reports the choice to a host that implements ICConfirmFragmentListener.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DConfirmUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DConfirmFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DConfirmUI mUI;
	
	/**
	 * createUI() runs before the subclass field initializers do, so subclasses keep their UI field
	 * without an initializer.
	 */
	public DConfirmFragment() {
		mUI = createUI();
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		int title = getArguments().getInt("title", -1);
		int confirm = getArguments().getInt("confirm", -1);
		int cancel = getArguments().getInt("cancel", -1);
		// -1 marks an absent argument; for example, with only "title" set, the title changes and
		// both buttons keep their default text.
		if (title != -1) {
			mUI.mTextTitle.getView().setText(title);
		}
		if (confirm != -1) {
			mUI.mBtnConfirm.getView().setText(confirm);
		}
		if (cancel != -1) {
			mUI.mBtnCancel.getView().setText(cancel);
		}
	}

	@Override
	public void onClick(View v) {
		if (mUI.mBtnCancel.is(v) || mUI.mLayBg.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			if (getActivity() instanceof ICConfirmFragmentListener) {
				((ICConfirmFragmentListener) getActivity()).onConfirmClose(false);
			}
		} else if (mUI.mBtnConfirm.is(v)) {
			// This path casts without checking, so a host that reaches it must implement
			// ICConfirmFragmentListener.
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			((ICConfirmFragmentListener) getActivity()).onConfirmClose(true);
		}
	}
	
	protected DConfirmUI createUI() {
		return new DConfirmUI();
	}
	
	public interface ICConfirmFragmentListener {
		
		void onConfirmClose(boolean confirmed);
		
	}
	
}
