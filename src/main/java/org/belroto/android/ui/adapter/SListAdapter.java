/*
 * Feeds a ListView or GridView from a delegate that supplies the row count, creates item objects
 * and can report several item types. getView creates an item only when no recycled view is
 * offered, records which item owns each view, and reuses that item when its view comes back. It
 * also keeps a position-to-item map of shown rows, so getCurrentItem can reach the item showing a
 * given position.
 */
package org.belroto.android.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.delegate.ISListAdapterComplexDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;

/**
 * 列表适配器，用于构造ListView
 * 
 * 
 */
public class SListAdapter extends BaseAdapter {

    /**
     * 列表视图
     */
    private View mView;

    /**
     * 列表适配器委托对象
     */
    private ISListAdapterDelegate mDelegate;

    /**
     * 列表适配器多类型委托对象
     */
    private ISListAdapterComplexDelegate mComplexDelegate;

    /**
     * View与Item的反射列表，用来处理View重用的情况
     */
    private HashMap<View, ASAdapterItem> mItems;

    /**
     * 当前使用的项
     */
    private SparseArray<ASAdapterItem> mCurrentItems;

    /**
     * 列表适配器构造
     * 
     * @param view
     * @param delegate
     */
    public SListAdapter(View view, ISListAdapterDelegate delegate) {
        mView = view;
        mDelegate = delegate;

        // 支持多类型
        if (mDelegate instanceof ISListAdapterComplexDelegate) {
            mComplexDelegate = (ISListAdapterComplexDelegate) mDelegate;
        }

        mItems = new HashMap<View, ASAdapterItem>();
        mCurrentItems = new SparseArray<ASAdapterItem>();
    }

    /**
     * 获取当前项
     * 
     * @param position
     * @return
     */
    public ASAdapterItem getCurrentItem(int position) {
        return mCurrentItems.get(position);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ASAdapterItem adapterItem = null;

        // The new item is created for this position's view type and its view is recorded; ListView
        // recycles only views of the same type, so the item found for a recycled view matches the
        // type.
        if (convertView == null) {
            adapterItem = mDelegate
                    .createAdapterItem(mView, position, viewType);
            adapterItem.create(mDelegate.getContext());

            convertView = adapterItem.getContentView();
            mItems.put(convertView, adapterItem);
        } else {
            adapterItem = mItems.get(convertView);
        }

        // 若旧条目存在，则移除
        if (adapterItem.getPosition() > -1) {
            // The old position is read before update runs; clearing it keeps each item under one
            // position, e.g. an item moved from row 3 to row 15 is removed from 3 and stored under
            // 15.
            mCurrentItems.remove(adapterItem.getPosition());
        }

        // 防止adapterItem重用发生错误，执行一下动作
        mCurrentItems.put(position, adapterItem);
        adapterItem.update(position);

        return convertView;
    }

    @Override
    public int getCount() {
        // The count is asked from the delegate on every call, so notifyDataSetChanged picks up a
        // new count.
        return mDelegate.getAdapterItemCount(mView);
    }

    /**
     * 获取Item类型个数
     */
    @Override
    public int getViewTypeCount() {
        // Without the multi-type delegate the list has a single type, and every position reports
        // type 0.
        return mComplexDelegate != null ? mComplexDelegate
                .getAdapterItemTypeCount(mView) : 1;
    }

    /**
     * 获取Item类型
     */
    @Override
    public int getItemViewType(int position) {
        return mComplexDelegate != null ? mComplexDelegate.getAdapterItemType(
                mView, position) : 0;
    }
}
