/*
 * Connects a screen object to its declared UI fields: each constructor wraps the target in a view
 * manager and scans it with a fresh field scanner. initUI then sets the content layout and
 * resolves every scanned view tag through the manager, and initDelegate binds a delegate to those
 * tags, so initUI must run first for any view to be found. Both return this for chaining.
 */
package org.belroto.android.ui;

import android.app.Activity;
import android.view.View;

import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.listener.SClickListener;

/**
 * ASUI辅助处理类
 * 
 * 
 */

public class SUIHelper {

    /**
     * 视图管理器
     */
    private ISViewManager mViewManager;

    /**
     * 字段扫描器
     */
    private SFieldScanner mScanner;

    /**
     * 辅助构造
     * 
     * @param activity
     */
    public SUIHelper(Activity activity) {
        mViewManager = new SActivityViewManager(activity);
        mScanner = new SFieldScanner();
        mScanner.scan(activity);
    }

    /**
     * 辅助构造
     * 
     * @param layout
     */
    public SUIHelper(ASLayout layout) {
        mViewManager = new SLayoutViewManager(layout);
        mScanner = new SFieldScanner();
        mScanner.scan(layout);
    }

    /**
     * 辅助构造
     * 
     * @param fragment
     */
    public SUIHelper(ASFragment fragment) {
        mViewManager = new SFragmentViewManager(fragment);
        mScanner = new SFieldScanner();
        mScanner.scan(fragment);
    }

    /**
     * 辅助构造
     * 
     * @param manager
     */
    public SUIHelper(ISViewManager manager) {
        mViewManager = manager;
        mScanner = new SFieldScanner();
        mScanner.scan(manager);
    }

    /**
     * 初始化所有UI
     * 
     * @return
     */
    public SUIHelper initUI() {
        // 设置布局
        for (SUI ui : mScanner.getUIList()) {
            // The first SUI in scan order with a positive id wins and the rest are ignored;
            // subclass fields are scanned before superclass ones, so a subclass layout overrides
            // an inherited one.
            if (ui.getLayoutId() > 0) {
                mViewManager.setContentView(ui.getLayoutId());
                break;
            }
        }

        // 设置控件
        for (ISViewTag tag : mScanner.getViewTagList()) {
            // Tags are resolved only after the layout is set, because lookups by id find views
            // only once the content view exists.
            tag.init(mViewManager);
        }

        return this;
    }

    /**
     * 初始化所有Delegate
     * 
     * @param delegate
     * @return
     */
    public SUIHelper initDelegate(Object delegate) {
        // 设置布局点击事件
        if (mViewManager instanceof SLayoutViewManager
                && ((SLayoutViewManager) mViewManager).getLayout() instanceof ASAdapterItem) {
            // An adapter item also gets a click listener on its whole content view, in addition to
            // the bindings on its individual tags.
            View view = ((SLayoutViewManager) mViewManager).getLayout()
                    .getContentView();
            if (delegate instanceof ISClickDelegate) {
                view.setOnClickListener(new SClickListener(view,
                        (ISClickDelegate) delegate));
            }
        }

        // 设置控件响应
        for (ISViewTag tag : mScanner.getViewTagList()) {
            // Tags whose view was not found during initUI skip binding.
            tag.bindDelegate(delegate);
        }

        return this;
    }

    /**
     * 获取UI
     * 
     * @param index
     * @return
     */
    public SUI getUI(int index) {
        // The index follows scan order, with an outer SUI before its nested ones; an index out of
        // range throws from LinkedList.get.
        return mScanner.getUIList().get(index);
    }
}
