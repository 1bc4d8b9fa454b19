package org.belroto.android.ui.listener;

/**
 * 页面切换视图页面滑动拦截监听器
 * 
 */
public interface ISViewPagerInterceptTouchListener {

	/**
	 * 是否拦截页面滑动
	 * 
	 * @param scroll 是否滑动
	 * @return true-不拦截，false-拦截
	 */
	public boolean isInterceptTouch(boolean scroll);
	
}
