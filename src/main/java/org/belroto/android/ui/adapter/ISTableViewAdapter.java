package org.belroto.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * TableView列表适配器接口
 * 
 * 
 */
public interface ISTableViewAdapter {

    /**
     * 获取视图
     * 
     * @param page
     * @return
     */
    Fragment getPageView(int page);

    /**
     * 获取页数
     * 
     * @return
     */
    int getPageCount();

    /**
     * 获取适配器FragmentManager
     * 
     * @return
     */
    FragmentManager getFragmentManager();
}
