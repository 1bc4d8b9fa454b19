package org.belroto.android.ui.delegate;

import android.view.View;

/**
 * 视图点击事件委托
 * 
 */
public interface ISClickDelegate {

	/**
	 * 点击事件回调
	 * 
	 * @param view 触发点击事件的视图
	 */
	public void onClick(View view);
	
}
