/*
 * Adds a switch that turns paging off and a listener that can stop the pager from taking
 * horizontal moves, based on direction, so the touched child keeps the gesture.
 */
package org.belroto.android.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.belroto.android.ui.listener.ISViewPagerInterceptTouchListener;

public class SViewPager extends ViewPager {
	/**
	 * 是否允许滚动
	 */
	private boolean mScrollEnabled = true;
	
	/**
	 * 前一个X位置
	 */
	private float mLastX;

	private ISViewPagerInterceptTouchListener mInterceptTouchListener;

	public SViewPager(Context context) {
		super(context);
	}

	public SViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) { 
		super.setOnPageChangeListener(listener);
		// Reports the current page at once, so the listener also learns the starting page.
		listener.onPageSelected(this.getCurrentItem());
	}

	public void setInterceptTouchListener(
			ISViewPagerInterceptTouchListener interceptTouchListener) {
		this.mInterceptTouchListener = interceptTouchListener;
	}

	/**
	 * 设置是否允许滚动
	 */
	public void setScrollEnabled(boolean scrollEnabled) {
		mScrollEnabled = scrollEnabled;
	}
	
	/**
	 * 是否允许滚动
	 */
	public boolean isScrollEnabled(){
		return mScrollEnabled;
	}

	/**
	 * 禁止移动的时候点击同样能够生效
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is off, events are not consumed here.
		return mScrollEnabled ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mScrollEnabled) {
			// 是否允许手势拦截外部处理
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:{
				mLastX = ev.getX();
				return super.onInterceptTouchEvent(ev);
			}
			case MotionEvent.ACTION_UP:{
				return super.onInterceptTouchEvent(ev);
			}
			case MotionEvent.ACTION_MOVE: {
				// The direction compares with the x position at touch-down and is true when the
				// finger moved right. If the listener returns true, the pager does not take the
				// gesture.
				if (mInterceptTouchListener != null
						&& mInterceptTouchListener.isInterceptTouch(ev.getX()
								- mLastX > 0 ? true : false)) { // right
					return false;
				}
				return super.onInterceptTouchEvent(ev);
			}
			default:
				return super.onInterceptTouchEvent(ev);
			}
		}
		// When disabled it never intercepts, so children still receive every touch.
		return false;
	}
}
