package org.belroto.android.ui;

import android.content.Context;
import android.view.View;

/**
 * 可重用的组件, 需手动调用{@link #create(Context)}来创建
 *
 */
public abstract class ASLayout {

	/** context */
	private Context mContext;

	/**  content view */
    private View    mContentView;

    /** 创建项目 */
	public void create(Context context) {
		// The context must be set before onCreate, because setContentView inflates with it.
		mContext = context;
    	onCreate();
    }

    /** 子类重写, 创建项目 */
    protected abstract void onCreate();

    /** 调用contentView的findViewById */
    public View findViewById(int id) {
    	// Requires setContentView to have been called first, otherwise mContentView is null.
    	return mContentView.findViewById(id);
    }
	
	/**
	 * Set content view form layout id
	 *
	 * @param layoutId the layout id which will be inflated as the content view
	 */
	public void setContentView(int layoutId) {
		// Inflated with no parent, so the caller attaches the view itself.
		mContentView = View.inflate(mContext, layoutId, null);
	}

	/** Get the android content view */
	public View getContentView() {
		return mContentView;
	}

	/** 获取Context */
	public Context getContext() {
		return mContext;
	}
	
	/** 获取APP的Context */
	public Context getAppContext() {
		return mContext.getApplicationContext();
	}
	
}
