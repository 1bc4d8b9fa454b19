/*
 * Refreshes the data of a list-like view. refresh dispatches on the view's runtime type to a
 * ListView or GridView path, and each path unwraps a wrapping adapter one level, then notifies a
 * BaseAdapter. Views of any other type, and adapters that are not a BaseAdapter after unwrapping,
 * are left untouched.
 */
package org.belroto.android.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView的ViewTag，由于ListView或GridView没有相对统一的刷新接口，这里做适配
 * 
 * 
 *
 * @param <T>
 */
public class SListViewTag<T extends View> extends SViewTag<T> {

    /**
     * 构造函数
     * 
     * @param id
     */
    public SListViewTag(int id) {
        super(id);
    }

    /**
     * 刷新
     * 
     * @param dataSetInvalidated
     */
    public void refresh(boolean dataSetInvalidated) {
        // The view is null until init has run; then neither instanceof test matches and nothing
        // happens.
        T view = getView();
        if (view instanceof ListView) {
            refreshListView((ListView) view, dataSetInvalidated);
        } else if (view instanceof GridView) {
            refreshGridView((GridView) view, dataSetInvalidated);
        }
    }

    /**
     * 刷新ListView
     * 
     * @param listView
     * @param dataSetInvalidated
     */
    protected void refreshListView(ListView listView, boolean dataSetInvalidated) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof WrapperListAdapter) { // 有可能是WrapperListAdapter等等其他Adapter
            // Only one level is unwrapped; ListView wraps its adapter this way once header or
            // footer views are added, so this reaches the adapter that was set.
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }

        if (adapter instanceof BaseAdapter) {
            // true sends notifyDataSetInvalidated, marking the data as no longer valid; false
            // sends notifyDataSetChanged, so the view redraws from the current data.
            if (dataSetInvalidated) {
                ((BaseAdapter) adapter).notifyDataSetInvalidated();
            } else {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新GridView
     * 
     * @param gridView
     * @param dataSetInvalidated
     */
    protected void refreshGridView(GridView gridView, boolean dataSetInvalidated) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter instanceof WrapperListAdapter) { // 有可能是WrapperListAdapter等等其他Adapter
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }

        if (adapter instanceof BaseAdapter) {
            if (dataSetInvalidated) {
                ((BaseAdapter) adapter).notifyDataSetInvalidated();
            } else {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }
}
