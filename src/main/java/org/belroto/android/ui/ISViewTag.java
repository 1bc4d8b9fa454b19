package org.belroto.android.ui;

import android.view.View;

/**
 * XML模板标记接口
 */
public interface ISViewTag {

	/**
	 * 当前标记为指定View对应的ViewTag吗?
	 *
	 * @param view 指定的View
	 * @return <code>true</code>则为对应, 否则为不对应
	 */
	public boolean is(View view);

	/**
	 * 将标记数据结合到视图上
	 *
	 * @param delegate delegate to bind event
	 */
	public void bindDelegate(Object delegate);

	/**
	 * 初始化xml标记数据
	 *
	 * @param context the view owner
	 */
	public void init(ISViewManager context);

}
