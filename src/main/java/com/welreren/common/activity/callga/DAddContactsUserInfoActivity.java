/*
 * Shows the user card passed in the "user_info" intent extra and lets the user send a request to
 * add that user as a contact. onLoadingView reads the card and onLoadedView binds the title, head
 * image and text fields from it, so the extra must be present before the view loads. A tap on the
 * add button runs the CONTACTS_ADD action. On success, or on error 24, it opens
 * DContactsUserInfoActivity with a DataFriendInfo that carries this card, then closes this screen.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.common.activity.welreren.DPictureBrowserActivity;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.ui.DAddContactsUserInfoUI;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.utils.base.VStringUtil;

public class DAddContactsUserInfoActivity extends ADTitleActivity implements
		ISClickDelegate {
	private DAddContactsUserInfoUI mUI = new DAddContactsUserInfoUI();
	private DataCardXmlInfo mUserInfo;
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// Read here so that onLoadedView can use it; a missing extra leaves it null and the first
		// getter call in onLoadedView throws.
		mUserInfo = getIntent().getParcelableExtra("user_info");
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		
		mUI.titleView.setText(mUserInfo.getDisplayName());
		String head = mUserInfo.getHeadThumbUrl();
		// Loads the thumbnail URL, not the full head URL; the same default big head image is
		// passed for both fallback arguments.
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mUI.btnHead.getView(), head, DViewConfig.DEFAULT_IMG_HEAD_LARGE_SIZE, DViewConfig.DEFAULT_BIG_HEAD, DViewConfig.DEFAULT_BIG_HEAD); 
		
		mUI.textDisplayName.getView().setText(mUserInfo.getDisplayName());
		mUI.textSex.getView().setText(mUserInfo.getSex());
		mUI.textSignature.getView().setText(mUserInfo.getSignature());
		mUI.textCard.getView().setText(mUserInfo.getCard());
		mUI.textArea.setText(mUserInfo.getArea());
	}

	@Override
	public void onClick(View sender) {
		if (mUI.btnLeft.is(sender)) {
			finish();
		} else if (mUI.btnHead.is(sender)) {
			// Uses the full-size head URL; when it is null or empty, tapping the head does
			// nothing.
			if (!VStringUtil.isNullOrEmpty(mUserInfo.getHeadUrl())) {
				Intent i = new Intent(this, DPictureBrowserActivity.class);
				i.putExtra("picture_url", mUserInfo.getHeadUrl());
				startActivity(i);
			}
		} else if (mUI.btnAddContacts.is(sender)) {
			doAction(new DAction(DContactsProtocol.CONTACTS_ADD, mUserInfo),
					new ADWaitDialogListener(this) {

						@Override
						protected void onSucceed(Object[] rets) {
							// The first return value is the server's friend record; the known card
							// is attached so the next screen has the full card data.
							DataFriendInfo fi = (DataFriendInfo) rets[0];
							fi.setCardXmlInfo(mUserInfo);
							Intent intent = new Intent(getApplicationContext(), DContactsUserInfoActivity.class);
							intent.putExtra("friend_info", fi);
							startActivity(intent);
							
							// Finishing means Back from the contact page skips this add screen.
							finish();
						}

						@Override
						protected void onFailed(HttpLogicResult httpLogicResult) {
							// error 24: open the contact page anyway with the known card data
							if (httpLogicResult != null
									&& httpLogicResult.getErrorValue() == 24) {
								// With no friend record returned, one is assembled from the card's
								// own fields, and the remark name is set to empty.
								DataFriendInfo fi = new DataFriendInfo();
								fi.setCardXmlInfo(mUserInfo);
								fi.setCard(mUserInfo.getCard());
								fi.setCardXmlUrl(mUserInfo.getCardXmlUrl());
								fi.setReName("");
								Intent intent = new Intent(getApplicationContext(), DContactsUserInfoActivity.class);
								intent.putExtra("friend_info", fi);
								startActivity(intent);
								
								finish();
							} else {
								// A null result, or any other error code, goes to the listener's
								// default failure handling.
								super.onFailed(httpLogicResult);
							}
						}

					});
		}
	}
}
