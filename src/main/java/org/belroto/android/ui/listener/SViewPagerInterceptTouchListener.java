/*
 * Passes the pager's intercept question to the delegate together with the view given at
 * construction, and returns the delegate's answer unchanged, so the meaning of true or false is
 * set by the delegate.
 */
package org.belroto.android.ui.listener;

import android.view.View;

import org.belroto.android.ui.delegate.ISViewPagerInterceptTouchDelegate;

/**
 * 页面切换视图页面滑动拦截监听器
 * 
 */
public class SViewPagerInterceptTouchListener implements ISViewPagerInterceptTouchListener {

	/** 视图 */
	private View mView;
	/** 委托 */
	private ISViewPagerInterceptTouchDelegate mDelegate;
	
	/**
	 * 构造器
	 * 
	 * @param view 视图
	 * @param delegate 委托
	 */
	public SViewPagerInterceptTouchListener(View view, ISViewPagerInterceptTouchDelegate delegate) {
		mView = view;
		mDelegate = delegate;
	}
	
	@Override
	public boolean isInterceptTouch(boolean scroll) {
		return mDelegate.isInterceptTouch(mView, scroll);
	}

}
