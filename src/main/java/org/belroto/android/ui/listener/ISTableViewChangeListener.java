package org.belroto.android.ui.listener;

/**
 * 标签视图选择修改监听器
 * 
 */
public interface ISTableViewChangeListener {

	/**
	 * 标签被选择回调
	 * 
	 * @param old 之前被选择的标签位置
	 * @param cur 当前被选择的标签位置
	 */
	public void onTableViewChanged(int old, int cur);
	
}
