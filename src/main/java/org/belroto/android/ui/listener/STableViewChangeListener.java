/*
 * Adapts the table view's index-only change callback to the delegate by adding the view given at
 * construction, so one delegate can tell apart changes coming from several table views.
 */
package org.belroto.android.ui.listener;

import android.view.View;

import org.belroto.android.ui.delegate.ISTableViewChangeDelegate;

/**
 * 标签视图选择修改监听器
 * 
 */
public class STableViewChangeListener implements ISTableViewChangeListener {

	/** 视图 */
	private View mView;
	/** 委托 */
	private ISTableViewChangeDelegate mDelegate;
	
	/**
	 * 构造器
	 * 
	 * @param view 视图
	 * @param delegate 委托
	 */
	public STableViewChangeListener(View view, ISTableViewChangeDelegate delegate) {
		mView = view;
		mDelegate = delegate;
	}
	
	@Override
	public void onTableViewChanged(int old, int cur) {
		mDelegate.onTableViewChanged(mView, old, cur);
	}

}
