/*
 * Looks up a contact by the card typed into the search field and opens that contact's user info
 * screen. A click on find rejects an empty entry, the user's own card and any blacklisted card
 * with a toast. Otherwise it dispatches a card lookup whose wait-dialog listener opens the result
 * and closes this screen, or shows a not-found toast for error value 26.
 */
package com.welreren.common.activity.callga;

import android.os.Bundle;
import android.view.View;

import com.welreren.base.data.CBlackListData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.ui.DAddContactsUI;
import com.welreren.common.util.DUserInfoActivityUtil;

import java.util.List;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DAddContactsActivity extends ADTitleActivity implements ISClickDelegate {

	private DAddContactsUI mUI = new DAddContactsUI();
	private CSelfData mSelfData;
	private CBlackListData mBlackListData;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);

		// The own profile and the blacklist are read from the application object when the view
		// starts loading; onClick relies on both being set by then.
		this.mSelfData = ((DApplication) getApplication()).getSelfData();
		this.mBlackListData = ((DApplication) getApplication()).getBlackListData();
	}

	@Override
	public void onClick(View v) {
		if (this.mUI.btnLeft.is(v)) {
			this.finish();
			return;
		}
		if (this.mUI.btnFind.is(v)) {
			String card = this.mUI.editCard.getTrimText();
			if ("".equals(card)) {
				showToast(R.string.callga_input_correct_info);
			} else {
				if (card.equals(this.mSelfData.getSelf().getCard())) {
					showToast(R.string.welreren_find_self_error);
					return;
				}

				// The blacklist is checked locally before any request, so a blocked card never
				// reaches the lookup.
				List<DataBlackCardInfo> black_list = this.mBlackListData.getBlackList().getBlacks();
				for (DataBlackCardInfo blackCard : black_list) {
					if (card.equals(blackCard.getCard())) {
						showToast(R.string.welreren_find_contacts_with_black);
						return;
					}
				}

				ADWaitDialogListener listener;
				listener = new ADWaitDialogListener(this) {
					@Override
					protected void onSucceed(Object[] objs) {
						DataCardXmlInfo info = (DataCardXmlInfo) objs[0];
						DUserInfoActivityUtil.startActivity(DAddContactsActivity.this, info);
						DAddContactsActivity.this.finish();
					}
					@Override
					protected void onFailed(HttpLogicResult result) {
						if (result != null) {
							// Only error value 26 gets its own message; a null result or any other
							// error goes to the listener's default handling.
							if (result.getErrorValue() == 26) {
								DAddContactsActivity.this.showToast("帐号不存在");
								return;
							}
						}
						super.onFailed(result);
					}
				};
				DAction action = new DAction(DContactsProtocol.CONTACTS_GET_CARD_XML_INFO, card, 2);
				this.doAction(action, listener);
			}
		}
	}

}
