package org.belroto.android.ui.delegate;

import android.view.View;

/**
 * 页面切换视图选择修改事件复杂委托
 * 
 */
public interface ISViewPagerChangeComplexDelegate extends ISViewPagerChangeDelegate {
	
	/**
	 * 页面切换视图滚动监听回调
	 * 
	 * @param view 适配器所应用的视图
	 * @param position 当前页面位置
	 * @param positionOffset 当前页面位置偏移量
	 * @param positionOffsetPixel 当前页面位置偏移像素值
	 */
	public void onPageScrolled(View view, int position, float positionOffset, int positionOffsetPixel);

	/**
	 * 页面切换视图滚动状态改变回调
	 * 
	 * @param view 适配器所应用的视图
	 * @param state 页面切换视图滚动状态
	 */
	public void onPageScrollStateChanged(View view, int state);
	
}
