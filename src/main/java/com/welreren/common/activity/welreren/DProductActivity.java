/*
 * Shows a scrolling list of adverts, loaded either for the keyword of a followed item passed in
 * the intent or for the device's current location when the "fromNearby" extra is set.
 * onLoadingView reads the extras and any saved list, and onLoadedView then either shows that saved
 * list or starts the first fetch. In nearby mode the first fetch waits for the location callback.
 * The first page replaces mBases, later pages are appended by the footer as the user scrolls, and
 * all rows are built from the shared mBases list.
 */
package com.welreren.common.activity.welreren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.data.CLocationData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataAdvertHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.base.IDLocationListener;
import com.welreren.common.ui.DProductUI;
import com.welreren.common.util.DLocationUtil;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

/**
 * The activity serves as its own list adapter delegate (row count and row creation), click
 * delegate and location listener.
 */
public class DProductActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate, IDLocationListener {

	/** UI **/
	private DProductUI mUI = new DProductUI();
	
	/** 关注首页信息 **/
	private DataFollowHome mFollowHome;
	
	/** 列表 **/
	private ArrayList<DataAdvertHome> mBases;
	
	/** 是否有更多数据 **/
	private boolean mHasMore;
	
	/** 是否查询附近的广告 **/
	private boolean mFromNearby;
	
	/** 加载更多 **/
	private DLoadMoreFooter mLoadMoreFooter = new DLoadMoreFooter();
	
	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);
		
		/** 加载更多 */
		mLoadMoreFooter = new DLoadMoreFooter();
		mLoadMoreFooter.create(this);
		// The footer sits below the last row, so its loading indicator appears at the end of the
		// list.
		mUI.listPublish.getView().addFooterView(mLoadMoreFooter.getContentView());
	}
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// mFollowHome is read only in keyword mode, but there both reload and loadMore dereference
		// it, so that mode needs the "followHome" extra.
		mFollowHome = getIntent().getParcelableExtra("followHome");
		mFromNearby = getIntent().getBooleanExtra("fromNearby", false);
		
		// On a first launch nothing is restored and mBases stays null, which is what makes
		// onLoadedView fetch from the network.
		if (savedInstanceState != null) {
			mBases = savedInstanceState.getParcelableArrayList("bases");
			mHasMore = savedInstanceState.getBoolean("hasMore");
		}
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		
		ListView listView = mUI.listPublish.getView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() { 
           @Override
           public void onScrollStateChanged(AbsListView view, int scrollState) { 
           }
   
           @Override
           public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
              // Fires when the last row is visible and the list is not at the top. With 10 rows
              // plus the footer, totalItemCount is 11, and first 3 plus visible 8 equals 11. A
              // short list that fits on screen keeps firstVisibleItem at 0 and never pages. The
              // listener fires repeatedly, and loadMore's mLoading guard drops the repeats.
              if ((firstVisibleItem + visibleItemCount) == totalItemCount && firstVisibleItem != 0) {
            	  mLoadMoreFooter.loadMore();
              }
           }
       });
		
		if (mBases == null) {
			// In nearby mode the fetch is deferred until onLocationReady, so the request uses a
			// fresh location.
			if (mFromNearby) {
				DLocationUtil.updateLocation(this, false, this);
			} else
				reload();
 		} else {
			loaded();
		}
	}
	
	/**
	 * 加载更多
	 *
	 */
	private class DLoadMoreFooter extends ASLayout {
		private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);
		private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);
		
		/** 是否加载中 **/
		private boolean mLoading;
		
		/**
		 * Does nothing without a first page, after the last page, or while a request is already
		 * running.
		 */
		public void loadMore() {
			if (!mHasMore || mBases == null || mBases.size() <= 0 || mLoading)
				return;
			
			// The flag is set before the request so scroll events return early until onSucceed or
			// onFailed clears it.
			mLoading = true;
			layLoading.getView().setVisibility(View.VISIBLE);
			DAction action = null;
			if (mFromNearby) {
				// The last loaded item's recId and adBalance act as the cursor for the next page.
				action = new DAction(DWelrerenProtocol.ADVERT_NEARBY_DETAIL, DLocationUtil.getLocationData(DProductActivity.this).getLocation(), "1", mBases.get(mBases.size() - 1).getCheckAdvertBase().getRecId(), mBases.get(mBases.size() - 1).getCheckAdvertBase().getAdBalance());
			} else {
				action = new DAction(DWelrerenProtocol.ADVERT_LISTEN_DETAIL, mFollowHome.getListenBase().getKeyword(), "1", mBases.get(mBases.size() - 1).getCheckAdvertBase().getRecId(), mBases.get(mBases.size() - 1).getCheckAdvertBase().getAdBalance());
			}
			DProductActivity.this.doAction(action, new ADActionListener(DProductActivity.this) {
				@Override
				protected void onSucceed(Object[] values) {
					layLoading.getView().setVisibility(View.GONE);
					mLoading = false;
					ArrayList<DataAdvertHome> list = (ArrayList<DataAdvertHome>) values[0];
					// Only a full page of 10 suggests more may follow. A page of 7 sets mHasMore
					// to false and stops paging.
					mHasMore = (list.size() >= 10);
					mBases.addAll(list);
					DProductActivity.this.mUI.listPublish.refresh(false);
				}

				@Override
				protected void onFailed(HttpLogicResult result) {
					// Any other failure leaves mHasMore unchanged, so a later scroll retries the
					// same page.
					layLoading.getView().setVisibility(View.GONE);
					mLoading = false;
					// 26: no more pages
					if (result != null && result.getErrorValue() == 26)
						mHasMore = false;
				}
			});
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
	}
	
	@Override
	public void onLocationReady(CLocationData data) {
		// The location fetched by DLocationUtil is read back inside reload through
		// getLocationData.
		reload();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saving the list and mHasMore lets rotation restore them without a refetch.
		outState.putParcelableArrayList("bases", mBases);
		outState.putBoolean("hasMore", mHasMore);
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public ASAdapterItem createAdapterItem(View view, int index, int type) {
		// index and type are ignored, so every row uses the same item class and layout.
		return new DProductItem();
	}
	
	public class DProductItem extends ASAdapterItem implements ISClickDelegate {
		private SUI mSUI = new SUI(R.layout.welreren_product_activity_item);
		private SViewTag<ImageView> imgHead = new SViewTag<ImageView>(R.id.img_head);
		private STextViewTag<TextView> mTextName = new STextViewTag<TextView>(R.id.text_keyword);
		private STextViewTag<TextView> mTextContent = new STextViewTag<TextView>(R.id.text_content);
		
		@Override
		protected void onUpdate(int pos) {
			// Rows hold no data of their own. Each update reads mBases at the row's position, so
			// the list must not shrink below a bound position.
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(imgHead.getView(), mBases.get(pos).getAdvertPhoto(), 50, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			mTextContent.setText(mBases.get(pos).getContent());
			mTextName.setText(mBases.get(pos).getKeyword());
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getContext(), DAdvertDetailActivity.class);
			intent.putExtra("titleText", mTextName.getText());
			// getPosition selects the item the row currently shows, which is passed to the detail
			// screen as a Parcelable.
			intent.putExtra("DataAdvertHome", (Parcelable) mBases.get(getPosition()));
			intent.putExtra("type", "1");
			DProductActivity.this.startActivity(intent);
		}
	}

	@Override
	public int getAdapterItemCount(View view) {
		// Before the first load completes mBases is null, so the list shows zero rows instead of
		// failing.
		return mBases == null ? 0 : mBases.size();
	}
	
	@Override
	public void onClick(View view) {
		// Only the title bar's left button is handled, and it closes the screen.
		if (mUI.btnLeft.is(view)) {
			finish();
		}
	}
	
	/**
	 * Fetches the first page, with empty cursor values in place of the recId and adBalance that
	 * loadMore sends.
	 */
	private void reload() {
		DAction action = null;
		if(mFromNearby) {
			action = new DAction(DWelrerenProtocol.ADVERT_NEARBY_DETAIL, DLocationUtil.getLocationData(this).getLocation(), "1", "", "");
		} else {
			action = new DAction(DWelrerenProtocol.ADVERT_LISTEN_DETAIL, mFollowHome.getListenBase().getKeyword(), "1", "", "");
		}
		doAction(action, new ADActionListener(this) {
			@Override
			public void onStart() {
				super.onStart();
				mUI.loading.getView().setVisibility(View.VISIBLE);
			}
			
			@Override
			protected void onSucceed(Object[] values) {
				// The result replaces the whole list, so a reload discards earlier pages.
				mBases = (ArrayList<DataAdvertHome>) values[0];
				mHasMore = (mBases.size() >= 10);
				mUI.loading.getView().setVisibility(View.GONE);
				loaded();
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
				mUI.loading.getView().setVisibility(View.GONE);
				// The full-screen loading indicator is hidden and the failed state is shown, and
				// mBases keeps its previous value.
				mUI.loadUI.loadFailed();
			}
		});
	}
	
	private void loaded() {
		mUI.loadUI.loaded();
		mUI.listPublish.refresh(false);
		// An empty or missing list switches to the "none" view, while the list is still refreshed
		// to zero rows.
		if (mBases == null || mBases.size() == 0) {
			mUI.showNone();
		}
	}
}
