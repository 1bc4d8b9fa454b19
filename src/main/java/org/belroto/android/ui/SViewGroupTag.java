/*
 * Treats several view ids as one tag, keeping one SViewTag per id in constructor order; init and
 * bindDelegate are forwarded to each, and a lookup by view returns its position in that order.
 */
package org.belroto.android.ui;

import android.view.View;

/**
 * 控件组ViewTag，便于控件组处理
 * 
 * 
 * 
 * @param <T>
 */
public class SViewGroupTag<T extends View> implements ISViewTag {

    /**
     * View列表
     */
    private SViewTag<T>[] mViewTagArray;

    /**
     * 构造函数
     * 
     * @param ids
     */
    @SuppressWarnings("unchecked")
    public SViewGroupTag(int... ids) {
        // Passing no ids yields an empty group: init does nothing and every view lookup returns
        // -1.
        mViewTagArray = (SViewTag<T>[]) new SViewTag[ids.length];
        for (int i = 0, c = ids.length; i < c; i++) {
            mViewTagArray[i] = new SViewTag<T>(ids[i]);
        }
    }

    @Override
    public void init(ISViewManager manager) {
        for (SViewTag<T> tag : mViewTagArray) {
            tag.init(manager);
        }
    }

    @Override
    public void bindDelegate(Object delegate) {
        for (SViewTag<T> tag : mViewTagArray) {
            tag.bindDelegate(delegate);
        }
    }

    @Override
    public boolean is(View view) {
        return getIndex(view) != -1;
    }

    /**
     * 获取View
     * 
     * @param index
     * @return
     */
    public T get(int index) {
        return mViewTagArray[index].getView();
    }

    /**
     * 获取View序号
     * 
     * @param view
     * @return
     */
    public int getIndex(View view) {
        // Linear search by identity; with ids (a, b, c), a view resolved from b gives 1, and the
        // first match wins.
        for (int i = 0, c = mViewTagArray.length; i < c; i++) {
            if (mViewTagArray[i].is(view)) {
                return i;
            }
        }

        return -1;
    }
}
