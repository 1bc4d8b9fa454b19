/*
 * Adds a pull-down header as the first child of a vertical LinearLayout and moves it by changing
 * its top margin, which starts at minus its own height so the header is hidden.
 * onInterceptTouchEvent takes over a gesture once a downward move exceeds five pixels while the
 * content child is at its top. onTouchEvent then drags the header through doMovement, and on
 * release fling either starts a refresh or scrolls the header back. Animations run through a
 * shared Scroller whose current Y computeScroll copies into the margin each frame. Status stays
 * REFRESHING from release until finishRefresh is called, and touches are ignored during that time.
 */
package com.welreren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.common.R;
import com.welreren.common.util.DTimerUtil;

import java.text.SimpleDateFormat;

/**
 * 下拉刷新View
 */
public class DPullRefreshView extends LinearLayout
{

    /**
     * NORMAL when idle, DRAGGING once a move has been applied, REFRESHING between a release past
     * the threshold and finishRefresh.
     */
    enum Status
    {
        NORMAL, DRAGGING, REFRESHING
    };

    public interface IDRefreshListener
    {
        void onRefresh(DPullRefreshView refreshView);
    }

    private static final String TAG = "LILITH";

    private static final float MIN_MOVE_DISTANCE = 5;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

    private View mRefreshView;

    private ImageView mRefreshIndicatorView;

    private RelativeLayout mProgressBar;

    private Status mStatus;

    /**
     * Last raw screen Y seen by either touch handler, so each move event yields the delta since
     * the previous one.
     */
    private int mLastY;

    private Scroller mScroller;

    private Context mContext;

    /**
     * Supplied by setLastRefreshTime; zero means unknown and skips the elapsed-time text.
     */
    private long mLastRefreshTime = 0;

    /**
     * Set on the first drag movement and cleared in finishRefresh, so elapsed time is measured
     * from the start of the pull.
     */
    private long mCurRefreshTime = 0;

    /**
     * Given in dip here and converted to pixels in init; it is both the hidden top margin and,
     * negated, the header height.
     */
    private int mRefreshTargetTop = -60;

    private IDRefreshListener mRefreshListener;

    public DPullRefreshView(Context context)
    {
        super(context);
        mContext = context;
        mStatus = Status.NORMAL;
        init();
    }

    public DPullRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        mStatus = Status.NORMAL;
        init();
    }

    /**
     * 初始化
     */
    private void init()
    {
        setOrientation(LinearLayout.VERTICAL);
        // Must run before the layout params below, which size the header from this value.
        mRefreshTargetTop = getPixelByDip(mContext, mRefreshTargetTop);
        mScroller = new Scroller(mContext);
        mRefreshView = LayoutInflater.from(mContext).inflate(R.layout.refresh_top_item, null);
        mRefreshIndicatorView = mRefreshView.findViewById(R.id.indicator);
        mProgressBar = mRefreshView.findViewById(R.id.progress);
        // Height equals -mRefreshTargetTop and the top margin equals mRefreshTargetTop, so the
        // header sits just above the visible area; a margin of 0 shows it fully.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, -mRefreshTargetTop);
        lp.topMargin = mRefreshTargetTop;
        lp.gravity = Gravity.CENTER;
        // Added first, so the header is child 0 and any content added afterwards starts at index
        // 1, which canScroll relies on.
        addView(mRefreshView, lp);
        if (0 != mLastRefreshTime)
        {
            String moment = getContext().getString(R.string.welreren_pull_update_last_time);
            long time = TimeUtils.getSystemMilliSecond() - mLastRefreshTime;
            moment = getTimeDistance(time) + moment;
            setRefreshText(moment);
        }
    }

    /**
     * Picks the first nonzero of elements 0, 1 and 2 of the distance array, paired with the day,
     * hour and minute strings; when all three are zero it reports 1 minute rather than 0.
     */
    private String getTimeDistance(long timeDistance)
    {
        String time = "";
        long[] distanceTime = DTimerUtil.getDistanceTime(timeDistance);
        if (distanceTime[0] != 0)
        {
            time = distanceTime[0] + getContext().getString(R.string.day);

        }
        else if (distanceTime[1] != 0)
        {
            time = distanceTime[1] + getContext().getString(R.string.hour);

        }
        else if (distanceTime[2] != 0)
        {
            time = distanceTime[2] + getContext().getString(R.string.minute);
        }
        else
        {
            time = 1 + getContext().getString(R.string.minute);
        }
        return time;
    }

    /**
     * 设置刷新时间文本（当前未显示）
     */
    private void setRefreshText(String moment)
    {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false while refreshing leaves the touch unconsumed, so no drag can move the
        // header until finishRefresh resets the status.
        if (mStatus == Status.REFRESHING)
        {
            return false;
        }

        // Raw screen coordinates; each delta is computed against mLastY.
        int y = (int) event.getRawY();
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            mLastY = y;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // A positive m is a downward move; doMovement scales it, so the header follows the
            // finger at reduced speed.
            int m = y - mLastY;
            doMovement(m);
            mLastY = y;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            fling();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        int action = e.getAction();

        int y = (int) e.getRawY();
        // mLastY is kept current here as well, so the first move handled by onTouchEvent after
        // interception starts from the intercepted position.
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int m = y - mLastY;
                mLastY = y;
                // 下拉大于5个像素，则分发事件给当前view处理
                if (m > MIN_MOVE_DISTANCE && canScroll())
                {
                    return true;
                }
                break;
        }
        return false;

    }

    /**
     * 手指松开时触发
     */
    private void fling()
    {
        // A top margin above 0 means the header has been pulled past its fully visible position,
        // which is the refresh threshold.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshView.getLayoutParams();
        if (lp.topMargin > 0)
        {
            mStatus = Status.REFRESHING;
            refresh();
        }
        else
        {
            mStatus = Status.NORMAL;
            returnInitState();
        }
    }

    private void returnInitState()
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshView.getLayoutParams();
        int i = lp.topMargin;
        // Scrolls by mRefreshTargetTop from the current margin; because i is at most 0 here, the
        // end lies at or above the hidden position, and computeScroll clamps it to
        // mRefreshTargetTop.
        mScroller.startScroll(0, i, 0, mRefreshTargetTop);
        invalidate();
    }

    private void refresh()
    {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshView.getLayoutParams();
        int i = lp.topMargin;
        mRefreshIndicatorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Animates the margin from i to 0 so the header stays fully visible while refreshing.
        mScroller.startScroll(0, i, 0, 0 - i);
        invalidate();

        // The listener is called synchronously right after the animation starts; it must later
        // lead to finishRefresh, or the view stays REFRESHING and keeps ignoring touches.
        if (mRefreshListener != null)
        {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    public void computeScroll()
    {
        // Returns true while the animation runs; postInvalidate schedules the next frame, which
        // calls this method again until the scroller finishes.
        if (mScroller.computeScrollOffset())
        {
            int i = mScroller.getCurrY();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshView.getLayoutParams();
            // Clamps the margin so the header never moves above its hidden position, e.g. with a
            // target of -119 a scroller value of -150 becomes -119.
            int k = Math.max(i, mRefreshTargetTop);
            lp.topMargin = k;
            mRefreshView.setLayoutParams(lp);
            postInvalidate();
        }
    }

    private void doMovement(int moveY)
    {
        mStatus = Status.DRAGGING;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshView.getLayoutParams();
        // Only 30% of the finger movement is applied and the sum is truncated to int, e.g. a 20 px
        // move down adds 6 px to the margin.
        lp.topMargin = (int) (lp.topMargin + moveY * 0.3F);
        mRefreshView.setLayoutParams(lp);
        mRefreshView.invalidate();
        invalidate();

        mRefreshIndicatorView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        // The arrow switches at the same threshold fling uses, showing whether releasing now would
        // refresh.
        if (lp.topMargin > 0)
        {
            mRefreshIndicatorView.setImageResource(R.drawable.img_refresh_arrow_up);
        }
        else
        {
            mRefreshIndicatorView.setImageResource(R.drawable.img_refresh_arrow_down);
        }

        if (0 == mCurRefreshTime)
        {
            mCurRefreshTime = TimeUtils.getSystemMilliSecond();
        }

        if (0 != mLastRefreshTime)
        {
            String moment = getContext().getString(R.string.welreren_pull_update_last_time);
            long time = mCurRefreshTime - mLastRefreshTime;
            moment = getTimeDistance(time) + moment;
            setRefreshText(moment);
        }

    }

    /**
     * 设置上次刷新时间
     * 
     * @param lastRefreshTime
     */
    public void setLastRefreshTime(long lastRefreshTime)
    {
        mLastRefreshTime = lastRefreshTime;
    }

    /**
     * 设置刷新监听器
     * 
     * @param refreshListener
     */
    public void setRefreshListener(IDRefreshListener refreshListener)
    {
        mRefreshListener = refreshListener;
    }

    /**
     * 结束刷新界面
     */
    public void finishRefresh()
    {
        // Starts from the current margin, normally 0 after a refresh, and scrolls by
        // mRefreshTargetTop so the header returns to hidden.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshView.getLayoutParams();
        int i = lp.topMargin;
        mRefreshIndicatorView.setVisibility(View.VISIBLE);
        mCurRefreshTime = 0;
        mProgressBar.setVisibility(View.GONE);

        mScroller.startScroll(0, i, 0, mRefreshTargetTop);
        invalidate();
        mStatus = Status.NORMAL;

    }

    /**
     * 判断是否当前View是否可以继续下拉
     */
    private boolean canScroll()
    {
        // Pulling is allowed only when child 1 is a ListView or ScrollView at its top; any other
        // child type, or no content child, returns false.
        if (getChildCount() > 1)
        {
            View childView = getChildAt(1);
            if (childView instanceof ListView)
            {
                // An empty list counts as being at its top.
                if (((ListView) childView).getChildCount() == 0)
                {
                    return true;
                }
                int top = ((ListView) childView).getChildAt(0).getTop();
                int pad = ((ListView) childView).getListPaddingTop();
                // Allows a 3 px tolerance between the first row's top and the list's top padding,
                // and also requires that row to be position 0.
                if ((Math.abs(top - pad) < 3) && ((ListView) childView).getFirstVisiblePosition() == 0)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else if (childView instanceof ScrollView)
            {
                if (((ScrollView) childView).getScrollY() == 0)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 将dip值转换为像素值
     */
    public static int getPixelByDip(Context c, int pix)
    {
        // Rounds by adding 0.5 before the int cast, which truncates toward zero; for negative
        // input such as -60 at density 2.0 this gives (int)(-119.5) = -119.
        float density = c.getResources().getDisplayMetrics().density;
        return (int) (density * pix + 0.5F);
    }
}
