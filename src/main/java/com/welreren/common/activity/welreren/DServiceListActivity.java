/*
 * Shows a scrolling list of adverts requested with type "2". The adverts are picked either by the
 * keyword of the followed item passed in the "followHome" extra, or, when the "fromNearby" extra
 * is true, by the device location after a location update. reload fetches the first page, and the
 * footer's loadMore appends later pages when the list reaches its end; each later request sends
 * the last loaded advert's rec id and ad balance as a cursor. The activity, its rows and the
 * footer all share the list and the has-more flag, which are saved in the instance state so a
 * recreated screen shows them without a new request.
 */
package com.welreren.common.activity.welreren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.welreren.common.ui.DServiceListUI;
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
 * 服务的列表
 * 
 *
 */
public class DServiceListActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate{
	
	/**
	 * Loaded adverts in display order. It stays null until the first page arrives, and rows index
	 * into it by list position.
	 */
	private ArrayList<DataAdvertHome> mBases;
	private DServiceListUI mUI = new DServiceListUI();
	private DLoadMoreFooter mLoadMoreFooter = new DLoadMoreFooter();
	private DataFollowHome mFollowHome;
	/**
	 * True when the last page received held 10 or more adverts; loadMore starts nothing while it
	 * is false.
	 */
	private boolean mHasMore;
	/**
	 * Chooses between the location-based and the keyword-based request, for the first page and for
	 * every later page.
	 */
	private boolean mFromNearby;
	

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);
		mLoadMoreFooter = new DLoadMoreFooter();
		mLoadMoreFooter.create(this);
		// The footer row carries the spinner shown while a later page is requested, and it counts
		// in the totalItemCount that the scroll check below compares against.
		mUI.listService.getView().addFooterView(mLoadMoreFooter.getContentView());
	}
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mFollowHome = getIntent().getParcelableExtra("followHome");
		mFromNearby = getIntent().getBooleanExtra("fromNearby", false);
		// On recreation the saved list and flag come back here, so onLoadedView finds mBases
		// non-null and skips the network request.
		if (savedInstanceState != null) {
			mBases = savedInstanceState.getParcelableArrayList("bases");
			mHasMore = savedInstanceState.getBoolean("hasMore");
		}	
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		ListView listView = mUI.listService.getView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last visible row is the last row, footer included; for example,
				// first 5 plus 6 visible equals a total of 11. This can also hold right after
				// layout, so loadMore's own guards decide whether a request really starts.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					mLoadMoreFooter.loadMore();
	        	}
				
			}
		});
		
		if (mBases == null) {
			if (mFromNearby) {
				// The location is refreshed first because reload reads the current location data
				// to build the nearby request.
				DLocationUtil.updateLocation(this, false, new IDLocationListener() {
					
					@Override
					public void onLocationReady(CLocationData locationData) {
						reload();
					}
				});
			}
			else {
				reload();
			}
		} else {
			// A restored list only needs its views refreshed.
			loaded();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("bases", mBases);
		outState.putBoolean("hasMore", mHasMore);
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int itemViewType, int position) {
		return new DServiceItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		// With nothing loaded the list has zero advert rows and shows only the footer.
		return (mBases==null ? 0 : mBases.size());
	}
	
	private void reload() {
		DAction action;
		if (mFromNearby) {
			// Empty cursor strings ask for the first page; loadMore passes the last advert's rec
			// id and ad balance instead.
			action = new DAction(DWelrerenProtocol.ADVERT_NEARBY_DETAIL, DLocationUtil.getLocationData(this).getLocation(), "2", "", "");
		}
		else {
			action = new DAction(DWelrerenProtocol.ADVERT_LISTEN_DETAIL, mFollowHome.getListenBase().getKeyword(), "2", "", "");
		}
		doAction(action, new ADActionListener(this) {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected void onSucceed(Object[] values) {
				mBases = (ArrayList<DataAdvertHome>) values[0];
				// A page of 10 or more suggests more may follow: 10 items gives true, 7 gives
				// false.
				mHasMore = (mBases.size() >= 10);
				mUI.loading.getView().setVisibility(View.GONE);
				loaded();
			}
			@Override
			protected void onFailed(HttpLogicResult result) {
				mUI.loading.getView().setVisibility(View.GONE);
				// mBases stays null here, so the list keeps showing no advert rows.
				mUI.loadUI.loadFailed();
			}			
		});
	}
	
	/**
	 * Marks loading as done, redraws the rows from mBases, and switches to the empty view when
	 * nothing came back.
	 */
	private void loaded() {
		mUI.loadUI.loaded();
		mUI.listService.refresh(false);
		
		if (mBases==null || mBases.size()==0) {
			mUI.showNone();
		}
	}
	
	/**
	 * One advert row; its views come from the item layout and are filled again from mBases on each
	 * update.
	 */
	private class DServiceItem extends ASAdapterItem implements ISClickDelegate {
		
		private SUI mSUI = new SUI(R.layout.welreren_service_activity_item);
		private SViewTag<ImageView> imgHead = new SViewTag<ImageView>(R.id.img_head);
		private STextViewTag<TextView> mTextName = new STextViewTag<TextView>(R.id.text_keyword);
		private STextViewTag<TextView> mTextContent = new STextViewTag<TextView>(R.id.text_content);

		@Override
		protected void onUpdate(int position) {
			VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(imgHead.getView(), mBases.get(position).getAdvertPhoto(), 50, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
			mTextContent.setText(mBases.get(position).getContent());
			mTextName.setText(mBases.get(position).getKeyword());
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			// The detail screen receives the shown keyword as its title, the whole advert, and the
			// same type "2" used by the list requests.
			Intent intent = new Intent(getContext(),DAdvertDetailActivity.class);
			intent.putExtra("titleText", mTextName.getText());
			intent.putExtra("DataAdvertHome", mBases.get(getPosition()));
			intent.putExtra("type", "2");
			DServiceListActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Footer row holding the loading indicator and the request logic for later pages.
	 */
	private class DLoadMoreFooter extends ASLayout {
		
		private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);
		private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);;
		/**
		 * Set while a later-page request is pending and cleared by both callbacks.
		 */
		private boolean mLoading;
		
		public void loadMore() {
			// mLoading stops repeated scroll callbacks from starting a second request while one is
			// pending; a failed request clears it so a later scroll can try again.
			if (mHasMore && mBases!=null && mBases.size()>0 && !mLoading) {
				mLoading = true;
				layLoading.getView().setVisibility(View.VISIBLE);
				DAction action;
				if (mFromNearby) {
					// The cursor is taken from the last advert loaded so far; after a first page
					// of 10, it is the values of item 9.
					action = new DAction(DWelrerenProtocol.ADVERT_NEARBY_DETAIL, DLocationUtil.getLocationData(DServiceListActivity.this).getLocation(), "2", mBases.get(mBases.size()-1).getCheckAdvertBase().getRecId(), mBases.get(mBases.size()-1).getCheckAdvertBase().getAdBalance());
				}
				else {
					action = new DAction(DWelrerenProtocol.ADVERT_LISTEN_DETAIL, mFollowHome.getListenBase().getKeyword(), "2", mBases.get(mBases.size()-1).getCheckAdvertBase().getRecId(), mBases.get(mBases.size()-1).getCheckAdvertBase().getAdBalance());
				}
				DServiceListActivity.this.doAction(action, new ADActionListener(DServiceListActivity.this) {

					@SuppressWarnings("unchecked")
					@Override
					protected void onSucceed(Object[] values) {
						layLoading.getView().setVisibility(View.GONE);
						mLoading = false;
						ArrayList<DataAdvertHome> bases = (ArrayList<DataAdvertHome>) values[0];
						mHasMore = (bases.size() >= 10);
						// New adverts are appended, so rows already on screen keep their
						// positions.
						mBases.addAll(bases);
						DServiceListActivity.this.mUI.listService.refresh(false);
					}
					@Override
					protected void onFailed(HttpLogicResult result) {
						layLoading.getView().setVisibility(View.GONE);
						mLoading = false;
						// 26: no more pages
						if (result != null && result.getErrorValue() == 26)
							mHasMore = false;
					}
				});
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
		
	}

}
