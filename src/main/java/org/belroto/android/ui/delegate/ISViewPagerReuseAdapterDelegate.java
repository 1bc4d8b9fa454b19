package org.belroto.android.ui.delegate;

import android.content.Context;
import android.view.View;

import org.belroto.android.ui.ASAdapterItem;

/**
 * 页面切换视图可复用适配器委托
 * 
 */
public interface ISViewPagerReuseAdapterDelegate {
	
	/**
	 * 获取上下文
	 * 
	 * @return 上下文对象
	 */
	public Context getContext();
	
	/**
	 * 获取适配器条目个数
	 * 
	 * @param view 适配器所应用的视图
	 * @return 适配条目个数
	 */
	public int getAdapterItemCount(View view);
	
	/**
	 * 创建适配器条目
	 * 
	 * @param view 适配器所应用的视图
	 * @param position 条目位置
	 * @param type 条目类型
	 * @return 适配器条目
	 */
	public ASAdapterItem createAdapterItem(View view, int position, int type);

}
