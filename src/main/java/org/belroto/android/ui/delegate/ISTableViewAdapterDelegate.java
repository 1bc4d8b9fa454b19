package org.belroto.android.ui.delegate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * 标签视图适配器委托
 * 
 */
public interface ISTableViewAdapterDelegate {
	
	/**
	 * 获取可用的Fragment管理器
	 * 
	 * @return Fragment管理器对象
	 */
	public FragmentManager getAvailableFragmentManager();
	
	/**
	 * 获取Fragment不变的数组
	 * 
	 * @param view 适配器所应用的视图
	 * @return 所有Fragment数组
	 */
	public Fragment[] getFixedFragmentArray(View view);
	
}
