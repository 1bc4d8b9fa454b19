/*
 * Shows the application-wide black list and lets the user remove entries from it. A row's remove
 * button records the row position in mIndex and lays a DRemoveBlackListFragment confirmation over
 * the content. The public remove() then sends CONTACTS_REMOVE_BLACK for the entry at mIndex. On
 * success it deletes that entry from the shared list and redraws. mIndex is the only link between
 * the click and remove(), so remove() acts on whichever row was tapped last, or on row 0 if no row
 * was tapped.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.base.data.CBlackListData;
import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.fragment.DRemoveBlackListFragment;
import com.welreren.common.ui.DBlackNameListUI;
import com.welreren.common.view.DViewConfig;

import java.util.List;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DBlackListActivity extends ADTitleActivity implements
ISClickDelegate, ISListAdapterDelegate {

	private DBlackNameListUI mUI = new DBlackNameListUI();
	private CBlackListData mBlackListData;
	/**
	 * Position of the row whose remove button was last tapped; written in the row's onClick and
	 * read in remove().
	 */
	private int mIndex;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);

		mBlackListData =((DApplication) getApplication()).getBlackListData();
	}

	@Override
	public void onClick(View sender) {
		if (mUI.btnLeft.is(sender)) {
			finish();
		} 
	}

	@Override
	protected boolean onBackKeyClick() {
		// close a visible remove-confirm fragment first
		final List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		// getFragments may return null when no fragment has been added, hence the check before
		// iterating.
		if (fragments != null && fragments.size() > 0) {
			for (Fragment f : fragments) {
				if (f instanceof DRemoveBlackListFragment
						&& f.isVisible()) {
					getSupportFragmentManager().beginTransaction()
					.remove(f).commit();
					// Returning true consumes the Back press, so only the confirmation closes and
					// the activity stays open.
					return true;
				}
			}
		}

		return super.onBackKeyClick();

	}

	private void updateBlackList() {
		// Re-reads the list from the application before refreshing, so the rows show the
		// application's current black list.
		mBlackListData=((DApplication) getApplication()).getBlackListData();

		mUI.mBlackNameList.refresh(false);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int position, int createWay) {
		return new ItemBlackName();

	}

	@Override
	public int getAdapterItemCount(View listview) {

		// Row count is the live size of the shared black list, so a removal changes it at the next
		// refresh.
		return mBlackListData.getBlackList().count();
	}
	
	private class ItemBlackName extends  ASAdapterItem implements ISClickDelegate {
		SUI mSUI=new SUI(R.layout.blacklist_manage);
		SViewTag<ImageView> mImgHead=new SViewTag<ImageView>(R.id.imgHead);
		STextViewTag<TextView> mDisplayNickname=new STextViewTag<TextView>(R.id.textDisplayName);
		STextViewTag<TextView> mTextCard=new STextViewTag<TextView>(R.id.textCard);
		STextViewTag<Button> mBtnRemove=new STextViewTag<Button>(R.id.btnRemove);
	

		@Override
		protected void onUpdate(int position) {
			DataCardXmlInfo cardInfo=mBlackListData.getBlackList().get(position).getCardXmlInfo();
			
			String imageUri=cardInfo.getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(mImgHead.getView(),imageUri, DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);

			mDisplayNickname.getView().setText(cardInfo.getDisplayName());
			mTextCard.getView().setText(cardInfo.getCard());

		

		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View sender) {

			if ( mBtnRemove.is(sender)) {
				// The position is captured now because confirmation happens later, after the user
				// answers the overlay.
				mIndex = getPosition();
				Bundle args = new Bundle();
				// The confirmation title is passed as a string resource id under the key "title".
				args.putInt("title", R.string.text_remove_black_confirm);
				DRemoveBlackListFragment f = new DRemoveBlackListFragment();
				f.setArguments(args);
				// Added over android.R.id.content so the confirmation covers the whole content
				// area; onBackKeyClick removes it again.
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, f)
				.commit();
			}
		}
		
	}
	
	public void remove() {
		// Reads the entry at the time of confirmation; if the list shrank since the tap, this
		// index may point at a different entry or past the end.
		final DataBlackCardInfo info = mBlackListData.getBlackList()
				.get(mIndex);
		doAction(
				new DAction(DContactsProtocol.CONTACTS_REMOVE_BLACK, info
						.getCardXmlInfo()), new ADWaitDialogListener(
								DBlackListActivity.this) {

					@Override
					protected void onSucceed(Object[] rets) {
						// The entry is deleted locally only after the server call succeeds; on
						// failure the default listener handling runs and the list is unchanged.
						mBlackListData.getBlackList().removeBlack(info);

						updateBlackList();
					}

				});

	}

}
