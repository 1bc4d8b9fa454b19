/*
 * Shows a paged list of collected items that doAction fetches with GET_COLLECTION_WELREREN. The
 * first page is requested with the cursor -1L. Each later page uses the createTime of the last
 * loaded item and is started by the footer when the list is scrolled to its end. A page of 10 or
 * more items means another page may exist. Each row, a DCollectItem, draws the item's publish
 * detail and up to nine photos, plus a handle panel with delete and contact buttons. At most one
 * panel is open at a time; its position is kept in mShowMorePosition, which the rows and the touch
 * listener share. The list and the more-flag are saved in the instance state.
 */
package com.welreren.common.activity.welreren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.welreren.database.CCollectionItem;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.fragment.DDeleteListenFragment;
import com.welreren.common.ui.DCollectListUI;
import com.welreren.common.util.DCardUtil;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DUserInfoActivityUtil;
import com.welreren.common.view.DSquareImageButtonView;
import com.welreren.common.view.DViewConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.adapter.SListAdapter;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DCollectActivity extends ADTitleActivity implements ISClickDelegate,
		ISListAdapterDelegate {

	private DCollectListUI mUI = new DCollectListUI();
	private boolean mFromNearby;
	private DataFollowHome mFollowHome;
	private ArrayList<CCollectionItem> mFavoriteList;
	private boolean mHasMore;
	private DLoadMoreFooter mLoadMoreFooter = new DLoadMoreFooter();
	/**
	 * Adapter position of the row whose handle panel is open, or -1 when none is open.
	 */
	private int mShowMorePosition = -1;
	private CSelfData mSelfData;
	private SListAdapter mListAdapter;

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);
		mLoadMoreFooter = new DLoadMoreFooter();
		mLoadMoreFooter.create(this);
		// Adding a footer makes the ListView wrap its adapter in a HeaderViewListAdapter, which
		// onLoadedView relies on when it unwraps the SListAdapter.
		mUI.listListenDetails.getView().addFooterView(
				mLoadMoreFooter.getContentView());
	}

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mSelfData = ((DApplication) getApplication()).getSelfData();
		// After a restore only the list and the more-flag come from the bundle. mFollowHome and
		// mFromNearby are always read from the intent.
		if (savedInstanceState != null) {
			mFavoriteList = savedInstanceState
					.getParcelableArrayList("publishDetail");
			mHasMore = savedInstanceState.getBoolean("hasMore");
		}
		mFollowHome = getIntent().getParcelableExtra(
				"followHome");
		mFromNearby = getIntent().getBooleanExtra("fromNearby", false);
	}

	@Override
	protected void onLoadedView(final Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);

		ListView listView = mUI.listListenDetails.getView();
		mListAdapter = (SListAdapter)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last visible row is the last row, footer included: with 10 items
				// plus the footer, first 3 and visible 8 gives 11 == total. The check keeps firing
				// while the list rests at the bottom, and the guards in loadMore drop repeat
				// calls.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// 自动加载
					mLoadMoreFooter.loadMore();
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any drag or lift closes the open panel; returning false lets the list still
				// scroll and take clicks.
				if (event.getAction() == MotionEvent.ACTION_MOVE|| event.getAction() == MotionEvent.ACTION_UP) {
					if (mShowMorePosition != -1) {
						DCollectItem item = (DCollectItem)mListAdapter.getCurrentItem(mShowMorePosition);
						if (item != null) {
							item.hideMore();
						}
					}
				}
				return false;
			}
		});
		// A null list means nothing was restored, so the first page is fetched; otherwise the
		// restored rows are just redrawn.
		if (mFavoriteList == null) {
			reload();
		} else {
			mUI.listListenDetails.refresh(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("publishDetail", mFavoriteList);
		outState.putBoolean("hasMore", mHasMore);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int type, int position) {
		return new DCollectItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		return mFavoriteList == null ? 0 : mFavoriteList.size();
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		}
	}

	private void reload() {
		// -1L asks for the first page. The mode argument is 1 when the activity was opened from
		// nearby and 2 otherwise, the same rule that loadMore and removeListen follow.
		DAction action = new DAction(DWelrerenProtocol.GET_COLLECTION_WELREREN, -1L,
				mFromNearby ? 1 : 2,
				mFollowHome);
		doAction(action, new ADActionListener(this) {
			@Override
			public void onStart() {
				super.onStart();
				mUI.loading.getView().setVisibility(View.VISIBLE);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onSucceed(Object[] results) {
				mFavoriteList = (ArrayList<CCollectionItem>) results[0];
				// For example, a page of 10 sets mHasMore and a page of 7 clears it; a last page
				// of exactly 10 leads to one more request, which comes back empty.
				mHasMore = mFavoriteList.size() >= 10;
				// An empty result shows the empty prompt and leaves the list unrefreshed; on
				// failure only the spinner is hidden.
				if (mFavoriteList.size() == 0) {
					mUI.emptyPrompt.getView().setVisibility(View.VISIBLE);
				} else {
					mUI.listListenDetails.refresh(false);
				}
				mUI.loading.getView().setVisibility(View.GONE);
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
				mUI.loading.getView().setVisibility(View.GONE);
			}
		});
	}

	public void removeListen(final CCollectionItem data) {
		DAction action = new DAction(DWelrerenProtocol.DELETE_COLLECTION_WELREREN, data.getPublishDetail(),
				mFromNearby ? 1 : 2,
				false);
		doAction(action, new ADActionListener(this) {
			@Override
			protected void onSucceed(Object[] results) {
				// The local entry is removed and the list redrawn only after the server reports
				// success.
				mFavoriteList.remove(mFavoriteList.indexOf(data));
				mUI.listListenDetails.refresh(false);
			}
		});
	}

	private class DLoadMoreFooter extends ASLayout {

		private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);
		private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);
		/**
		 * Set while a page request is in flight, so repeated scroll callbacks start no second
		 * request.
		 */
		private boolean mLoading;

		public void loadMore() {
			if (mHasMore && mFavoriteList != null && mFavoriteList.size() > 0
					&& !mLoading) {
				mLoading = true;
				layLoading.getView().setVisibility(View.VISIBLE);
				// The last loaded item's createTime is the cursor for the next page, so pages
				// chain in order.
				CCollectionItem item = mFavoriteList.get(mFavoriteList.size() - 1);
				DAction action = new DAction(
						DWelrerenProtocol.GET_COLLECTION_WELREREN, item.getCreateTime(),
						mFromNearby ? 1
								: 2, mFollowHome);
				doAction(action, new ADActionListener(DCollectActivity.this) {
					@SuppressWarnings("unchecked")
					@Override
					protected void onSucceed(Object[] results) {
						layLoading.getView().setVisibility(View.GONE);
						// mLoading is cleared when the request ends, so loadMore can run again.
						mLoading = false;
						ArrayList<CCollectionItem> list = (ArrayList<CCollectionItem>) results[0];
						mHasMore = list.size() >= 10;
						mFavoriteList.addAll(list);
						// Qualified with DCollectActivity.this because the footer's own mUI field
						// hides the activity's.
						DCollectActivity.this.mUI.listListenDetails.refresh(false);
					}

					@Override
					protected void onFailed(HttpLogicResult result) {
						layLoading.getView().setVisibility(View.GONE);
						mLoading = false;
					}
				});
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

	}

	public class DCollectItem extends ASAdapterItem implements
			ISClickDelegate {

		private SUI mSUI = new SUI(R.layout.welreren_listen_collect_message_activity_item);
		private SViewTag<ImageView> btnPlus = new SViewTag<ImageView>(
				R.id.btn_plus);
		private SViewTag<ImageButton> btnHead = new SViewTag<ImageButton>(R.id.btnHead);
		private SViewTag<View> layHandle = new SViewTag<View>(R.id.lay_handle);
		private SViewTag<Button> btnDel = new SViewTag<Button>(R.id.btn_del);
		private SViewTag<Button> btnContact = new SViewTag<Button>(R.id.btn_contact);
		private STextViewTag<TextView> textName = new STextViewTag<TextView>(R.id.text_name);
		private STextViewTag<TextView> textArea = new STextViewTag<TextView>(R.id.text_city);
		private STextViewTag<TextView> textSex = new STextViewTag<TextView>(R.id.text_sex);
		private STextViewTag<TextView> textContent = new STextViewTag<TextView>(R.id.text_content);
		private STextViewTag<TextView> textTime = new STextViewTag<TextView>(R.id.text_time);
		
		private SViewTag<LinearLayout> linearLayoutImageGroup = new SViewTag<LinearLayout>(R.id.img_photo_group);
		private SViewGroupTag<DSquareImageButtonView> imgBtnPictureGroup = new SViewGroupTag<DSquareImageButtonView>(R.id.imgBtnPicture1,R.id.imgBtnPicture2,R.id.imgBtnPicture3,
					 R.id.imgBtnPicture4,R.id.imgBtnPicture5,R.id.imgBtnPicture6,R.id.imgBtnPicture7,R.id.imgBtnPicture8,R.id.imgBtnPicture9);
		
		/**
		 * The detail this recycled row last showed. The relative time text is recomputed only when
		 * the row is bound to a different detail.
		 */
		private DataPublishDetail mDetail;
		
		private void refreshPhoto(DataPublishDetail detail){
			int photoCount = 0;
			List<String> photoUriList = detail.getPhotos();
			
			if(photoUriList != null)
				photoCount = photoUriList.size();
			
			if(photoCount == 0){
				linearLayoutImageGroup.getView().setVisibility(View.GONE);
			}else{
				linearLayoutImageGroup.getView().setVisibility(View.VISIBLE);
				for(int i=0; i<9; i++){
					if(i<photoCount){
						imgBtnPictureGroup.get(i).setVisibility(View.VISIBLE);
						VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(imgBtnPictureGroup.get(i), photoUriList.get(i),
								80, DViewConfig.DEFAULT_PICTURE, DViewConfig.DEFAULT_PICTURE);
					}else{
						// Rounds photoCount up to a multiple of three. With 4 photos it gives
						// (6/3)*3 = 6, so slots 4 and 5 become INVISIBLE to keep the grid row's
						// width, and slots 6 to 8 become GONE. With 3 photos, slots 3 to 8 are all
						// GONE.
						int countWithBlank = (photoCount+2)/3*3;
						if(i+1>countWithBlank)
							imgBtnPictureGroup.get(i).setVisibility(View.GONE);
						else
							imgBtnPictureGroup.get(i).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
		@Override
		protected void onUpdate(int position) {
			DataPublishDetail detail = mFavoriteList.get(position).getPublishDetail();
			DataCardXmlInfo userInfo = detail.getCardXmlInfo();
			
			textName.setText(DCardUtil.getDisplayName(userInfo));
			VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(btnHead.getView(),
					userInfo.getHeadThumbUrl(), 50, DViewConfig.DEFAULT_HEAD,
					DViewConfig.DEFAULT_HEAD);
			// Rows opened from nearby show the post's location; the others show the user's area.
			textArea.setText(mFromNearby ? detail.getLocation() : userInfo.getArea());
			textSex.setText(userInfo.getSex());
			
			String content = detail.getContent();
			if(content != null && content.length()>0){
				textContent.getView().setVisibility(View.VISIBLE);
				textContent.setText(detail.getContent());
			}else{
				textContent.getView().setVisibility(View.GONE);
			}
			
			if (mDetail == null || !mDetail.equals(detail)) {
				mDetail = detail;
				textTime.setText(DTimerUtil.getDistanceTimeByDay(DCollectActivity.this,
						mFavoriteList.get(position).getCreateTime(), getCurSystemTime()));
			}
			//更新图片
			refreshPhoto(detail);
			
			// Because rows are reused, the panel is shown only when this position matches
			// mShowMorePosition.
			if (position == mShowMorePosition) {
				layHandle.getView().setVisibility(View.VISIBLE);
			} else {
				layHandle.getView().setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			boolean hasMore = layHandle.getView().getVisibility() == View.VISIBLE;
			// A tap on the row body only closes panels, its own or the other open one; it never
			// opens one.
			if (getContentView() == view) {
				if (getPosition() == mShowMorePosition) {
					hideMore();
				} else if (mShowMorePosition != -1) {
					DCollectItem item = (DCollectItem)mListAdapter.getCurrentItem(mShowMorePosition);
					if (item != null) {
						item.hideMore();
					}
				}
			} else if (btnPlus.is(view)) {
				// The plus button toggles this row's panel, and before opening it closes any other
				// open row, so at most one stays open.
				if (getPosition() == mShowMorePosition) {
					hideMore();
				} else {
					if (mShowMorePosition != -1) {
						DCollectItem item = (DCollectItem)mListAdapter.getCurrentItem(mShowMorePosition);
						if (item != null) {
							item.hideMore();
						}
					}
					showMore();
				}
			} else if (btnDel.is(view)) {
				hideMore();
				DDeleteListenFragment deleteListenFragment = new DDeleteListenFragment();
				Bundle bundle = new Bundle();
				// The confirmation fragment receives the whole collection item under "data" and is
				// laid over the activity's content.
				bundle.putParcelable("data", mFavoriteList.get(getPosition()));
				deleteListenFragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, deleteListenFragment).commit();
			} else if (btnContact.is(view)) {
				hideMore();
				DataCardXmlInfo userInfo = mFavoriteList.get(getPosition()).getPublishDetail().getCardXmlInfo();
				// The card is compared with the current user's card, so that users cannot chat
				// with or open a profile of themselves.
				if(userInfo.getCard().equals(mSelfData.getSelf().getCard())){
					showToast(R.string.welreren_this_self);
				}else{
					Intent _intent = new Intent(getApplicationContext(), DChatActivity.class);
					_intent.putExtra("user_info", mFavoriteList.get(getPosition()).getPublishDetail().getCardXmlInfo());
					startActivity(_intent);
				}
			} else if(imgBtnPictureGroup.is(view)){
				// The tapped slot's index among the nine slots becomes defaultIndex into the
				// item's full photo list.
				int _index = imgBtnPictureGroup.getIndex(view);
				Intent _intent = new Intent(DCollectActivity.this, DPictureListBrowserActivity.class);
				_intent.putExtra("pictureList", (Serializable)mFavoriteList.get(getPosition()).getPublishDetail().getPhotos());
				_intent.putExtra("defaultIndex", _index);
				startActivity(_intent);
			} else if(btnHead.is(view)) {
				hideMore();
				DataCardXmlInfo userInfo = mFavoriteList.get(getPosition()).getPublishDetail().getCardXmlInfo();
				if(userInfo.getCard().equals(mSelfData.getSelf().getCard())){
					showToast(R.string.welreren_this_self);
				}else{
					DUserInfoActivityUtil.startActivity(DCollectActivity.this, mFavoriteList.get(getPosition()).getPublishDetail().getCardXmlInfo());
				}
			}
		}

		public void showMore() {
			layHandle.getView().setVisibility(View.VISIBLE);
			mShowMorePosition = getPosition();
		}
		
		public void hideMore() {
			// Hiding uses INVISIBLE, so the panel keeps its space until the next onUpdate sets it
			// to GONE.
			layHandle.getView().setVisibility(View.INVISIBLE);
			mShowMorePosition = -1;
		}
	}
}
