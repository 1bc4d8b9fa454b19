package org.belroto.android.ui.delegate;

import android.view.View;

/**
 * 页面切换视图选择修改事件委托
 * 
 */
public interface ISViewPagerChangeDelegate {

	/**
	 * 页面切换监听事件回调
	 * 
	 * @param view 适配器所应用的视图
	 * @param old 之前被选择的页面位置
	 * @param cur 当前被选择的页面位置
	 */
	public void onPageChanged(View view, int old, int cur);
	
}
