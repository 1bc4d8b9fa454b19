/*
 * Adapts an ASFragment to the view-manager interface, so setting the layout and looking up views
 * both forward straight to the fragment.
 */
package org.belroto.android.ui;

import android.view.View;

/**
 * Fragment视图管理实现
 * 
 * 
 */
public class SFragmentViewManager implements ISViewManager {

    /**
     * Fragment对象
     */
    private ASFragment mFragment;

    /**
     * 构造函数
     * 
     * @param fragment
     */
    public SFragmentViewManager(ASFragment fragment) {
        mFragment = fragment;
    }
    
    @Override
    public void setContentView(int layoutId) {
        mFragment.setContentView(layoutId);
    }
    
    @Override
    public View findViewById(int id) {
        return mFragment.findViewById(id);
    }
}
