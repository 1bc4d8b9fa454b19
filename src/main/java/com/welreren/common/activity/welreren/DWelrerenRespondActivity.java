/*
 * Shows the replies to one published post in a list. It loads them first through a cache action
 * and then from the network, and it fetches further pages as the user scrolls to the bottom.
 * mReplyListDisplay is shared state: the adapter delegate methods read it, reload replaces it, the
 * footer's loadMore extends it, and it is saved across recreation with the post and the paging
 * flag. Each row can expand a handle bar whose buttons blacklist or chat with the replier, and its
 * head opens their profile. After a successful network load the unread count is updated, a
 * broadcast is sent, and finish reports the outcome to the caller.
 */
package com.welreren.common.activity.welreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.data.CBlackListData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DContactsProtocol;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.fragment.DBlackNameFragment;
import com.welreren.common.ui.DWelrerenRespondUI;
import com.welreren.common.util.DCardUtil;
import com.welreren.common.util.DChatUtil;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DUserInfoActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.adapter.SListAdapter;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DWelrerenRespondActivity extends ADTitleActivity implements ISClickDelegate,
	ISListAdapterDelegate {

    private static final String TAG = DWelrerenRespondActivity.class.getSimpleName();

    private DWelrerenRespondUI mUI = new DWelrerenRespondUI();

    private DataPublishHome mWelrerenHome;
    private DataPublishDetail mWelrerenDetail;

    /**
     * Stays null until the first load, and the adapter then reports zero rows. Pages are appended
     * in order, so the last element's record id is the cursor for the next page.
     */
    private ArrayList<DataPublishReplyDetail> mReplyListDisplay;

    private DLoadMoreFooter mLoadMoreFooter;
    /**
     * True while a page request is in flight. It stops a second loadMore, and it also stops
     * reload's network result from replacing the list mid-paging.
     */
    private boolean mLoadMoreing;
    /**
     * Written by the scroll listener. Reload's network result only replaces the list while this is
     * 0, meaning the user is still at the top.
     */
    private int mFirstVisibleItem;
    private boolean mHasMore;
    /**
     * Set once the unread-count update succeeds. finish hands it back to the caller as the
     * "clearUnread" extra.
     */
    private boolean mClearUnread;
    private CBlackListData mBlackListData;
    private CSelfData mSelfData;

    @Override
    protected void onLoadingView(Bundle savedInstanceState) {
	super.onLoadingView(savedInstanceState);
	mBlackListData = ((DApplication) getApplication()).getBlackListData();
	mSelfData = ((DApplication) getApplication()).getSelfData();
	// On recreation the list and paging flag come from the bundle. mFirstVisibleItem is not saved,
	// so it stays at its default of 0.
	if (savedInstanceState != null) {
	    mWelrerenHome = savedInstanceState.getParcelable("welrerenHome");
	    mWelrerenDetail = savedInstanceState.getParcelable("welrerenDetail");
	    mReplyListDisplay = savedInstanceState.getParcelableArrayList("replyListDisplay");
	    mHasMore = savedInstanceState.getBoolean("hasMore");
	} else {
	    // A fresh start reads the post from the intent. reload dereferences mWelrerenDetail, so
	    // the caller must supply it.
	    mWelrerenDetail = getIntent().getParcelableExtra("welrerenDetail");
	    mWelrerenHome = getIntent().getParcelableExtra("welrerenHome");
	    mFirstVisibleItem = 0;
	    mHasMore = true;
	}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Keys must match those read back in onLoadingView.
	outState.putParcelable("welrerenHome", mWelrerenHome);
	outState.putParcelable("welrerenDetail", mWelrerenDetail);
	outState.putParcelableArrayList("replyListDisplay", mReplyListDisplay);
	outState.putBoolean("hasMore", mHasMore);
    }

    @Override
    protected void onBeforeBindDelegate(Bundle savedInstanceState) {
	super.onBeforeBindDelegate(savedInstanceState);
	// The footer is added before onLoadedView runs. With a footer present, the ListView wraps its
	// adapter in a HeaderViewListAdapter, and onLoadedView casts to that type.
	mLoadMoreFooter = new DLoadMoreFooter();
	mLoadMoreFooter.create(this);
	mUI.listRespond.getView().addFooterView(mLoadMoreFooter.getContentView());
    }

    @Override
    protected void onLoadedView(Bundle savedInstanceState) {
	super.onLoadedView(savedInstanceState);
	ListView listView = mUI.listRespond.getView();
	// Unwraps the adapter so rows can later be fetched as DRespondItem through getCurrentItem.
	mListAdapter = (SListAdapter) ((HeaderViewListAdapter) listView.getAdapter())
		.getWrappedAdapter();

	listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	    @Override
	    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
		    int totalItemCount) {
		// The footer counts in totalItemCount. Example: first=10, visible=5, total=15 triggers
		// loadMore. The firstVisibleItem check stops a list that fits entirely on screen from
		// paging on every scroll callback.
		if (((firstVisibleItem + visibleItemCount) == totalItemCount)
			&& (firstVisibleItem != 0)) {
		    mLoadMoreFooter.loadMore();
		}
		mFirstVisibleItem = firstVisibleItem;
	    }
	});

	listView.setOnTouchListener(new View.OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		// Dragging or lifting a finger collapses whichever row is expanded. The listener returns
		// false so the list still scrolls and receives clicks.
		if (event.getAction() == MotionEvent.ACTION_MOVE
			|| event.getAction() == MotionEvent.ACTION_UP) {
		    if (mShowMorePosition != -1) {
			DRespondItem item = (DRespondItem) mListAdapter.getCurrentItem(mShowMorePosition);
			if (item != null) {
			    item.hideMore();
			}
		    }
		}
		return false;
	    }
	});

	// A list restored from the bundle is shown at once, without any request.
	if (mReplyListDisplay == null) {
	    reload();
	} else {
	    loaded();
	}
    }

    @Override
    public void finish() {
	// The result is always RESULT_OK. It carries whether the unread count was cleared during this
	// visit.
	Intent intent = new Intent();
        intent.putExtra("clearUnread", mClearUnread);
        setResult(Activity.RESULT_OK, intent);
	super.finish();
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

    private class DLoadMoreFooter extends ASLayout {
	private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);
	private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);
	private SViewTag<ProgressBar> progressBar = new SViewTag<ProgressBar>(R.id.progress);
	private STextViewTag<TextView> layLoadingTextView = new STextViewTag<TextView>(
		R.id.loading_text);

	/**
	 * Waits one second, then hides the spinner. For error value 26 it shows the "no more" text for
	 * three further seconds before hiding the footer. mLoadMoreing stays true during those
	 * seconds, so loadMore is blocked. Any other failure hides the footer immediately and restores
	 * the spinner for the next attempt.
	 */
	private void loadEnd(final HttpLogicResult result) {
	    postRunnable(new Runnable() {
		@Override
		public void run() {
		    progressBar.getView().setVisibility(View.INVISIBLE);
		    if (result.getErrorValue() == 26) {
			mHasMore = false;

			layLoadingTextView.getView().setText(R.string.welreren_loading_no_more);
			postRunnable(new Runnable() {

			    @Override
			    public void run() {
				layLoading.getView().setVisibility(View.GONE);
				layLoadingTextView.getView().setText(R.string.welreren_load_more);
				mLoadMoreing = false;
			    }
			}, 3 * 1000);
		    } else {
			layLoading.getView().setVisibility(View.GONE);
			progressBar.getView().setVisibility(View.VISIBLE);
			mLoadMoreing = false;
		    }
		}
	    }, 1000);
	}

	public void loadMore() {
	    // Skips when paging has ended, when nothing is loaded yet (no cursor exists), or when a
	    // request is already running.
	    if ((!mHasMore) || (mReplyListDisplay == null)
		    || (mReplyListDisplay.size() <= 0) || mLoadMoreing) {
		return;
	    }

	    mLoadMoreing = true;
	    layLoading.getView().setVisibility(View.VISIBLE);

	    final String postId = mWelrerenDetail.getPublishBase().getPostId();
	    final String keyword = mWelrerenDetail.getKeyword();
	    // The record id of the last shown reply is the cursor. Example: if 20 replies are shown,
	    // the id of element 19 is sent.
	    long lastRecordId = mReplyListDisplay.get(mReplyListDisplay.size() - 1)
		    .getReplyEntry().getRecordId();
	    DAction action = new DAction(DWelrerenProtocol.GET_PUBLISH_REPLY_DETAIL_LIST,
		    postId, lastRecordId, keyword);
	    doAction(action, new ADActionListener(DWelrerenRespondActivity.this) {

		@Override
		protected void onSucceed(Object[] values) {
		    mLoadMoreing = false;

		    ArrayList<DataPublishReplyDetail> listDisplay = (ArrayList<DataPublishReplyDetail>) values[0];

		    // An empty page is handled like error value 26: paging stops and the "no more" text is
		    // shown.
		    if (listDisplay.size() == 0) {
			mHasMore = false;
			loadEnd(new HttpLogicResult(26));
		    } else {
			layLoading.getView().setVisibility(View.GONE);
			mHasMore = true;

			// New replies go after the existing ones. refresh(false) redraws the list without
			// resetting it.
			mReplyListDisplay.addAll(listDisplay);
			DWelrerenRespondActivity.this.mUI.listRespond.refresh(false);
		    }

		}

		@Override
		protected void onFailed(HttpLogicResult result) {
		    loadEnd(result);
		}
	    });
	}

	@Override
	protected void onCreate() {
	    new SUIHelper(this).initUI().initDelegate(this);
	}
    }

    private void reload() {
	final String postId = mWelrerenDetail.getPublishBase().getPostId();
	final String keyword = mWelrerenDetail.getKeyword();
	// -1L requests the first page, where loadMore passes the last record id instead. This cache
	// action lets something appear before the network answers.
	DAction action = new DAction(DWelrerenProtocol.GET_PUBLISH_REPLY_DETAIL_LIST_CACHE, postId, -1L, keyword);
	doAction(action, new ADActionListener(this) {

	    @Override
	    public void onStart() {
		super.onStart();

		mUI.loading.getView().setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected void onSucceed(Object[] values) {
		// The cached list is shown at once. Then the same query is sent to the network for the
		// current first page.
		mReplyListDisplay = (ArrayList<DataPublishReplyDetail>) values[0];
		loaded();

		DAction action = new DAction(DWelrerenProtocol.GET_PUBLISH_REPLY_DETAIL_LIST, postId, -1L, keyword);
		doAction(action, new ADActionListener(DWelrerenRespondActivity.this) {
		    @Override
		    protected void onSucceed(Object[] values) {
			mUI.loading.getView().setVisibility(View.GONE);
			// Replacing the list only when not paging and at the top avoids throwing away appended
			// pages or moving the view under the user. loaded() still runs either way to redraw.
			if (!mLoadMoreing && (mFirstVisibleItem == 0)) {
			    mReplyListDisplay = (ArrayList<DataPublishReplyDetail>) values[0];
			    mHasMore = true;
			    // The empty prompt appears only when the fresh network list has no replies.
			    if (mReplyListDisplay.size() == 0) {
				mUI.emptyPrompt.getView().setVisibility(View.VISIBLE);
			    }
			}
			loaded();

			//  清除未读
			DAction action = new DAction(DWelrerenProtocol.UPDATE_SELF_PUBLISH_UNREAD_COUNT, mWelrerenHome);
			doAction(action, new ADActionListener(DWelrerenRespondActivity.this) {
			    @Override
			    protected void onSucceed(Object[] values) {
				// The broadcast carries the post so other screens can drop its unread mark.
				// mClearUnread is what finish reports.
				mClearUnread = true;
			        Intent intent = new Intent();
			        intent.putExtra("welrerenHome", mWelrerenHome);
			        intent.setAction("android.intent.action.publish.clearUnread");
			        sendBroadcast(intent);
			    }

			    @Override
			    protected void onFailed(HttpLogicResult result) {
			    }
			});
		    }

		    @Override
		    protected void onFailed(HttpLogicResult result) {
			mUI.loading.getView().setVisibility(View.GONE);
			// For error value 26 the cached list is discarded and the empty prompt shown. Other
			// failures leave the cached replies visible.
			if (result.getErrorValue() == 26) {
			    mHasMore = false;
			    mReplyListDisplay.clear();
			    mUI.listRespond.refresh(false);
			    mUI.emptyPrompt.getView().setVisibility(View.VISIBLE);
			}
		    }

		});
	    }

	});
    }

    /**
     * Ends the loading state of loadUI and redraws the rows from mReplyListDisplay.
     */
    private void loaded() {
	mUI.loadUI.loaded();
	mUI.listRespond.refresh(false);
    }

    /**
     * Position of the single expanded row, or -1 when none is expanded. showMore and hideMore are
     * the only writers inside the rows, and the touch listener clears it through hideMore.
     */
    private int mShowMorePosition = -1;
    private SListAdapter mListAdapter;

    public class DRespondItem extends ASAdapterItem implements ISClickDelegate {
	private SUI mUI = new SUI(R.layout.welreren_publish_respond_activity_item);
	private SViewTag<ImageButton> mPlus = new SViewTag<ImageButton>(R.id.btn_plus);
	private SViewTag<View> mLayHandle = new SViewTag<View>(R.id.lay_handle);
	private SViewTag<ImageButton> mBtnHead = new SViewTag<ImageButton>(R.id.btnHead);
	private STextViewTag<TextView> mTextName = new STextViewTag<TextView>(R.id.text_name);
	private STextViewTag<TextView> mTextTime = new STextViewTag<TextView>(R.id.text_time);
	private STextViewTag<TextView> mTextCity = new STextViewTag<TextView>(R.id.text_city);
	private STextViewTag<TextView> mTextSex = new STextViewTag<TextView>(R.id.text_sex);
	private STextViewTag<TextView> mTextContent = new STextViewTag<TextView>(
		R.id.text_content);
	private SViewTag<Button> mBtnBlackList = new SViewTag<Button>(R.id.btn_blackList);
	private SViewTag<Button> mBtnContact = new SViewTag<Button>(R.id.btn_contact);

	private DataPublishReplyDetail mReplyDetail;

	@Override
	protected void onUpdate(int position) {
	    // Positions index straight into mReplyListDisplay, because the footer is not among the
	    // adapter's own items.
	    DataPublishReplyDetail reply = mReplyListDisplay.get(position);
	    DataCardXmlInfo userInfo = reply.getCardXmlInfo();
	    mTextName.setText(DCardUtil.getDisplayName(userInfo));

	    VBitmapLoader bitmapLoader = VBitmapLoader
		    .getCommonLoader(DWelrerenRespondActivity.this.getApplicationContext());
	    bitmapLoader.loadBitmap(mBtnHead.getView(), userInfo.getHeadThumbUrl(), 50,
		    R.drawable.callga_user_default_head, R.drawable.callga_user_default_head);
	    mTextCity.setText(userInfo.getArea());
	    mTextSex.setText(userInfo.getSex());
	    mTextContent.setText(reply.getReplyContent());

	    // The relative time text is recomputed only when this reused row is bound to a different
	    // reply, as judged by equals.
	    if (mReplyDetail == null || !mReplyDetail.equals(reply)) {
		mReplyDetail = reply;
		mTextTime.setText(DTimerUtil.getDistanceTimeByDay(DWelrerenRespondActivity.this,
			reply.getReplyEntry().getReplyTime(), getCurSystemTime()));
	    }

	    // Rows are recycled, so the handle bar's visibility must be reset from mShowMorePosition
	    // on every bind.
	    if (position == mShowMorePosition) {
		mLayHandle.getView().setVisibility(View.VISIBLE);
	    } else {
		mLayHandle.getView().setVisibility(View.INVISIBLE);
	    }
	}

	@Override
	protected void onCreate() {
	    new SUIHelper(this).initUI().initDelegate(this);
	}

	@Override
	public void onClick(View view) {
	    // Tapping the row body collapses the expanded row, whether that is this one or another. It
	    // never expands anything.
	    if (getContentView() == view) {
		if (getPosition() == mShowMorePosition) {
		    hideMore();
		} else {
		    if (mShowMorePosition != -1) {
			DRespondItem item = (DRespondItem) mListAdapter
				.getCurrentItem(mShowMorePosition);
			if (item != null) {
			    item.hideMore();
			}
		    }
		}
	    } else if (mPlus.is(view)) {
		// The plus button toggles this row. Opening it first collapses any other expanded row, so
		// at most one stays open.
		if (getPosition() == mShowMorePosition) {
		    hideMore();
		} else {
		    if (mShowMorePosition != -1) {
			DRespondItem item = (DRespondItem) mListAdapter
				.getCurrentItem(mShowMorePosition);
			if (item != null) {
			    item.hideMore();
			}
		    }
		    showMore();
		}
	    } else if (mBtnBlackList.is(view)) {
		hideMore();
		// Replies by the user themself, or by someone already blacklisted, get a toast instead of
		// the blacklist dialog. Identity is compared by card.
		DataCardXmlInfo userInfo = mReplyListDisplay.get(getPosition()).getCardXmlInfo();
		if (userInfo.getCard().equals(mSelfData.getSelf().getCard())) {
		    showToast(R.string.welreren_this_self);
		} else if (mBlackListData.getBlackList().isBlack(userInfo)) {
		    showToast(R.string.welreren_already_blacklist);
		} else {
    		    DBlackNameFragment blacklistFragment = new DBlackNameFragment();
    		    Bundle bundle = new Bundle();
    		    bundle.putParcelable("reply", mReplyListDisplay.get(getPosition()));
    		    blacklistFragment.setArguments(bundle);

    		    // The fragment is laid over the whole content view. onBackKeyClick removes it if
    		    // it is visible.
    		    getSupportFragmentManager().beginTransaction()
    			    .add(android.R.id.content, blacklistFragment).commit();
		}
	    } else if (mBtnContact.is(view)) {
		hideMore();
		DataCardXmlInfo userInfo = mReplyListDisplay.get(getPosition()).getCardXmlInfo();
		// The same self and blacklist checks as the blacklist button come before opening a chat
		// with the replier.
		if (userInfo.getCard().equals(mSelfData.getSelf().getCard())) {
		    showToast(R.string.welreren_this_self);
		} else if (mBlackListData.getBlackList().isBlack(userInfo)) {
		    showToast(R.string.welreren_already_blacklist);
		} else {
		    Intent intent = new Intent(getBaseContext(), DChatActivity.class);
		    intent.putExtra("user_info", userInfo);
		    startActivity(intent);
		}
	    } else if (mBtnHead.is(view)) {
		hideMore();
		DataCardXmlInfo userInfo = mReplyListDisplay.get(getPosition()).getCardXmlInfo();
		// This looks up the self data again from the application rather than using the field.
		// Tapping one's own head only shows a toast.
		CSelfData mSelfData = ((DApplication) getApplication()).getSelfData();
		if (userInfo.getCard().equals(mSelfData.getSelf().getCard())) {
		    showToast(R.string.welreren_oneself);
		} else {
		    DUserInfoActivityUtil.startActivity(DWelrerenRespondActivity.this, userInfo);
		}
	    }
	}

	/**
	 * Shows this row's handle bar and records its position as the one expanded row.
	 */
	public void showMore() {
	    mLayHandle.getView().setVisibility(View.VISIBLE);
	    mShowMorePosition = getPosition();
	}

	/**
	 * Hides the bar and clears the shared position, even if this row was not the expanded one.
	 */
	public void hideMore() {
	    mLayHandle.getView().setVisibility(View.INVISIBLE);
	    mShowMorePosition = -1;
	}
    }

    @Override
    public ASAdapterItem createAdapterItem(View view, int position, int viewType) {
	return new DRespondItem();
    }

    @Override
    public int getAdapterItemCount(View view) {
	// A null list counts as empty, so the adapter can bind before any load finishes.
	return mReplyListDisplay == null ? 0 : mReplyListDisplay.size();
    }

    /**
     * Blacklists the replier behind a wait dialog. On success it clears the local chat history
     * with that card. A failure with error value 24 is handled the same way and also redraws the
     * list; other failures go to the default handler.
     */
    public void addBlackList(final DataPublishReplyDetail reply) {
	DAction action = new DAction(DContactsProtocol.CONTACTS_BLACK, reply.getCardXmlInfo());
	doAction(action, new ADWaitDialogListener(DWelrerenRespondActivity.this) {

	    @Override
	    protected void onSucceed(Object[] values) {
		DChatUtil.clearMessageRecord(DWelrerenRespondActivity.this, reply.getCardXmlInfo().getCard());
	    }

	    @Override
	    protected void onFailed(HttpLogicResult result) {
		if ((result != null) && (result.getErrorValue() == 24)) {
		    DChatUtil.clearMessageRecord(DWelrerenRespondActivity.this, reply.getCardXmlInfo().getCard());
		    mUI.listRespond.refresh(false);
		} else {
		    super.onFailed(result);
		}
	    }
	});
    }

    @Override
    protected boolean onBackKeyClick() {
	// The back key first removes a visible blacklist fragment and consumes the event. Only when no
	// such fragment is showing does it fall through to the default back handling.
	List<Fragment> fragments = getSupportFragmentManager().getFragments();
	if (fragments != null && fragments.size() > 0) {
	    for (Fragment fragment : fragments) {
		if (fragment instanceof DBlackNameFragment && fragment.isVisible()) {
		    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		    return true;
		}
	    }
	}

	return super.onBackKeyClick();
    }
}
