/*
 * Serves a ViewPager from a fixed fragment array obtained once from the delegate, with the
 * delegate's fragment manager passed to the base FragmentPagerAdapter. A delegate that also
 * implements the multi-type interface sets each page's width; otherwise the base width applies.
 */
package org.belroto.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import org.belroto.android.ui.delegate.ISViewPagerAdapterComplexDelegate;
import org.belroto.android.ui.delegate.ISViewPagerAdapterDelegate;

/**
 * ViewPager滚动适配器，用于构造ViewPager
 * 
 * 
 */
public class SViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * 列表视图
     */
    private View mView;

    /**
     * ViewPager列表适配器委托对象
     */
    private ISViewPagerAdapterDelegate mDelegate;

    /**
     * ViewPager列表适配器多类型委托对象
     */
    private ISViewPagerAdapterComplexDelegate mComplexDelegate;

    /**
     * Fragment列表
     */
    private Fragment[] mFragments;

    /**
     * ViewPager列表适配器构造
     * 
     * @param view
     * @param delegate
     */
    public SViewPagerAdapter(View view, ISViewPagerAdapterDelegate delegate) {
        // The manager is taken from the argument because no field can be set before the super
        // call.
        super(delegate.getSupportFragmentManager());

        mView = view;
        mDelegate = delegate;

        // 支持多类型
        if (mDelegate instanceof ISViewPagerAdapterComplexDelegate) {
            mComplexDelegate = (ISViewPagerAdapterComplexDelegate) mDelegate;
        }

        mFragments = mDelegate.getFixedFragmentArray(mView);
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when none for this position is already
        // attached, so each array entry is attached once.
        return mFragments[position];
    }

    @Override
    public float getPageWidth(int position) {
        // The width is a fraction of the pager's width: 0.5 shows two pages side by side, and the
        // base class returns 1.
        return mComplexDelegate != null ? mComplexDelegate
                .getViewPagerItemWidth(mView, position) : super.getPageWidth(position);
    }
}
