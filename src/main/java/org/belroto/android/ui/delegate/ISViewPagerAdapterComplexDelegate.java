package org.belroto.android.ui.delegate;

import android.view.View;

/**
 * 页面切换视图适配器复杂委托
 * 
 */
public interface ISViewPagerAdapterComplexDelegate extends ISViewPagerAdapterDelegate {
	
	/**
	 * 获取页面切换视图中指定页面宽度
	 * 
	 * @param view 适配器所应用的视图
	 * @param position 条目位置
	 * @return 指定页面的宽度
	 */
	public float getViewPagerItemWidth(View view, int position);
	
}
