package org.belroto.android.ui.delegate;

import android.view.View;

/**
 * 页面切换视图滑动拦截委托
 * 
 */
public interface ISViewPagerInterceptTouchDelegate {
	
	/**
	 * 是否拦截页面切换视图滑动
	 * 
	 * @param view 适配器所应用的视图
	 * @param scroll 是否滑动
	 * @return true-不拦截，false-拦截
	 */
	public boolean isInterceptTouch(View view, boolean scroll);
	
}
