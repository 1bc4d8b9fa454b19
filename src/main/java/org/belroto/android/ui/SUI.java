/*
 * Holds an optional layout id and, as a tag collection, lets SUI fields contain further SUI fields
 * that mirror the nesting of the XML layout.
 */
package org.belroto.android.ui;

/**
 * UI对象表，SUI可嵌套成各层对象，反映xml布局结构
 * 
 * 
 */
public class SUI implements ISTagCollection {
    /**
     * Stays 0 with the no-argument constructor; SUIHelper.initUI applies only ids above 0.
     */
    private int mLayoutId;

    /**
     * 构造函数
     */
    public SUI() {
    }

    /**
     * 构造函数
     * 
     * @param layoutId
     */
    public SUI(int layoutId) {
        setLayoutId(layoutId);
    }

    /**
     * 设置布局ID
     * 
     * @param layoutId
     */
    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * 获取布局ID
     * 
     * @return
     */
    public int getLayoutId() {
        return mLayoutId;
    }
}
