/*
 * Turns a plain delegate object into the listeners and adapters a view needs, choosing what to
 * attach by the view's class and by which delegate interfaces the object implements. Callers reach
 * the shared instance through getInstance and pass each view with its delegate to bindDelegate,
 * which sends it to one private binder. Each binder casts the delegate, wraps it in an adapter or
 * listener that holds both the view and the delegate, and sets that on the view. Interfaces the
 * delegate does not implement are skipped, so nothing is bound for them.
 */
package org.belroto.android.ui.delegate;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.belroto.android.ui.adapter.SListAdapter;
import org.belroto.android.ui.adapter.STableViewAdapter;
import org.belroto.android.ui.adapter.SViewPagerAdapter;
import org.belroto.android.ui.adapter.SViewPagerReuseAdapter;
import org.belroto.android.ui.listener.SClickListener;
import org.belroto.android.ui.listener.STableViewChangeListener;
import org.belroto.android.ui.listener.SViewPagerChangeListener;
import org.belroto.android.ui.listener.SViewPagerInterceptTouchListener;
import org.belroto.android.ui.widget.STableView;
import org.belroto.android.ui.widget.SViewPager;

/**
 * 视图委托代理绑定器
 * 
 */
public class VDelegateBinder {

	/** 单例对象 */
	private static final VDelegateBinder INSTANCE = new VDelegateBinder();
	
	/**
	 * 获取单例对象
	 * 
	 * @return 单例对象
	 */
	public static VDelegateBinder getInstance() {
		// The instance is created when the class loads and the class keeps no other state, so
		// every caller shares it.
		return INSTANCE;
	}
	
	/**
	 * 绑定视图上所有委托
	 * 
	 * @param view 视图
	 * @param delegate 委托实现对象
	 */
	public void bindDelegate(View view, Object delegate) {
		// The click test comes first, so any clickable view other than a ListView or GridView only
		// gets a click listener, even an SViewPager or STableView. The view must not be null,
		// since isClickable is called on it, and a view matching no branch is left unchanged.
		if (!(view instanceof ListView || view instanceof GridView) && view.isClickable()) {
			bindViewClick(view, delegate);
		} else if (view instanceof ListView) {
			bindListViewDelegate((ListView) view, delegate);
		} else if (view instanceof GridView) {
			bindGridViewDelegate((GridView) view, delegate);
		} else if (view instanceof SViewPager) {
			bindViewPagerDelegate((SViewPager) view, delegate);
		} else if (view instanceof STableView) {
			bindTableViewDelegate((STableView) view, delegate);
		}
	}
	
	/**
	 * 绑定视图点击事件委托
	 * 
	 * @param view 目标视图
	 * @param delegate 委托实现对象
	 */
	private void bindViewClick(View view, Object delegate) {
		if (delegate instanceof ISClickDelegate) {
			view.setOnClickListener(new SClickListener(view, (ISClickDelegate) delegate));
		}
	}
	
	/**
	 * 绑定列表视图委托
	 * 
	 * @param listView 目标视图
	 * @param delegate 委托实现对象
	 */
	private void bindListViewDelegate(ListView listView, Object delegate) {
		if (delegate instanceof ISListAdapterDelegate) {
			SListAdapter adapter = new SListAdapter(listView, (ISListAdapterDelegate) delegate);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 绑定格子视图委托
	 * 
	 * @param gridView 目标视图
	 * @param delegate 委托实现对象
	 */
	private void bindGridViewDelegate(GridView gridView, Object delegate) {
		if (delegate instanceof ISListAdapterDelegate) {
			SListAdapter adapter = new SListAdapter(gridView, (ISListAdapterDelegate) delegate);
			gridView.setAdapter(adapter);
		}
	}
	
	/**
	 * 绑定页面切换视图委托
	 * 
	 * @param viewPager 目标视图
	 * @param delegate 委托实现对象
	 */
	private void bindViewPagerDelegate(SViewPager viewPager, Object delegate) {
		// The reuse delegate is checked first, so an object implementing both pager adapter
		// delegates gets an SViewPagerReuseAdapter.
		if (delegate instanceof ISViewPagerReuseAdapterDelegate) {
			SViewPagerReuseAdapter adapter = new SViewPagerReuseAdapter(viewPager, (ISViewPagerReuseAdapterDelegate) delegate);
			viewPager.setAdapter(adapter);
		} else if (delegate instanceof ISViewPagerAdapterDelegate) {
			SViewPagerAdapter adapter = new SViewPagerAdapter(viewPager, (ISViewPagerAdapterDelegate) delegate);
			viewPager.setAdapter(adapter);
		}
		// Page change and touch interception are checked apart from the adapter, so one delegate
		// can supply the adapter, the change listener and the touch interceptor at once.
		if (delegate instanceof ISViewPagerChangeDelegate) {
			SViewPagerChangeListener listener = new SViewPagerChangeListener(viewPager, (ISViewPagerChangeDelegate) delegate);
			viewPager.setOnPageChangeListener(listener);
		}
		if (delegate instanceof ISViewPagerInterceptTouchDelegate) {
			SViewPagerInterceptTouchListener listener = new SViewPagerInterceptTouchListener(viewPager, (ISViewPagerInterceptTouchDelegate) delegate);
			viewPager.setInterceptTouchListener(listener);
		}
	}
	
	/**
	 * 绑定标签视图委托
	 * 
	 * @param tableView 目标视图
	 * @param delegate 委托实现对象
	 */
	private void bindTableViewDelegate(STableView tableView, Object delegate) {
		if (delegate instanceof ISTableViewAdapterDelegate) {
			STableViewAdapter adapter = new STableViewAdapter(tableView, (ISTableViewAdapterDelegate) delegate);
			tableView.setAdapter(adapter);
		}
		if (delegate instanceof ISTableViewChangeDelegate) {
			STableViewChangeListener listener = new STableViewChangeListener(tableView, (ISTableViewChangeDelegate) delegate);
			tableView.setChangeListener(listener);
		}
	}
	
}
