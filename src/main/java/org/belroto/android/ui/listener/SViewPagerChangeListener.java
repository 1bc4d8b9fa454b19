/*
 * Forwards a ViewPager's page callbacks to a delegate, passing along the view it was built with.
 * Selection always reaches the basic delegate, while scroll and scroll-state callbacks reach it
 * only when it also implements the complex interface, checked once in the constructor.
 */
package org.belroto.android.ui.listener;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.belroto.android.ui.delegate.ISViewPagerChangeComplexDelegate;
import org.belroto.android.ui.delegate.ISViewPagerChangeDelegate;

/**
 * 页面切换视图选择修改监听器
 * 
 */
public class SViewPagerChangeListener implements ViewPager.OnPageChangeListener {

	/** 视图 */
	private View mView;
	/** 委托 */
	private ISViewPagerChangeDelegate mDelegate;
	/** 复杂委托 */
	private ISViewPagerChangeComplexDelegate mComplexDelegate;
	/** 旧位置 */
	private int mOldIndex;
	
	/**
	 * 构造器
	 * 
	 * @param view 视图
	 * @param delegate 委托
	 */
	public SViewPagerChangeListener(View view, ISViewPagerChangeDelegate delegate) {
		mView = view;
		mDelegate = delegate;
		if (mDelegate instanceof ISViewPagerChangeComplexDelegate) {
			mComplexDelegate = (ISViewPagerChangeComplexDelegate) mDelegate;
		}
		// The first selection reports -1 as the old page; selecting page 2 and then page 0 gives
		// (-1, 2) and then (2, 0).
		mOldIndex = -1;
	}
	
	@Override
	public void onPageScrolled(int cur, float offset, int offsetValue) {
		if (mComplexDelegate != null) {
			mComplexDelegate.onPageScrolled(mView, cur, offset, offsetValue);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mDelegate.onPageChanged(mView, mOldIndex, position);
		mOldIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mComplexDelegate != null) {
			mComplexDelegate.onPageScrollStateChanged(mView, state);
		}
	}

}
