/*
 * Serves ViewPager pages from reusable adapter items, with one pool per item type. instantiateItem
 * takes an idle item of the position's type or asks the delegate for a new one, updates it for the
 * position, adds its view and records it as used; destroyItem moves the item back to the idle pool
 * and removes its view. The page view itself is the key the pager tracks. The type count and each
 * position's type come from the multi-type delegate when present, else there is a single type 0.
 */
package org.belroto.android.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.delegate.ISViewPagerReuseAdapterComplexDelegate;
import org.belroto.android.ui.delegate.ISViewPagerReuseAdapterDelegate;

/**
 * ViewPager重用滚动适配器，用于构造ViewPager
 * 
 * 
 */
public class SViewPagerReuseAdapter extends PagerAdapter {

    /**
     * 列表视图
     */
    private View mView;

    /**
     * ViewPager列表适配器委托对象
     */
    private ISViewPagerReuseAdapterDelegate mDelegate;

    /**
     * ViewPager列表适配器多类型委托对象
     */
    private ISViewPagerReuseAdapterComplexDelegate mComplexDelegate;

    /**
     * 已使用的项
     */
    private SparseArray<ASAdapterItem>[] mUsedItems;

    /**
     * 待命的项
     */
    private LinkedList<ASAdapterItem>[] mCachedItems;

    /**
     * ViewPager列表适配器构造
     * 
     * @param view
     * @param delegate
     */
    @SuppressWarnings("unchecked")
    public SViewPagerReuseAdapter(View view,
            ISViewPagerReuseAdapterDelegate delegate) {
        mView = view;
        mDelegate = delegate;

        // 支持多类型
        if (mDelegate instanceof ISViewPagerReuseAdapterComplexDelegate) {
            mComplexDelegate = (ISViewPagerReuseAdapterComplexDelegate) mDelegate;
        }

        // Must run after the cast above, otherwise the count falls back to 1 and the delegate's
        // type indexes would overrun the arrays.
        int typeCount = getAdapterItemTypeCount();
        mUsedItems = new SparseArray[typeCount];
        mCachedItems = new LinkedList[typeCount];
        for (int i = 0; i < typeCount; i++) {
            mUsedItems[i] = new SparseArray<ASAdapterItem>();
            mCachedItems[i] = new LinkedList<ASAdapterItem>();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the content view itself, so the pager's key and the page view
        // are the same object.
        return view == object;
    }

    @Override
    public int getCount() {
        return mDelegate.getAdapterItemCount(mView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 获取过程
        int adapterItemType = 0;
        // The item is found by its view in the type slot it was instantiated under.
        ASAdapterItem adapterItem = null;
        // With two types and a type-1 page at position 4, the loop finds nothing at position 4 in
        // slot 0, finds the item in slot 1, and the item goes back to slot 1's idle list.
        for (int i = 0; i < mUsedItems.length && adapterItem == null; i++) {
            ASAdapterItem usedItem = mUsedItems[i].get(position);
            if (usedItem != null && usedItem.getContentView() == object) {
                adapterItemType = i;
                adapterItem = usedItem;
            }
        }
        mUsedItems[adapterItemType].remove(position);
        mCachedItems[adapterItemType].addLast(adapterItem);

        // 移除过程
        container.removeView(adapterItem.getContentView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 获取对象
        int adapterItemType = getAdapterItemType(position);
        ASAdapterItem adapterItem = null;
        // Idle items are taken from the front while destroyed ones go to the back, so reuse is
        // first in, first out; the delegate creates an item only when that type's pool is empty.
        if (mCachedItems[adapterItemType].size() > 0) {
            adapterItem = mCachedItems[adapterItemType].removeFirst();
        } else {
            adapterItem = mDelegate.createAdapterItem(mView, position,
                    adapterItemType);
            adapterItem.create(mDelegate.getContext());
        }

        // 更新对象内容
        adapterItem.update(position);
        container.addView(adapterItem.getContentView());
        mUsedItems[adapterItemType].put(position, adapterItem);

        return adapterItem.getContentView();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so changed content is rebuilt through the pools.
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        return mComplexDelegate != null ? mComplexDelegate
                .getViewPagerItemWidth(mView, position) : super.getPageWidth(position);
    }

    /**
     * 获取Item类型个数
     */
    public int getAdapterItemTypeCount() {
        return mComplexDelegate != null ? mComplexDelegate
                .getAdapterItemTypeCount(mView) : 1;
    }

    /**
     * 获取Item类型
     */
    public int getAdapterItemType(int position) {
        return mComplexDelegate != null ? mComplexDelegate.getAdapterItemType(
                mView, position) : 0;
    }

    /**
     * 获取当前使用的项
     * 
     * @param position
     * @return
     */
    public ASAdapterItem getCurrentItem(int position) {
        int adapterItemType = getAdapterItemType(position);
        // The type is recomputed for the position, so the item is found only if that position's
        // type has not changed since it was instantiated; otherwise the result is null.
        return mUsedItems[adapterItemType].get(position);
    }
}
