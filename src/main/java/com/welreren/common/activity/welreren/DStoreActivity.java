/*
 * Shows a scrolling list of adverts requested with type "3". The adverts are picked by the keyword
 * of the followed item from the "followHome" extra, or, when "fromNearby" is true, by the device
 * location. The activity listens for the location itself, and reload then fetches the first page.
 * Later pages are appended by the footer when the list is scrolled to its end, using the last
 * loaded advert as a cursor. The list and the has-more flag are shared by the activity, its rows
 * and the footer, and survive recreation through the instance state.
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
import com.welreren.common.ui.DStoreUI;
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

public class DStoreActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate, IDLocationListener{
	
	/**
	 * Loaded adverts in display order; null until the first page arrives, and rows read it by list
	 * position.
	 */
	private ArrayList<DataAdvertHome> mBases;
	private DStoreUI mUI = new DStoreUI();
	private DLoadMoreFooter mLoadMoreFooter = new DLoadMoreFooter();
	private DataFollowHome mFollowHome;
	/**
	 * True when the last page held 10 or more adverts; while false, scrolling to the end starts no
	 * request.
	 */
	private boolean mHasMore;
	/**
	 * Selects the nearby or keyword request for both the first and the later pages.
	 */
	private boolean mFromNearby;
	

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
		super.onBeforeBindDelegate(savedInstanceState);
		mLoadMoreFooter = new DLoadMoreFooter();
		mLoadMoreFooter.create(this);
		// The footer shows the spinner for later pages and counts in totalItemCount, which the
		// scroll check compares against.
		mUI.listStore.getView().addFooterView(mLoadMoreFooter.getContentView());
	}
	
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		mFollowHome = getIntent().getParcelableExtra("followHome");
		mFromNearby = getIntent().getBooleanExtra("fromNearby", false);
		// Restored data makes onLoadedView skip the first network request.
		if (savedInstanceState != null) {
			mBases = savedInstanceState.getParcelableArrayList("bases");
			mHasMore = savedInstanceState.getBoolean("hasMore");
		}
		
	}
	
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		ListView listView = mUI.listStore.getView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Holds when the last visible row is the last row, footer included; for example,
				// first 3 plus 8 visible equals a total of 11. It may also hold on a short list
				// right after layout, so loadMore checks its own conditions.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					mLoadMoreFooter.loadMore();
	        	}
				
			}
		});
		
		
		if (mBases == null) {
			if (mFromNearby) {
				// This activity is the listener, so onLocationReady below starts the first request
				// once the location is updated.
				DLocationUtil.updateLocation(this, false, this);
			} else {
				reload();
			}
		} else {
			// Only the views are refreshed for a restored list.
			loaded();
		}
	}
	
	@Override
	public void onLocationReady(CLocationData locationData) {
		// reload reads the freshly updated location when mFromNearby is set.
		reload();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("bases", mBases);
		outState.putBoolean("hasMore", mHasMore);
	}
	
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View view, int itemViewType, int position) {
		return new DStoreItem();
	}

	@Override
	public int getAdapterItemCount(View view) {
		// Zero advert rows until a page has loaded.
		return (mBases==null ? 0 : mBases.size());
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		}
	}
	
	private void reload() {
		DAction action;
		if (mFromNearby) {
			// Empty cursor strings request the first page.
			action = new DAction(DWelrerenProtocol.ADVERT_NEARBY_DETAIL, DLocationUtil.getLocationData(this).getLocation(), "3", "", "");
		}
		else {
			action = new DAction(DWelrerenProtocol.ADVERT_LISTEN_DETAIL, mFollowHome.getListenBase().getKeyword(), "3", "", "");
		}
		doAction(action, new ADActionListener(this) {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			protected void onSucceed(Object[] values) {
				mUI.loading.getView().setVisibility(View.GONE);
				mBases = (ArrayList<DataAdvertHome>) values[0];
				// A page of 10 or more leaves paging on; a page of 4 turns it off.
				mHasMore = (mBases.size() >= 10);
				loaded();
			}
			@Override
			protected void onFailed(HttpLogicResult result) {
				mUI.loading.getView().setVisibility(View.GONE);
				// On failure mBases stays null and no advert rows are shown.
				mUI.loadUI.loadFailed();
			}			
		});
	}
	
	/**
	 * Ends the loading state and redraws the rows from mBases, showing the empty view when no
	 * adverts came back.
	 */
	private void loaded() {
		mUI.loadUI.loaded();
		mUI.listStore.refresh(false);
		
		if (mBases==null || mBases.size()==0) {
			mUI.showNone();
		}
	}
	
	/**
	 * Row for one advert, filled from mBases at its position on each update.
	 */
	public class DStoreItem extends ASAdapterItem implements ISClickDelegate {
		
		private SUI mSUI = new SUI(R.layout.welreren_store_activity_item);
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
			// The detail screen gets the row's keyword as its title, the advert itself, and type
			// "3", matching the list requests.
			Intent intent = new Intent(getContext(),DAdvertDetailActivity.class);
			intent.putExtra("titleText", mTextName.getText());
			intent.putExtra("DataAdvertHome", mBases.get(getPosition()));
			intent.putExtra("type", "3");
			DStoreActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Footer holding the loading indicator and the requests for later pages.
	 */
	private class DLoadMoreFooter extends ASLayout {
		
		private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);
		private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);;
		/**
		 * Prevents overlapping later-page requests while one is pending.
		 */
		private boolean mLoading;
		
		public void loadMore() {
			// Needs a non-empty list for the cursor; mLoading is cleared when the request succeeds
			// or fails.
			if (mHasMore && mBases!=null && mBases.size()>0 && !mLoading) {
				mLoading = true;
				layLoading.getView().setVisibility(View.VISIBLE);
				DAction action;
				if (mFromNearby) {
					// The cursor is the rec id and ad balance of the last advert loaded; with 20
					// loaded, item 19 supplies them.
					action = new DAction(DWelrerenProtocol.ADVERT_NEARBY_DETAIL, DLocationUtil.getLocationData(DStoreActivity.this).getLocation(), "3", mBases.get(mBases.size()-1).getCheckAdvertBase().getRecId(), mBases.get(mBases.size()-1).getCheckAdvertBase().getAdBalance());
				}
				else {
					action = new DAction(DWelrerenProtocol.ADVERT_LISTEN_DETAIL, mFollowHome.getListenBase().getKeyword(), "3", mBases.get(mBases.size()-1).getCheckAdvertBase().getRecId(), mBases.get(mBases.size()-1).getCheckAdvertBase().getAdBalance());
				}
				DStoreActivity.this.doAction(action, new ADActionListener(DStoreActivity.this) {

					@SuppressWarnings("unchecked")
					@Override
					protected void onSucceed(Object[] values) {
						layLoading.getView().setVisibility(View.GONE);
						mLoading = false;
						ArrayList<DataAdvertHome> bases = (ArrayList<DataAdvertHome>) values[0];
						mHasMore = (bases.size() >= 10);
						// Appending keeps the positions of rows already shown.
						mBases.addAll(bases);
						DStoreActivity.this.mUI.listStore.refresh(false);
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
