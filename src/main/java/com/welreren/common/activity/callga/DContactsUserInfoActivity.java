/*
 * Shows one contact's profile, chosen by the "friend_info" parcelable, and gives the actions
 * available on that contact. mFriendInfo is the shared state that every method reads. It is filled
 * from the intent on a fresh start or from the saved bundle, drawn at once, then replaced with
 * fresh card details once the card request succeeds. onClick sends each button to its own flow:
 * picture browser, chat, voice or video call, remark editing, call history, share page, or a
 * "more" fragment that the back key removes first. After a contact is removed or blacklisted,
 * handleFinishTo pops the stack, a broadcast goes out and the chat history is cleared.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.access.call.CallSingleRecordItem;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DPictureBrowserActivity;
import com.welreren.common.activity.welreren.DShareActivity;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DCallSingleRecordProtocol;
import com.welreren.common.base.DChatMessageProtocol;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.fragment.DContactsMoreFragment;
import com.welreren.common.ui.DContactsUserInfoUI;
import com.welreren.common.util.DCallUtil;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.utils.base.VStringUtil;

/**
 * 用户信息页面
 *
 */
public class DContactsUserInfoActivity extends ADTitleActivity implements ISClickDelegate {
	/**
	 * Holds the contact being shown. It is dereferenced without null checks in every handler, so
	 * the launching intent must carry a "friend_info" extra. It is replaced on a successful card
	 * refresh and on a successful remark edit.
	 */
	private       DataFriendInfo      mFriendInfo = null;
	private       DContactsUserInfoUI mUI         = new DContactsUserInfoUI();
	private final String              TAG         = DContactsUserInfoActivity.class.getName();

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// A null bundle means a fresh launch, so the data comes from the intent. Otherwise it
		// comes from the copy written by onSaveInstanceState under the same key.
		if (savedInstanceState == null) {
			mFriendInfo = getIntent().getParcelableExtra("friend_info");
		} else {
			mFriendInfo = savedInstanceState.getParcelable("friend_info");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read back in onLoadingView and onRestoreInstanceState.
		outState.putParcelable("friend_info", mFriendInfo);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mFriendInfo = savedInstanceState.getParcelable("friend_info");
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// Requests up-to-date card details for this contact's card. Only the success path stores
		// them and redraws, so a failed request keeps the values already passed in.
		doAction(new DAction(DContactsProtocol.CONTACTS_GET_CARD_XML_INFO, mFriendInfo.getCardXmlInfo().getCard(), 2), new ADActionListener(this) {

			@Override
			protected void onSucceed(Object[] values) {
				mFriendInfo.setCardXmlInfo((DataCardXmlInfo) values[0]);
				refreshUserInfo();
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
			}
		});
		// Draws the cached data right away so the page is filled while the request is pending;
		// onSucceed then draws it a second time.
		refreshUserInfo();
	}

	/**
	 * Copies every displayed field from mFriendInfo into the views. It has no other state, so it
	 * can be called again after any change to mFriendInfo.
	 */
	private void refreshUserInfo() {
		String head      = mFriendInfo.getCardXmlInfo().getHeadThumbUrl();

		VBitmapLoader.getCommonLoader(this).loadBitmap(mUI.btnHead.getView(), head, DViewConfig.DEFAULT_IMG_HEAD_LARGE_SIZE, DViewConfig.DEFAULT_BIG_HEAD, DViewConfig.DEFAULT_BIG_HEAD);

		// Only an exact empty string hides the sex label. A null value does not equal "", so it
		// takes the visible branch.
		if ("".equals(mFriendInfo.getCardXmlInfo().getSex())) {

			mUI.textSex.getView().setVisibility(android.view.View.GONE);
		} else {
			mUI.textSex.getView().setVisibility(android.view.View.VISIBLE);
			mUI.textSex.getView().setText(mFriendInfo.getCardXmlInfo().getSex());
		}

		mUI.textSignature.getView().setText(mFriendInfo.getCardXmlInfo().getSignature());
		mUI.textCard.getView().setText(mFriendInfo.getCard());

		mUI.titleView.setText(mFriendInfo.getDisplayName());
		mUI.textDisplayName.getView().setText(mFriendInfo.getDisplayName());
		mUI.textArea.setText(mFriendInfo.getCardXmlInfo().getArea());
		// The share URL feeds the photo strip; the same views are also reloaded on every refresh.
		initPhoto(mFriendInfo.getCardXmlInfo().getShareUrl());

	}

	// 将分号分隔的图片地址转换为缩略图地址（最多三张）并加载
	private void initPhoto(String photo) {
		List<String> paths = new ArrayList<>();
		// With no URL nothing is loaded, and the image views keep whatever they showed before.
		if(photo == null || "".equals(photo)){

			return;
		}
		if(photo.contains(";")){
			int count = 0;
			// Each pass cuts the first segment, with its ';', off the front of photo. For
			// "a.jpg;b.png;c.gif" the first pass gives temp "a.jpg" and leaves photo
			// "b.png;c.gif".
			while(photo.contains(";")){
				String temp = photo.substring(0, photo.indexOf(";")+1);
				photo = photo.substring(temp.length(), photo.length());
				temp = temp.replace(";", "");
				String realUrl;
				String extendsion;
				// The split is at the last '.', so "a.jpg" becomes "a" + "_thumb" + ".jpg". Every
				// segment must contain a '.', because lastIndexOf returns -1 otherwise and
				// substring throws.
				realUrl = temp.substring(0, temp.lastIndexOf("."));
				extendsion = temp.substring(temp.lastIndexOf("."), temp.length());
				String thumURL = realUrl+"_thumb"+extendsion;

				paths.add(thumURL);
				// count is 0, 1 and 2 on the first three passes, so the loop stops after adding
				// its third thumbnail.
				if (count>=2){
					break;
				}
				count ++;
			}
			// The tail after the last ';' is added only while fewer than three were collected. For
			// "a.jpg;b.png;c.gif" the loop yields a and b, then "c.gif" becomes the third. A
			// trailing ';' leaves photo empty, so nothing more is added.
			if (paths.size() < 3 && !"".equals(photo)) {
				String realUrl = photo.substring(0, photo.lastIndexOf("."));
				String extendsion = photo.substring(photo.lastIndexOf("."), photo.length());
				paths.add(realUrl+"_thumb"+extendsion);
			}
		}else{
			String realUrl;
			String extendsion;
			realUrl = photo.substring(0, photo.lastIndexOf("."));
			extendsion = photo.substring(photo.lastIndexOf("."), photo.length());
			String thumURL = realUrl+"_thumb"+extendsion;
			paths.add(thumURL);
		}

		// Path i goes into image view i, so mUI.imgViews needs at least as many entries as paths
		// (up to three). Views past paths.size() are not reset.
		for (int i = 0; i < paths.size(); i++) {
			VBitmapLoader.getCommonLoader(this).loadBitmap(mUI.imgViews.get(i), paths.get(i), DViewConfig.DEFAULT_IMG_HEAD_LARGE_SIZE , DViewConfig.DEFAULT_BIG_HEAD, DViewConfig.DEFAULT_BIG_HEAD);
		}
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		} else if (mUI.btnHead.is(view)) {
			// The button shows the thumbnail URL, but the browser opens the full head URL, and
			// only when that URL is non-empty.
			if (!VStringUtil.isNullOrEmpty(mFriendInfo.getCardXmlInfo().getHeadUrl())) {
				Intent intent = new Intent(this, DPictureBrowserActivity.class);
				intent.putExtra("picture_url", mFriendInfo.getCardXmlInfo().getHeadUrl());
				startActivity(intent);
			}
		} else if (mUI.btnRight.is(view)) {
			// The fragment is laid over the whole content area; onBackKeyClick removes it again.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DContactsMoreFragment()).commit();
		} else if (mUI.btnSendMessage.is(view)) {
			Class<DChatActivity> c = DChatActivity.class;
			// Checks the activity recorded one index below this one. If it is already a chat
			// screen, finishing returns to it instead of stacking a second chat.
			int index = getActivityIndex() - 1;
			Class klass = getActivityClass(index);
			if (c.isAssignableFrom(klass)) {
				finish();
			} else {
				Intent intent = new Intent(this, DChatActivity.class);
				intent.putExtra("user_info", mFriendInfo.getCardXmlInfo());
				startActivity(intent);
			}
		} else if (mUI.btnCallVoice.is(view)) {
			// The call type is passed as a plain string: "voice" here, "video" in the next branch.
			DCallUtil.callSignal(this, mFriendInfo.getCard(), "voice");
		} else if (mUI.btnCallVideo.is(view)) {
			DCallUtil.callSignal(this, mFriendInfo.getCard(), "video");
		} else if (mUI.btnModifyRemark.is(view)) {
			Intent intent = new Intent(this, DModifyRemarkActivity.class);
			intent.putExtra("friend_info", mFriendInfo);
			// Request code 1 is the one onActivityResult reacts to.
			startActivityForResult(intent, 1);
		} else if (mUI.btnCallRecord.is(view)) {
			// The wait-dialog listener covers the request. On success, values[0] is the call
			// record list, which is passed to the history screen along with the contact.
			doAction(new DAction(DCallSingleRecordProtocol.REQUEST_CALL_RECORD, mFriendInfo.getCardXmlInfo().getCard()), new ADWaitDialogListener(this) {
				@SuppressWarnings("unchecked")
				@Override
				protected void onSucceed(Object[] values) {
					ArrayList<CallSingleRecordItem> items = (ArrayList<CallSingleRecordItem>) values[0];
					Intent                          intent = new Intent(getApplicationContext(), DContactsCallRecordActivity.class);
					intent.putParcelableArrayListExtra("items", items);
					intent.putExtra("friend_info", mFriendInfo);
					startActivity(intent);
				}
			});
		} else if (mUI.photo.is(view)) {
			// Same stack check as for chat: if the share page sits directly below, this screen
			// just finishes back to it.
			Class<DShareActivity> c = DShareActivity.class;
			int index = getActivityIndex() - 1;
			Class klass = getActivityClass(index);
			if (c.isAssignableFrom(klass)) {
				finish();
			} else {
				Intent intent = new Intent(this, DShareActivity.class);
				intent.putExtra("friend_info", mFriendInfo);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful remark edit is handled. The edited contact replaces mFriendInfo and
		// only the two name labels are redrawn. The broadcast then carries the new data to other
		// listeners.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				mFriendInfo = data.getParcelableExtra("friend_info");
				mUI.titleView.setText(mFriendInfo.getDisplayName());
				mUI.textDisplayName.getView().setText(mFriendInfo.getDisplayName());
				Intent intent = new Intent();
				intent.putExtra("friend_info", mFriendInfo);
				intent.setAction("android.intent.action.changeFriendRemark");
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected boolean onBackKeyClick() {
		List<Fragment> list = getSupportFragmentManager().getFragments();
		// The first visible "more" fragment found is removed and the back press is consumed.
		// Otherwise the base class handles back.
		if (list != null && list.size() > 0) {
			for (Fragment fragment : list) {
				if (fragment instanceof DContactsMoreFragment) {
					if (fragment.isVisible()) {
						getSupportFragmentManager().beginTransaction().remove(fragment).commit();
						return true;
					}
				}
			}
		}
		return super.onBackKeyClick();
	}

	// 清除聊天记录
	public void clearMessageRecord() {
		// Runs behind a wait dialog, and the success callback does nothing more.
		doAction(new DAction(DChatMessageProtocol.CLEAR_CHAT_RECORD, mFriendInfo.getCard()), new ADWaitDialogListener(this) {
			@Override
			protected void onSucceed(Object[] values) {

			}
		});
	}

	/**
	 * Unwinds the stack past screens tied to this contact. With a stack of A, profile, chat, this:
	 * index points at chat, index-1 is a profile, so it finishes to A. With A, chat, this it
	 * finishes to A. With A, this it finishes to A.
	 */
	private void handleFinishTo() {
		Class<DChatActivity> c = DChatActivity.class;
		int index = getActivityIndex() - 1;
		Class klass = getActivityClass(index);
		if (c.isAssignableFrom(klass)) {
			Class<DContactsUserInfoActivity> c1 = DContactsUserInfoActivity.class;
			Class klass1 = getActivityClass(index - 1);
			if (c1.isAssignableFrom(klass1)) {
				finishTo(getActivityClass(index - 2));
			} else {
				finishTo(klass1);
			}
		} else {
			finishTo(klass);
		}
	}

	// 删除联系人
	public void removeContacts() {
		doAction(new DAction(DContactsProtocol.CONTACTS_REMOVE, mFriendInfo.getCardXmlInfo()), new ADWaitDialogListener(this) {

			@Override
			protected void onSucceed(Object[] values) {
				// The order is stack unwind, broadcast with the old contact data, then chat
				// history clear.
				handleFinishTo();
				Intent intent = new Intent();
				intent.putExtra("friend_info", mFriendInfo);
				intent.setAction("android.intent.action.contactsRemove");
				sendBroadcast(intent);
				clearMessageRecord();
			}
		});
	}

	// 列入黑名单
	public void addBlack() {
		doAction(new DAction(DContactsProtocol.CONTACTS_BLACK, mFriendInfo.getCardXmlInfo()), new ADWaitDialogListener(this) {
			@Override
			protected void onSucceed(Object[] values) {
				handleFinishTo();
				Intent intent = new Intent();
				intent.putExtra("friend_info", mFriendInfo);
				intent.setAction("android.intent.action.contactsBlack");
				sendBroadcast(intent);
				clearMessageRecord();
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
				if (result != null) {
					boolean bFinish = false;
					if (result.getErrorValue() == 25) { // 失败,当前用户在对方的黑名单中
						String status = "您已被对方列入黑名单，不能加对方为联系人";
						showToast(status);
						bFinish = true;
					} else if (result.getErrorValue() == 24) {
						clearMessageRecord();
						bFinish = true;
					}

					if (bFinish) {
						handleFinishTo();
						Intent intent = new Intent();
						intent.putExtra("friend_info", mFriendInfo);
						intent.setAction("android.intent.action.contactsBlack");
						sendBroadcast(intent);
					}
				}
			}
		});

	}

	public void clearCallRecord() {
		// Drops this contact's call records. Only success shows a toast, and failure goes to the
		// listener's default handling.
		doAction(new DAction(DCallSingleRecordProtocol.DROP_CALL_RECORD, mFriendInfo.getCardXmlInfo().getCard()), new ADActionListener(this) {
			@Override
			protected void onSucceed(Object[] values) {
				showToast(R.string.callga_clear_succeed);
			}
		});
	}
}
