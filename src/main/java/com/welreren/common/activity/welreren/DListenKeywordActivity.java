/*
 * Shows a scrolling list of posts either for one followed keyword or, when opened with the nearby
 * flag, for a location, plus three count badges for goods, services and shops. Startup reads the
 * intent or the saved bundle, adds a load-more footer, then fills the list from a local cache
 * before replacing it with a server request. Scrolling to the bottom asks the footer to fetch the
 * next page after the last shown record id. The activity, the footer and every row item share
 * mPublishDetails as the adapter's data and mShowMorePosition as the one row whose action bar is
 * open.
 */
package com.welreren.common.activity.welreren;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.base.data.CLocationData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataAdvertBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.access.welreren.CWelrerenKeywordCache;
import com.welreren.base.service.access.welreren.CWelrerenLocationCache;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DStaticsticsProtocol;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.fragment.DCancelFragment;
import com.welreren.common.fragment.DDClickFragment;
import com.welreren.common.ui.DListenKeywordUI;
import com.welreren.common.util.DCardUtil;
import com.welreren.common.util.DTimerUtil;
import com.welreren.common.util.DUserInfoActivityUtil;
import com.welreren.common.view.DSquareImageButtonView;
import com.welreren.common.view.DViewConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.ASLayout;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.adapter.SListAdapter;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.utils.base.VStringUtil;

/**
 * 版块详细
 */
public class DListenKeywordActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate
{
    /*View绑定类*/
    private DListenKeywordUI mUI = new DListenKeywordUI();
    private final String TAG = DListenKeywordActivity.class.getName();

    /*	用户数据*/
    private CSelfData mSelfData;

    /*	关注版块数据*/
    private DataFollowHome mFollowHome;

    /*	是否从地区进入*/
    private boolean mFromNearby;

    /*	发表内容列表*/
    private ArrayList<DataPublishDetail> mPublishDetails;

    /*	当前定位数据*/
    private CLocationData mLocationData;

    /**
     * Unwrapped list adapter, taken from the ListView in onLoadedView; rows use it to find the
     * item at the open position so they can close its bar.
     */
    private SListAdapter mListAdapter;
    /**
     * Count entries for the three badges; null means not yet requested, while an empty list is
     * what a failed request leaves behind.
     */
    private ArrayList<DataAdvertBase> mAdvertList;

    /*	是否还有更多数据*/
    private boolean mHasMore;

    /**
     * Runs before the views are bound. A fresh start takes the keyword data and the nearby flag
     * from the intent, while a recreated activity reads the same keys back from the bundle written
     * in onSaveInstanceState.
     */
    @Override
    protected void onLoadingView(Bundle savedInstanceState)
    {
        super.onLoadingView(savedInstanceState);
        mSelfData = ((DApplication) getApplication()).getSelfData();
        if (null == savedInstanceState)
        {
            mFollowHome = getIntent().getParcelableExtra("followHome");
            mFromNearby = getIntent().getBooleanExtra("fromNearby", false);
            // The location extra is read only for nearby entry, so mLocationData stays null on the
            // keyword path; every later use of it sits behind a mFromNearby check.
            if (mFromNearby)
            {
                mLocationData = getIntent().getParcelableExtra("location");
            }
            // Paging starts enabled only when the keyword has more than ten posts: a post count of
            // 12 gives true, 10 gives false. This reads mFollowHome on the nearby path too, so the
            // intent must carry followHome in both modes.
            mHasMore = mFollowHome.getListenBase().getPostCount() > 10;
        }
        else
        {
            SLogger.v(TAG, "DListenKeywordActivity:onLoadingView");
            mFollowHome = savedInstanceState.getParcelable("followHome");
            mFromNearby = savedInstanceState.getBoolean("fromNearby");
            // A restored list makes onLoadedView skip the network load, because mPublishDetails is
            // no longer null.
            mPublishDetails = savedInstanceState.getParcelableArrayList("publishDetails");
            mLocationData = savedInstanceState.getParcelable("location");
            mAdvertList = savedInstanceState.getParcelableArrayList("advert");
            mHasMore = savedInstanceState.getBoolean("hasMore");
        }
    }
    

    /**
     * Adding the footer makes the ListView wrap its adapter in a HeaderViewListAdapter, which the
     * cast in onLoadedView relies on.
     */
    @Override
    protected void onBeforeBindDelegate(Bundle savedInstanceState)
    {
        super.onBeforeBindDelegate(savedInstanceState);
        // Replaces the field's initial instance with one created against this activity; the scroll
        // listener calls this one.
        mLoadMoreFooter = new DLoadMoreFooter();
        mLoadMoreFooter.create(this);
        mUI.listListen.getView().addFooterView(mLoadMoreFooter.getContentView());
    }
    

    /**
     * Initial instance, replaced in onBeforeBindDelegate before the list is shown.
     */
    private DLoadMoreFooter mLoadMoreFooter = new DLoadMoreFooter();

    /**
     * 加载更多的层
     */
    private class DLoadMoreFooter extends ASLayout
    {
        /**
         * Views of the footer layout, bound by SUIHelper in onCreate: the loading area, its
         * progress spinner and its status text.
         */
        private SUI mUI = new SUI(R.layout.welreren_publish_load_more_layout);

        private SViewTag<View> layLoading = new SViewTag<View>(R.id.layLoading);

        private SViewTag<ProgressBar> progressBar = new SViewTag<ProgressBar>(R.id.progress);

        private STextViewTag<TextView> layLoadingTextView = new STextViewTag<TextView>(R.id.loading_text);

        @Override
        protected void onCreate()
        {
            new SUIHelper(this).initUI().initDelegate(this);
        }

        /**
         * 加载完成，转圈圈的消失
         */
        public void loadEnd(final HttpLogicResult result)
        {
            //用于显示错误信息
            postRunnable(new Runnable()
            {
                // Runs one second after the request ends and puts a message in the footer.
                // mLoading stays true until the second delayed step, so no new page is requested
                // for about four seconds.
                public void run()
                {
                    progressBar.getView().setVisibility(View.INVISIBLE);
                    // Error value 26, which loadMore also produces itself when a page comes back
                    // empty, is treated as the end of the list and turns paging off. Any other
                    // value leaves paging on, so the next scroll to the bottom retries.
                    if (result.getErrorValue() == 26)//没有更多数据的错误
                    {
                        mHasMore = false;
                        layLoadingTextView.getView().setText(R.string.welreren_loading_no_more);
                        // After three more seconds the footer returns to idle: the area is hidden,
                        // the spinner is made visible again for the next load, the default text is
                        // restored and mLoading is cleared.
                        postRunnable(new Runnable()
                        {//延迟后显示原始信息
                            public void run()
                            {
                                layLoading.getView().setVisibility(View.GONE);
                                layLoadingTextView.getView().setText(R.string.welreren_load_more);
                                layLoadingTextView.getView().setVisibility(View.VISIBLE);
                                progressBar.getView().setVisibility(View.VISIBLE);
                                mLoading = false;
                            }
                        }, 3000);
                    }
                    else
                    {
                        mHasMore = true;
                        layLoadingTextView.getView().setText(R.string.dropost_load_error);
                        // Same reset as the no-more branch, so a failed page can be retried once
                        // the error text has shown for three seconds.
                        postRunnable(new Runnable()
                        {
                            public void run()
                            {
                                layLoading.getView().setVisibility(View.GONE);
                                layLoadingTextView.getView().setText(R.string.welreren_load_more);
                                layLoadingTextView.getView().setVisibility(View.VISIBLE);
                                progressBar.getView().setVisibility(View.VISIBLE);
                                mLoading = false;
                            }
                        }, 3000);
                    }
                }
            }, 1000);
        }

        /*
         * 是否正在加载
         */
        private boolean mLoading;

        /**
         * 加载更多的数据
         */
        public void loadMore()
        {
            // Loads only when paging is on, a first page exists to supply the cursor and no
            // request is in flight. A null or empty list therefore never pages, even while
            // mHasMore is true.
            if (mHasMore && null != mPublishDetails && mPublishDetails.size() > 0 && !mLoading)
            {
                // Set before the request so that repeated scroll callbacks at the bottom do not
                // start a second fetch.
                mLoading = true;
                layLoading.getView().setVisibility(View.VISIBLE);
                // The last shown post's record id is the cursor for the next page; the first load
                // in reload() passes -1 in this place instead.
                DataPublishDetail data = mPublishDetails.get(mPublishDetails.size() - 1);
                DAction action;
                if (mFromNearby)//根据是否是从附近进入
                {
                    action = new DAction(DWelrerenProtocol.GET_LOCATION_PUBLISH_LIST, mLocationData.getLocation(), data.getPublishBase().getRecordId());
                }
                else
                {
                    // Keyword paging sends the same post count and follow id as reload(); nearby
                    // paging keys only on the location.
                    action = new DAction(DWelrerenProtocol.GET_PUBLISH_CONTENT_LIST_BY_KEYWORD, mFollowHome.getListenBase().getKeyword(), data.getPublishBase().getRecordId(),
                            mFollowHome.getListenBase().getPostCount(), mFollowHome.getListenBase().getFollowId());
                }
                doAction(action, new ADActionListener(DListenKeywordActivity.this)
                {

                    @Override
                    protected void onSucceed(Object[] values)
                    {
                        // An empty page is turned into error 26, so loadEnd shows the no-more text
                        // and disables paging.
                        ArrayList<DataPublishDetail> list = (ArrayList<DataPublishDetail>) values[0];
                        if (list.size() == 0)
                        {
                            loadEnd(new HttpLogicResult(26));
                        }
                        else
                        {
                            // New posts are appended to the shared list and the rows are redrawn;
                            // the footer is hidden at once, without the delayed message that
                            // loadEnd shows.
                            mPublishDetails.addAll(list);
                            DListenKeywordActivity.this.mUI.listListen.refresh(false);
                            layLoading.getView().setVisibility(View.GONE);
                            mLoading = false;
                            mHasMore = true;//表示可以加载更多或者重试
                        }
                    }

                    @Override
                    protected void onFailed(HttpLogicResult result)
                    {
                        loadEnd(result);
                    }
                });
            }
        }
    }
    

    /**
     * Runs after the views are bound: sets the title, wires the list listeners, then starts or
     * restores the post list and the badges independently of each other.
     */
    @Override
    protected void onLoadedView(Bundle savedInstanceState)
    {
        super.onLoadedView(savedInstanceState);
        staticsPublish();//添加到计数统计
        // Nearby mode uses a fixed title string; keyword mode shows the keyword itself.
        mUI.titleView.setText(mFromNearby ? getResources().getString(R.string.nearby_title) : mFollowHome.getListenBase()
                .getKeyword());
        if (mFromNearby)
        {//探寻时，无取消关注按钮
            mUI.btnCancelListen.getView().setVisibility(View.GONE);
        }
        ListView listView = mUI.listListen.getView();
        // The cast works only because a footer was added in onBeforeBindDelegate.
        mListAdapter = (SListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();

        //滚动条的监听，用于加载更多数据
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            // Fires when the last visible row is the last adapter row, the footer included; for
            // example first 5 + visible 6 = total 11. Requiring firstVisibleItem != 0 keeps a list
            // scrolled to the top from paging; loadMore itself drops repeat calls while a request
            // is running.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem != 0)
                {
                    mLoadMoreFooter.loadMore();
                }
            }

        });

        // Shows the floating bar when the finger drags down more than 20 pixels and hides it when
        // it drags up more than 20, measured from the last point where the bar changed.
        listView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting or cancelling clears the baseline, so the next drag measures
                        // from its own first move.
                        mListViewLastY = -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mListViewLastY == -1)
                        {
                            // The first move of a drag only records the baseline.
                            mListViewLastY = event.getY();
                        }
                        else
                        {
                            if (event.getY() - mListViewLastY > 20)
                            {
                                // The baseline moves only when the bar toggles, so a slow drag
                                // adds up until it passes 20 pixels.
                                mListViewLastY = event.getY();
                                mUI.layFloat.getView().setVisibility(View.VISIBLE);
                            }
                            else if (event.getY() - mListViewLastY < -20)
                            {
                                mListViewLastY = event.getY();
                                mUI.layFloat.getView().setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                }
                // Any drag or lift on the list closes the open row action bar if its item is still
                // in the adapter. Returning false leaves scrolling and clicks to the ListView as
                // usual.
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (mShowMorePosition != -1)
                    {
                        DWelrerenItem item = (DWelrerenItem) mListAdapter.getCurrentItem(mShowMorePosition);
                        if (item != null)
                        {
                            item.hideMore();
                        }
                    }
                }
                return false;
            }
        });


        // A null list means nothing was restored, so it is fetched; a restored list is only
        // redrawn.
        if (mPublishDetails == null)
        {
            reload();
        }
        else
        {
            loaded();
        }
        // The badges follow the same rule; loaded() redraws both the list and the badges.
        if (mAdvertList == null)
        {
            reload_advert();
        }
        else
        {
            loaded();
        }
    }

    /*统计*/
    private void staticsPublish()
    {
        // Statistics event sent with no listener, so its outcome is not checked.
        doAction(new DAction(DStaticsticsProtocol.opration, "3"), null);
    }

    /**
     * Reads the same keys as the saved branch of onLoadingView, and also the self data stored
     * under selfData, which replaces the one taken from the application.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        SLogger.v(TAG, "DListenKeywordActivity:onRestoreInstanceState");
        mSelfData = savedInstanceState.getParcelable("selfData");
        mFollowHome = savedInstanceState.getParcelable("followHome");
        mFromNearby = savedInstanceState.getBoolean("fromNearby");
        mPublishDetails = savedInstanceState.getParcelableArrayList("publishDetails");
        mLocationData = savedInstanceState.getParcelable("location");
        mAdvertList = savedInstanceState.getParcelableArrayList("advert");
        mHasMore = savedInstanceState.getBoolean("hasMore");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // These keys must match the ones read in onLoadingView and onRestoreInstanceState, so a
        // new saved field needs its key in all three places.
        super.onSaveInstanceState(outState);
        SLogger.v(TAG, "restore:onSaveInstanceState:DListenKeywordActivity");
        outState.putParcelable("selfData", mSelfData);
        outState.putParcelable("followHome", mFollowHome);
        outState.putBoolean("fromNearby", mFromNearby);
        outState.putParcelableArrayList("publishDetails", mPublishDetails);
        outState.putParcelable("location", mLocationData);
        outState.putParcelableArrayList("advert", mAdvertList);
        outState.putBoolean("hasMore", mHasMore);
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    /**
     * Every row uses the same item type; position and view type are not used.
     */
    public ASAdapterItem createAdapterItem(View rootView, int position, int rowViewType)
    {
        return new DWelrerenItem();
    }

    /**
     * Returns zero until the first cache or server result arrives, so the list shows no rows
     * rather than reading a null list.
     */
    public int getAdapterItemCount(View rootView)
    {
        return null == mPublishDetails ? 0 : mPublishDetails.size();
    }

    @Override
    protected boolean onBackKeyClick()
    {
        // Back first removes the first visible DDClickFragment, the popup opened by showMenu, and
        // consumes the key; only when none is showing does the default back handling run.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (null != fragmentList && fragmentList.size() > 0)
        {
            for (Fragment fragment : fragmentList)
            {
                if (fragment instanceof DDClickFragment && fragment.isVisible())
                {
                    fragmentManager.beginTransaction().remove(fragment).commit();
                    return true;
                }
            }
        }
        return super.onBackKeyClick();
    }

    /**
     * 各个按钮的点击事件
     */
    public void onClick(View view)
    {
        // The left title button closes the page; the right button and the three entry buttons open
        // sibling pages that each get the same nearby flag and followHome extras.
        if (mUI.btnLeft.is(view))
        {
            finish();
        }
        else if (mUI.btnRight.is(view))//收藏
        {
            Intent intent = new Intent(this, DCollectActivity.class);
            intent.putExtra("fromNearby", mFromNearby);
            intent.putExtra("followHome", mFollowHome);
            startActivity(intent);
        }
        else if (mUI.btnProduct.is(view))//展卖商品
        {
            Intent intent = new Intent(this, DProductActivity.class);
            intent.putExtra("fromNearby", mFromNearby);
            intent.putExtra("followHome", mFollowHome);
            startActivity(intent);
        }
        else if (mUI.btnService.is(view))//家政服务
        {
            Intent intent = new Intent(this, DServiceListActivity.class);
            intent.putExtra("fromNearby", mFromNearby);
            intent.putExtra("followHome", mFollowHome);
            startActivity(intent);
        }
        else if (mUI.btnStore.is(view))//同城网店
        {
            Intent intent = new Intent(this, DStoreActivity.class);
            intent.putExtra("fromNearby", mFromNearby);
            intent.putExtra("followHome", mFollowHome);
            startActivity(intent);
        }
        else if (mUI.btnCancelListen.is(view))//取消关注
        {
            // The confirm fragment is laid over the whole content area and gets only the string
            // ids of its title and confirm button.
            Bundle args = new Bundle();
            args.putInt("title", R.string.text_confirm_cancel_listen);
            args.putInt("confirm", R.string.text_cancel_listen);
            DCancelFragment fg = new DCancelFragment();
            fg.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fg).commit();
        }

    }


    /**
     * 复制发表内容到剪贴板
     */
    public void copyMessage(DataPublishDetail publishDetail)
    {
        // Copies the post text as plain text with no label and confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, publishDetail.getContent());
        cmb.setPrimaryClip(clipData);
        showToast(getString(R.string.text_copy_success));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && RESULT_OK == resultCode)
        {
            // The index is the list position sent to DRespondWelrerenActivity with request code 1.
            // A reply counts as exactly one good or bad vote, and it always adds one reply.
            int index = data.getIntExtra("index", 0);
            boolean good = data.getBooleanExtra("good", false);
            if (good)
            {
                mPublishDetails.get(index).setGood(mPublishDetails.get(index).getGood() + 1);
            }
            else
            {
                mPublishDetails.get(index).setBad(mPublishDetails.get(index).getBad() + 1);
            }

            mPublishDetails.get(index).setReplyCount(mPublishDetails.get(index).getReplyCount() + 1);
        }
        // The list is redrawn on every result, including cancelled ones and other request codes.
        mUI.listListen.refresh(false);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Marking the page cancelled stops reload() from sending the history-count update when a
        // list request finishes after the page has closed.
        mCancel = true;
    }

    /**
     * 显示服务，商品，小店
     */
    private void loaded_Advert()
    {
        // The three entry buttons are shown every time, even after a failed advert request has
        // left an empty list.
        mUI.btnProduct.getView().setVisibility(View.VISIBLE);
        mUI.btnService.getView().setVisibility(View.VISIBLE);
        mUI.btnStore.getView().setVisibility(View.VISIBLE);
        if (null != mAdvertList)
        {
            for (DataAdvertBase data : mAdvertList)
            {
                // Counts arrive as strings; a non-numeric value makes parseInt throw
                // NumberFormatException.
                int count = Integer.parseInt(data.getAdvertCount());
                if (count > 0)
                {
                    // Types "1", "2" and "3" pick the goods, service and shop badges; other types
                    // are skipped. A count from 1 to 99 is written as the badge text, while a
                    // larger count only makes the badge visible and leaves its text as it was.
                    if ("1".equals(data.getType()))//展卖商品
                    {
                        mUI.textProductCount.getView().setVisibility(View.VISIBLE);
                        if (count > 0 && count <= 99)
                        {
                            mUI.textProductCount.setText(data.getAdvertCount());
                        }
                    }
                    else if ("2".equals(data.getType()))//家政服务
                    {
                        mUI.textServiceCount.getView().setVisibility(View.VISIBLE);
                        if (count > 0 && count <= 99)
                        {
                            mUI.textServiceCount.setText(data.getAdvertCount());
                        }
                    }
                    else if ("3".equals(data.getType()))//同城网店
                    {
                        mUI.textStoreCount.getView().setVisibility(View.VISIBLE);
                        if (count > 0 && count <= 99)
                        {
                            mUI.textStoreCount.setText(data.getAdvertCount());
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the spinner and shows the unfollow button as loaded_Listen does, but leaves any cached
     * list in place unless the error is 26.
     */
    private void reload_Listen_failed(HttpLogicResult result)
    {
        mUI.loading.getView().setVisibility(View.GONE);
        if (!mFromNearby)
        {
            mUI.btnCancelListen.getView().setVisibility(View.VISIBLE);
        }
        // Error 26 is treated as no posts at all: an empty list replaces the cache, paging stops
        // and the empty prompt is shown.
        if (result.getErrorValue() == 26)
        {
            mHasMore = false;
            mPublishDetails = new ArrayList<DataPublishDetail>();
            mUI.listListen.refresh(false);
            mUI.emptyPrompt.setText(getResources().getString(R.string.text_empty_content_prompt));
            mUI.emptyPrompt.getView().setVisibility(View.VISIBLE);
        }
        else
        {
            // Any other error keeps paging enabled, though loadMore still needs a non-empty list
            // before it tries again.
            mHasMore = true;
        }
    }

    /**
     * 加载服务，商品，小店
     */
    private void reload_advert()
    {
        // Nearby mode requests adverts for the location, keyword mode for the keyword.
        DAction action;
        if (mFromNearby)//根据是否从探寻
        {
            action = new DAction(DWelrerenProtocol.ADVERT_NEARBY_HOME, mLocationData.getLocation());
        }
        else
        {
            action = new DAction(DWelrerenProtocol.ADVERT_LISTEN_HOME, mFollowHome.getListenBase().getKeyword());
        }
        doAction(action, new ADActionListener(this)
        {

            @Override
            protected void onSucceed(Object[] values)
            {
                mAdvertList = (ArrayList<DataAdvertBase>) values[0];
                loaded_Advert();
            }

            @Override
            protected void onFailed(HttpLogicResult result)
            {
                // A failure stores an empty list rather than null, so the badges still render and
                // a saved state does not repeat the request.
                mAdvertList = new ArrayList<DataAdvertBase>();
                loaded_Advert();
            }
        });
    }

    /**
     * 加载数据
     */
    private void reload()
    {
        // Two-phase load: the cached list for the key is shown first, then the server list from
        // cursor -1 replaces it. The history-count update is built now but sent only after the
        // list request succeeds.
        DAction actionGetPublishList;
        DAction pusher;
        if (mFromNearby)
        {
            // If the cache gives back null, the list simply shows no rows, since
            // getAdapterItemCount counts null as zero.
            mPublishDetails = (ArrayList<DataPublishDetail>) CWelrerenLocationCache.getLocationPublishListCache(mLocationData.getLocation(), -1);
            loaded_Listen();
            actionGetPublishList = new DAction(DWelrerenProtocol.GET_LOCATION_PUBLISH_LIST, mLocationData.getLocation(), (long) -1);
            pusher = new DAction(DWelrerenProtocol.UPDATE_HISTORY_NEARBY_COUNT, mFollowHome);
        }
        else
        {
            mPublishDetails = (ArrayList<DataPublishDetail>) CWelrerenKeywordCache.getPublishContentListByKeywordCache(mFollowHome.getListenBase()
                    .getKeyword(), -1);
            loaded_Listen();
            // Keyword mode hides the unfollow button again while the request runs; loaded_Listen
            // or reload_Listen_failed brings it back.
            mUI.btnCancelListen.getView().setVisibility(View.GONE);
            actionGetPublishList = new DAction(DWelrerenProtocol.GET_PUBLISH_CONTENT_LIST_BY_KEYWORD, mFollowHome.getListenBase()
                    .getKeyword(), (long) -1, mFollowHome.getListenBase().getPostCount(), mFollowHome
                    .getListenBase().getFollowId());
            pusher = new DAction(DWelrerenProtocol.UPDATE_HISTORY_KEYWORD_COUNT, mFollowHome);
        }
        DAction action2 = pusher;
        doAction(actionGetPublishList, new ADActionListener(this)
        {
            public void onStart()
            {
                super.onStart();
                // The spinner appears only once the request starts, over the cached rows already
                // drawn.
                mUI.loading.getView().setVisibility(View.VISIBLE);
            }

            protected void onSucceed(Object[] values)
            {
                // The server list replaces the cached one outright; the two are not merged.
                mPublishDetails = (ArrayList<DataPublishDetail>) values[0];
                if (mPublishDetails.size() == 0)
                {
                    reload_Listen_failed(new HttpLogicResult(26));
                }
                else
                {
                    loaded_Listen();
                }
                // Skipped once the page is finishing or an unfollow has started, so no
                // unread-clear broadcast is sent for a page that is closing.
                if (!mCancel)
                {
                    doAction(action2, new ADActionListener(DListenKeywordActivity.this)
                    {
                        protected void onSucceed(Object[] values)
                        {
                            // On success a broadcast carrying followHome asks its receivers to
                            // clear the unread mark for this keyword or for the nearby area; a
                            // failure is ignored.
                            Intent intent = new Intent();
                            intent.putExtra("followHome", mFollowHome);
                            if (mFromNearby)
                            {
                                intent.setAction("android.intent.action.clearNearbyUnread");
                            }
                            else
                            {
                                intent.setAction("android.intent.action.clearKeywordUnread");
                            }
                            sendBroadcast(intent);
                        }

                        protected void onFailed(HttpLogicResult result)
                        {
                        }
                    });
                }
            }

            protected void onFailed(HttpLogicResult result)
            {
                reload_Listen_failed(result);
            }
        });

    }

    /**
     * 加载完成
     */
    private void loaded_Listen()
    {
        // Common end of a list load: hides the spinner, shows the unfollow button in keyword mode
        // only and redraws the rows.
        mUI.loading.getView().setVisibility(View.GONE);
        if (!mFromNearby)
        {
            mUI.btnCancelListen.getView().setVisibility(View.VISIBLE);
        }
        mUI.listListen.refresh(false);
    }

    /**
     * 加载完成，调用上面两个方法
     */
    private void loaded()
    {
        loaded_Listen();
        loaded_Advert();
    }

    /**
     * 备注变化
     */
    @Override
    protected void onFriendRemarkChanged(DataFriendInfo friend_info)
    {
        // Rows display names through DCardUtil, so a changed remark needs a redraw.
        super.onFriendRemarkChanged(friend_info);
        mUI.listListen.refresh(false);
    }


    /**
     * 取消当前关注
     */
    public void cancelListen()
    {
        // mCancel is set before sending, so a list request still running will not send its history
        // update. On success a broadcast carrying followHome announces the unfollow and the page
        // closes.
        DAction action = new DAction(DWelrerenProtocol.CANCEL_LISTEN_KEYWORD, mFollowHome.getListenBase().getKeyword());
        mCancel = true;
        doAction(action, new ADWaitDialogListener(this)
        {
            protected void onSucceed(Object[] values)
            {
                Intent intent = new Intent();
                intent.putExtra("followHome", mFollowHome);
                intent.setAction("android.intent.action.cancelKeywordListen");
                sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * Set by finish() and cancelListen(); reload() checks it before sending the history-count
     * update.
     */
    private boolean mCancel = false;

    /**
     * One post row, reused across positions. Each click reads its post from mPublishDetails at
     * getPosition(), and the row's action bar follows the shared mShowMorePosition.
     */
    public class DWelrerenItem extends ASAdapterItem implements ISClickDelegate, View.OnLongClickListener
    {
        private SUI mUI = new SUI(R.layout.welreren_listen_details_activity_item);

        private SViewTag<ImageButton> plus = new SViewTag<ImageButton>(R.id.btn_plus);

        private SViewTag<View> mLayHandle = new SViewTag<View>(R.id.lay_handle);

        private SViewTag<ImageButton> btnHead = new SViewTag<ImageButton>(R.id.btnHead);

        private STextViewTag<TextView> textContent = new STextViewTag<TextView>(R.id.text_content);

        private STextViewTag<TextView> textName = new STextViewTag<TextView>(R.id.text_name);

        private STextViewTag<TextView> textSex = new STextViewTag<TextView>(R.id.text_sex);

        private STextViewTag<TextView> textCity = new STextViewTag<TextView>(R.id.text_city);

        private STextViewTag<TextView> textTime = new STextViewTag<TextView>(R.id.text_time);

        private STextViewTag<TextView> textReply = new STextViewTag<TextView>(R.id.text_reply);

        private STextViewTag<TextView> textGood = new STextViewTag<TextView>(R.id.text_good);

        private STextViewTag<TextView> textBad = new STextViewTag<TextView>(R.id.text_bad);

        private SViewTag<Button> btnContact = new SViewTag<Button>(R.id.btn_contact);

        private SViewTag<Button> btnRespond = new SViewTag<Button>(R.id.btn_respond);

        private SViewTag<Button> btnComplaint = new SViewTag<Button>(R.id.btn_complaint);

        private SViewTag<Button> btnCollect = new SViewTag<Button>(R.id.btn_collect);

        private SViewTag<LinearLayout> linearLayoutImageGroup = new SViewTag<LinearLayout>(R.id.img_photo_group);

        /**
         * Nine picture slots forming a three-by-three grid, addressed by index.
         */
        private SViewGroupTag<DSquareImageButtonView> imgBtnPictureGroup = new SViewGroupTag<DSquareImageButtonView>(R.id.imgBtnPicture1,
                R.id.imgBtnPicture2, R.id.imgBtnPicture3, R.id.imgBtnPicture4, R.id.imgBtnPicture5,
                R.id.imgBtnPicture6, R.id.imgBtnPicture7, R.id.imgBtnPicture8, R.id.imgBtnPicture9);

        private void refreshPhoto(DataPublishDetail dataPublishDetail)
        {
            List<String> photos = dataPublishDetail.getPhotos();
            int count = photos != null ? photos.size() : 0;
            if (count == 0)
            {
                linearLayoutImageGroup.getView().setVisibility(View.GONE);
            }
            else
            {
                linearLayoutImageGroup.getView().setVisibility(View.VISIBLE);
                // Slots past the photo count are made INVISIBLE up to the end of the last partly
                // filled row and GONE after it, which keeps rows aligned: 4 photos round up to
                // (4+2)/3*3 = 6, so slots 5 and 6 stay blank and 7 to 9 disappear, while 3 photos
                // leave slots 4 to 9 gone. Photos past the ninth are not shown.
                for (int j = 0; j < 9; j++)
                {
                    if (j < count)
                    {
                        imgBtnPictureGroup.get(j).setVisibility(View.VISIBLE);
                        // Each used slot is handed its photo URL through the shared bitmap loader.
                        VBitmapLoader.getCommonLoader(getAppContext()).loadBitmap(imgBtnPictureGroup.get(j), photos.get
                                (j), 80, DViewConfig.DEFAULT_PICTURE, DViewConfig.DEFAULT_PICTURE);
                    }
                    else
                    {
                        if (j + 1 > ((count + 2) / 3) * 3)
                        {
                            imgBtnPictureGroup.get(j).setVisibility(View.GONE);
                        }
                        else
                        {
                            imgBtnPictureGroup.get(j).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

        protected void onUpdate(int position)
        {

            // Rebinds a recycled row to the post at this position; the texts, the head image and
            // the picture grid are all set again on every update, so nothing from the previous
            // post remains.
            final DataPublishDetail data = mPublishDetails.get(position);
            DataCardXmlInfo cardInfo = data.getCardXmlInfo();
            textName.setText(DCardUtil.getDisplayName(cardInfo));
            VBitmapLoader.getCommonLoader(DListenKeywordActivity.this.getApplicationContext())
                    .loadBitmap(btnHead.getView(), cardInfo.getHeadThumbUrl(), 50, DViewConfig.DEFAULT_HEAD, DViewConfig.DEFAULT_HEAD);
            if (null != data.getContent() && data.getContent().length() > 0)
            {
                textContent.getView().setVisibility(View.VISIBLE);
                textContent.setText(data.getContent());

            }
            else
            {
                textContent.getView().setVisibility(View.GONE);
            }

            textSex.setText(cardInfo.getSex());
            // Nearby mode shows where the post was made; keyword mode shows the author's area.
            textCity.setText(mFromNearby ? data.getLocation() : cardInfo.getArea());
            // The post time is shown relative to the current time, computed by day.
            textTime.setText(DTimerUtil.getDistanceTimeByDay(DListenKeywordActivity.this, data.getPublishBase().getPostTime(), getCurSystemTime()));
            textReply.setText(getString(R.string.welreren_format_reply, data.getReplyCount()));
            textGood.setText(getString(R.string.welreren_format_good, data.getGood()));
            textBad.setText(getString(R.string.welreren_format_bad, data.getBad()));
            refreshPhoto(data);
            // The bar state is taken from the shared position, because row views are recycled and
            // cannot keep it themselves.
            if (position == mShowMorePosition)
            {
                mLayHandle.getView().setVisibility(View.VISIBLE);
            }
            else
            {
                mLayHandle.getView().setVisibility(View.GONE);
            }
        }

        protected void onCreate()
        {
            new SUIHelper(this).initUI().initDelegate(this);
            // Long clicks are registered, but onLongClick returns false, so they are not consumed.
            getContentView().setOnLongClickListener(this);

        }

        public void onClick(View view)
        {
            // Tapping the row: if its own bar is open it closes; if another row's bar is open only
            // that bar closes and no menu appears; with no bar open the popup menu is shown.
            if (getContentView() == view)
            {
                if (getPosition() == mShowMorePosition)
                {
                    hideMore();
                }
                else
                {
                    if (mShowMorePosition != -1)
                    {
                        DWelrerenItem item = (DWelrerenItem) mListAdapter.getCurrentItem(mShowMorePosition);
                        if (item != null)
                        {
                            item.hideMore();
                        }
                    }
                    else
                    {
                        showMenu();
                    }
                }

            }
            else if (plus.is(view))
            {
                // The plus button toggles this row's bar, closing any other open bar first so that
                // only one position is ever stored.
                if (getPosition() == mShowMorePosition)
                {
                    hideMore();
                }
                else
                {
                    if (mShowMorePosition != -1)
                    {
                        DWelrerenItem item = (DWelrerenItem) mListAdapter.getCurrentItem(mShowMorePosition);
                        if (item != null)
                        {
                            item.hideMore();
                        }
                    }
                    showMore();
                }
            }
            else if (btnRespond.is(view))//响应
            {
                // Every action closes the bar first. The respond page gets the post, the nearby
                // flag and this row's index, which comes back with request code 1 to
                // onActivityResult.
                hideMore();
                Intent intent = new Intent(getAppContext(), DRespondWelrerenActivity.class);
                intent.putExtra("publishDetail", (Parcelable) mPublishDetails.get(getPosition()));
                intent.putExtra("fromNearby", mFromNearby);
                intent.putExtra("index", getPosition());

                startActivityForResult(intent, 1);
            }
            else if (btnComplaint.is(view))//投诉
            {
                hideMore();
                DataCardXmlInfo complaintCardInfo = mPublishDetails.get(getPosition()).getCardXmlInfo();
                // Complaints and chats are refused with a toast when the post's card id equals the
                // signed-in user's card id.
                if (complaintCardInfo.getCard().equals(mSelfData.getSelf().getCard()))
                {
                    showToast(R.string.welreren_this_self);
                }
                else
                {
                    Intent intent3 = new Intent(getAppContext(), DComplaintActivity.class);
                    intent3.putExtra("publishDetail", (Parcelable) mPublishDetails.get(getPosition()));
                    startActivity(intent3);
                }

            }
            else if (btnContact.is(view))//联系
            {
                hideMore();
                DataCardXmlInfo data = mPublishDetails.get(getPosition()).getCardXmlInfo();
                if (data.getCard().equals(mSelfData.getSelf().getCard()))
                {
                    showToast(R.string.welreren_this_self);
                }
                else
                {
                    Intent intent2 = new Intent(getBaseContext(), DChatActivity.class);
                    intent2.putExtra("user_info", data);
                    startActivity(intent2);
                }
            }
            else if (btnCollect.is(view))//收藏
            {
                hideMore();
                // The third argument is 1 for nearby and 2 for keyword mode. A success result with
                // exactly two values is shown as already collected, any other result as newly
                // collected.
                DAction action = new DAction(DWelrerenProtocol.INSERT_COLLECTION_WELREREN, mPublishDetails.get(getPosition()), mFromNearby ? 1 : 2, true);
                doAction(action, new ADWaitDialogListener(DListenKeywordActivity.this)
                {
                    protected void onSucceed(Object[] values)
                    {
                        if (values.length == 2)
                        {
                            showToast(R.string.welreren_already_collect);
                        }
                        else
                        {
                            showToast(R.string.welreren_collect_succeed);
                        }
                    }
                });
            }
            else if (imgBtnPictureGroup.is(view))//图片
            {
                // The picture browser gets the post's whole photo list and opens at the index of
                // the tapped slot.
                int index = imgBtnPictureGroup.getIndex(view);
                Intent intent = new Intent(DListenKeywordActivity.this, DPictureListBrowserActivity.class);
                intent.putExtra("pictureList", (Serializable) mPublishDetails.get(getPosition()).getPhotos());
                intent.putExtra("defaultIndex", index);
                startActivity(intent);
            }
            else if (btnHead.is(view))
            {
                DataCardXmlInfo cardData = mPublishDetails.get(getPosition()).getCardXmlInfo();
                // Self data is read from the application at click time rather than from mSelfData;
                // a null card makes the tap do nothing.
                CSelfData selfData = ((DApplication) getApplication()).getSelfData();
                if (null != cardData)
                {
                    if (cardData.getCard().equals(selfData.getSelf().getCard()))
                    {
                        DListenKeywordActivity.this.showToast(R.string.welreren_oneself);
                    }
                    else
                    {
                        DUserInfoActivityUtil.startActivity(DListenKeywordActivity.this,cardData);
                    }
                }
            }
            else if(textContent.is(view))
            {
                // Tapping the text opens the menu directly, whatever the state of the action bars.
                showMenu();
            }
        }

        public void showMore()
        {
            mLayHandle.getView().setVisibility(View.VISIBLE);
            // Only one position is stored, so callers close any other open row before calling
            // this.
            mShowMorePosition = getPosition();
        }

        public void hideMore()
        {
            mLayHandle.getView().setVisibility(View.INVISIBLE);
            // Hides this row's bar and clears the shared position.
            mShowMorePosition = -1;
        }

        private void showMenu()
        {
            SKeyboardUtil.hiddenKeyBoard(DListenKeywordActivity.this);
            DataPublishDetail content = mPublishDetails.get(getPosition());
            // Posts without text get no menu; otherwise a DDClickFragment is laid over the content
            // area with the post and type 2, and onBackKeyClick removes it again.
            if (!VStringUtil.isNullOrEmpty(content.getContent()))
            {
                DDClickFragment fg = new DDClickFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("welrerenDetail", content);
                bundle.putInt("type", 2);
                fg.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fg).commit();
            }
        }

        @Override
        public boolean onLongClick(View v)
        {
            return false;
        }
    }

    /**
     * Position of the row whose action bar is open, or -1 when none is.
     */
    private int mShowMorePosition = -1;

    /**
     * Y of the drag point where the floating bar last toggled, or -1 before a drag starts.
     */
    private float mListViewLastY = -1;
}
