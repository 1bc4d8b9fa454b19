/*
 * Button sheet for one chat message taken from the "message" argument. When "click" is true, only
 * a try-again button is offered; otherwise the actions depend on the message's content type.
 * onLoadedView maps the case to mType and adapts mBtn1 and mBtn2. onClick removes the sheet and
 * calls the DChatActivity host with the message.
 */
package com.welreren.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.base.ADBaseFragment;
import com.welreren.common.ui.DChatListLongClickUI;

import org.belroto.android.SAndroidUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

public class DChatListLongClickFragment extends ADBaseFragment implements ISClickDelegate {
	
	private DChatListLongClickUI mUI = new DChatListLongClickUI();
	
	private boolean mClick;
	
	/**
	 * -1 for the click case, otherwise 0 text, 1 emoji, 2 image, 3 voice, 4 location; only 0 and 2
	 * give mBtn1 an action.
	 */
	private int mType;
	
	private ChatMessage mMessage;
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		getArguments().setClassLoader(SAndroidUtil.getClassLoader());
		mMessage = getArguments().getParcelable("message");
		mClick = getArguments().getBoolean("click", false);
		if (mClick) {
			mType = -1;
		} else {
			// A content type outside these five leaves mType at its default 0, so it is handled
			// like text.
			if (mMessage.getDataTalk().getContentType() == DataTalk.ContentType.text) {
				mType = 0;
			} else if (mMessage.getDataTalk().getContentType() == DataTalk.ContentType.emoji) {
				mType = 1;
			} else if (mMessage.getDataTalk().getContentType() == DataTalk.ContentType.image) {
				mType = 2;
			} else if (mMessage.getDataTalk().getContentType() == DataTalk.ContentType.voice) {
				mType = 3;
			} else if (mMessage.getDataTalk().getContentType() == DataTalk.ContentType.location) {
				mType = 4;
			}
		}
		
		// Example: an image message without click sets mType 2, so mBtn1 reads save to album and
		// tapping it calls saveImage.
		switch (mType) {
		// Click case: mBtn1 is hidden and mBtn2 is restyled as a try-again confirm button.
		case -1:
			mUI.mBtn1.getView().setVisibility(View.GONE);
			mUI.mBtn2.getView().setText(R.string.text_try_again);
			mUI.mBtn2.getView().setBackgroundResource(R.drawable.welreren_selector_confirm_button);
			mUI.mBtn2.getView().setTextColor(getResources().getColor(R.color.color_black));
			break;
		case 0:
			mUI.mBtn1.getView().setText(R.string.text_copy);
			break;
			
		case 1:
			mUI.mBtn1.getView().setVisibility(View.GONE);
			break;		
		case 2:
			mUI.mBtn1.getView().setText(R.string.text_save_to_album);
			break;
		case 3:
			mUI.mBtn1.getView().setVisibility(View.GONE);
			break;
			
		case 4:
			mUI.mBtn1.getView().setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (mUI.mBtn1.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			if (mType == 0) {
				((DChatActivity) getBaseActivity()).copyMessage(mMessage);
			} else if (mType == 2) {
				((DChatActivity) getBaseActivity()).saveImage(mMessage);
			}
		} else if (mUI.mBtn2.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			// mBtn2 resends the message in the click case and deletes it otherwise.
			if (mClick) {
				((DChatActivity) getBaseActivity()).sendMessageAgain(mMessage);
			} else {
				((DChatActivity) getBaseActivity()).deleteMessage(mMessage);
			}
		} else if (mUI.mBtnCancel.is(v) || mUI.mLayBg.is(v)) {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

}
