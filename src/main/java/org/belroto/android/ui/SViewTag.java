/*
 * Binds one view id to the view it resolves to: init looks the id up through a view manager and
 * stores the result, and bindDelegate then hands that view and a delegate to the shared binder.
 * Before init, or when the id is not found, the view is null.
 */
package org.belroto.android.ui;

import android.view.View;

import org.belroto.android.ui.delegate.VDelegateBinder;

/**
 * View的Tag包装器，便于View的各种处理
 * 
 * 
 * 
 * @param <T>
 */
public class SViewTag<T extends View> implements ISViewTag {

    /**
     * V委托绑定器
     */
    private VDelegateBinder mBinder;

    /**
     * View的Id
     */
    private int mId;

    /**
     * View
     */
    private T mView;

    /**
     * 构造函数
     * 
     * @param id
     */
    public SViewTag(int id) {
        mBinder = VDelegateBinder.getInstance();
        mId = id;
    }

    /**
     * 获取Id
     * 
     * @return
     */
    public int getId() {
        return mId;
    }

    /**
     * 获取View
     * 
     * @return
     */
    public T getView() {
        return mView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void init(ISViewManager manager) {
        // The cast is unchecked, so a view of another type fails only where a caller uses it as T.
        mView = (T) manager.findViewById(mId);
    }

    @Override
    public void bindDelegate(Object delegate) {
        if (mView != null) {
            mBinder.bindDelegate(mView, delegate);
        }
    }

    @Override
    public boolean is(View view) {
        // Compares by identity, not equals.
        return mView == view;
    }
}
