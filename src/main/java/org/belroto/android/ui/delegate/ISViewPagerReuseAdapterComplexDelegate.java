package org.belroto.android.ui.delegate;

import android.view.View;

/**
 * 页面切换视图可复用适配器复杂委托
 * 
 */
public interface ISViewPagerReuseAdapterComplexDelegate extends ISViewPagerReuseAdapterDelegate {

	/**
	 * 获取页面切换视图可复用适配器条目类型总数
	 * 
	 * @param view 适配器所应用的视图
	 * @return 适配器条目类型总数
	 */
	public int getAdapterItemTypeCount(View view);
	
	/**
	 * 获取页面切换视图可复用适配器条目类型
	 * 
	 * @param view 适配器所应用的视图
	 * @param position 当前需要获取类型的条目位置
	 * @return 适配器条目类型
	 */
	public int getAdapterItemType(View view, int position);

	/**
	 * 获取页面切换视图中指定页面宽度
	 * 
	 * @param view 适配器所应用的视图
	 * @param position 条目位置
	 * @return 指定页面的宽度
	 */
	public float getViewPagerItemWidth(View view, int position);
	
}
