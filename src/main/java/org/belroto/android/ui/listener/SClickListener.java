package org.belroto.android.ui.listener;

import android.view.View;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 视图点击事件监听器
 * 
 */
public class SClickListener implements View.OnClickListener {

	/** 视图 */
	private View mView;
	/** 委托 */
	private ISClickDelegate mDelegate;
	
	/**
	 * 构造器
	 * 
	 * @param view 视图
	 * @param delegate 委托
	 */
	public SClickListener(View view, ISClickDelegate delegate) {
		mView = view;
		mDelegate = delegate;
	}
	
	@Override
	public void onClick(View v) {
		// The view given to the constructor is passed on, not the view that was clicked, so the
		// delegate always sees the bound view.
		mDelegate.onClick(mView);
	}

}
