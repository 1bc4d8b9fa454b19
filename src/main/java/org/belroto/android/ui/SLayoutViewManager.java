/*
 * Adapts an ASLayout to the view-manager interface by forwarding layout setting and view lookup to
 * it, and exposes the layout so callers can check what kind of layout it is.
 */
package org.belroto.android.ui;

import android.view.View;

/**
 * Layout视图管理实现
 * 
 * 
 */
public class SLayoutViewManager implements ISViewManager {

    /**
     * Layout对象
     */
    private ASLayout mLayout;

    /**
     * 构造函数
     * 
     * @param layout
     */
    public SLayoutViewManager(ASLayout layout) {
        mLayout = layout;
    }

    public ASLayout getLayout() {
        return mLayout;
    }

    @Override
    public void setContentView(int layoutId) {
        mLayout.setContentView(layoutId);
    }

    @Override
    public View findViewById(int id) {
        return mLayout.findViewById(id);
    }
}
