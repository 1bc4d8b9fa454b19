package org.belroto.android.ui.delegate;

import android.view.View;

/**
 * 列表适配器复杂委托
 * 
 */
public interface ISListAdapterComplexDelegate extends ISListAdapterDelegate {

	/**
	 * 获取适配器条目类型总数
	 * 
	 * @param view 适配器所应用的视图
	 * @return 适配器条目类型总数
	 */
	public int getAdapterItemTypeCount(View view);
	
	/**
	 * 获取适配器条目类型
	 * 
	 * @param view 适配器所应用的视图
	 * @param position 当前需要获取类型的条目位置
	 * @return 适配器条目类型
	 */
	public int getAdapterItemType(View view, int position);
	
}
