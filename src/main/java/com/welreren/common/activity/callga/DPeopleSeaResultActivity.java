/*
 * Lists the people found by a topic search. The DataPeopleSeaInfo from the "info" extra is shared
 * by the inner row and footer classes. The list delegate sizes the list from its card list and
 * builds one DPeopleSeaItem per row, and each row binds the card at its position and opens
 * DChatActivity with it when tapped. A footer button returns to the previous screen with finish(),
 * while the title's left button and the back key both go to DMainActivity through finishTo.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.peoples.xmldata.DataPeopleSeaInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DFindPeopleSeaResultUI;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DPeopleSeaResultActivity extends ADTitleActivity implements ISClickDelegate,
ISListAdapterDelegate{
	private DFindPeopleSeaResultUI mUI = new DFindPeopleSeaResultUI();
	private DataPeopleSeaInfo mInfo;
	private DFindPeopleAgainFooter mFooter;
	
	/**
	 * The footer is built and attached here, before delegates are bound; older Android releases
	 * require ListView.addFooterView to come before setAdapter.
	 */
	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		
		super.onBeforeBindDelegate(savedInstanceState);
		mFooter=new DFindPeopleAgainFooter();
		mFooter.create(this);
		mUI.mListResult.getView().addFooterView(mFooter.getContentView());
		
	}

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// getAdapterItemCount and every row read mInfo, so it must be set before the list asks for
		// its count.
		mInfo=getIntent().getParcelableExtra("info");
	}
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
	}
	@Override
	public void onClick(View view) {

		if(mUI.btnLeft.is(view))
			finishTo(DMainActivity.class);
	}

	private class DPeopleSeaItem extends ASAdapterItem implements ISClickDelegate
	{
		private SUI mSUI = new SUI(R.layout.callga_people_sea_result_activity_item);
		
		public SViewTag<ImageView> imgHead = new SViewTag<ImageView>(R.id.img_head);
		public SViewTag<TextView> textArea = new SViewTag<TextView>(R.id.text_area);
		public SViewTag<TextView> textSex = new SViewTag<TextView>(R.id.text_sex);
		public SViewTag<TextView> textTopic = new SViewTag<TextView>(R.id.text_topic);
		
		@Override
		protected void onUpdate(int pPosition) {
			// Positions run from 0 to the size reported by getAdapterItemCount minus one, so the
			// lookup stays inside the card list.
			DataCardXmlInfo info = mInfo.getCardXmlInfoList().get(pPosition);
			String pImgUrl = info.getHeadThumbUrl();
			VBitmapLoader.getCommonLoader(getAppContext()).
				loadBitmap(imgHead.getView(), pImgUrl, DViewConfig.DEFAULT_IMG_HEAD_MIDDLE_SIZE, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			textArea.getView().setText(info.getArea());
			textSex.getView().setText(info.getSex());
			// Every row shows the same search keyword, not a per-card value.
			textTopic.getView().setText(mInfo.getKeyWord());
		}
		
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
		
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(getBaseContext(), DChatActivity.class);
			// The cast picks the Parcelable overload of putExtra. getPosition gives the row's
			// current index, so a recycled row opens the card it now shows.
			intent.putExtra("user_info", (Parcelable) mInfo.getCardXmlInfoList().get(getPosition()));
			DPeopleSeaResultActivity.this.startActivity(intent);
		}
		
	}
	
	private class DFindPeopleAgainFooter extends ASLayout implements ISClickDelegate
	{
		private SUI mSUI = new SUI(R.layout.callga_people_sea_result_footer_activity_item);
		private SViewTag<ImageButton>btnFindAgain=new SViewTag<ImageButton>(R.id.btn_find_again);
		
		
		@Override
		protected void onCreate() 
		{
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View v) {
			if(btnFindAgain.is(v)){
				finish();
			}
		}
	}
	@Override
	public Context getContext() {
		return DPeopleSeaResultActivity.this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View pParent, int pType, int pLayoutId) {
		// Only one row type exists, so pType and pLayoutId are ignored; the layout comes from the
		// row's own SUI.
		return new DPeopleSeaItem();
	}

	@Override
	public int getAdapterItemCount(View pParent) {
		return mInfo.getCardXmlInfoList().size();
	}
	@Override
	protected boolean onBackKeyClick() {
		finishTo(DMainActivity.class);
		return true;
	}
}
