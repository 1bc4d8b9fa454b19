package org.belroto.android.ui.delegate;

import android.view.View;

/**
 * 标签视图选择修改事件委托
 * 
 */
public interface ISTableViewChangeDelegate {
	
	/**
	 * 标签被改变回调
	 * 
	 * @param view 触发Tab改变事件的视图
	 * @param old 之前Tab位置
	 * @param cur 当前Tab位置
	 */
	public void onTableViewChanged(View view, int old, int cur);
	
}
