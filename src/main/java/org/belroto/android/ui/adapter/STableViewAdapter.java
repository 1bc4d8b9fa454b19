/*
 * Supplies pages for a tab-style view from a fragment array and a fragment manager that the
 * delegate provides once. The page count is the array's length, and each page is the fragment at
 * that index.
 */
package org.belroto.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.belroto.android.ui.delegate.ISTableViewAdapterDelegate;

/**
 * TableView列表适配器，用于构造TableView
 * 
 * 
 */
public class STableViewAdapter implements ISTableViewAdapter {

    /**
     * 列表视图
     */
    private View mView;

    /**
     * 列表适配器委托对象
     */
    private ISTableViewAdapterDelegate mDelegate;

    /**
     * FragmentManager管理器
     */
    private FragmentManager mFragmentManager;

    /**
     * Fragment列表
     */
    private Fragment[] mFragments;

    /**
     * TableView列表适配器构造
     * 
     * @param view
     * @param delegate
     */
    public STableViewAdapter(View view, ISTableViewAdapterDelegate delegate) {
        mView = view;
        mDelegate = delegate;

        // Both delegate calls happen only here; the delegate is not consulted again for other
        // fragments later.
        mFragmentManager = mDelegate.getAvailableFragmentManager();
        mFragments = mDelegate.getFixedFragmentArray(mView);
    }

    @Override
    public Fragment getPageView(int page) {
        // An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
        return mFragments[page];
    }

    @Override
    public int getPageCount() {
        return mFragments.length;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }
}
