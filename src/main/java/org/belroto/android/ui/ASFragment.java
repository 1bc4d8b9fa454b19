package org.belroto.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import org.belroto.android.ASBaseActivity;
import org.belroto.android.SPendingIntentInfo;
import org.belroto.android.SSharedActivityHelper;

/**
 * 支持{@link SUI}的Fragment组件
 */
public class ASFragment extends Fragment {

	/** base activity */
	private ASBaseActivity mBaseActivity;
	
	/** helper for activity */
	private SUIHelper mHelper;
	
	/** The flag for activity view loaded */
	private boolean mViewLoaded;
	
	/** 切换的Fragment的contentView */
	private View	  mContentView;
	
	/** 当前显示的Toast, 显示新的Toast前会被取消 */
	private Toast mToast;
	
    //===========================================================
	// 构造方法及生命周期
    //===========================================================
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Sharing features need an ASBaseActivity host; under any other activity the delegating
		// methods below do nothing.
		if (getActivity() instanceof ASBaseActivity) {
			mBaseActivity = (ASBaseActivity)getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content view is built once and reused when the fragment's view is recreated, so
		// onCreateContentView runs only for the first view.
		if (mContentView == null) {
			createContentView(savedInstanceState);
		}
		return mContentView;
	}

	@Override
	public void onDestroyView() {
		// Assumes onCreateView ran, since mContentView is dereferenced without a check.
		super.onDestroyView();
		
		//先将contentView从原父View中移除
		ViewParent parent = mContentView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(mContentView);
		}
	}
	
	//===========================================================
	// 视图及相关
	//===========================================================
	
	/**	Call findViewById of contentView */
	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
	
	/**
	 * Set content view form layout id
	 *
	 * @param layoutId the layout id which will be inflated as the content view
	 */
	public void setContentView(int layoutId) {
		// Must be called from onLoadingView, before the UI helper is initialised, since initUI
		// works on this view.
		mContentView = View.inflate(getActivity(), layoutId, null);
	}
	
	/** Get the android content view */
	public View getContentView() {
		return mContentView;
	}

	/** 获取Activity窗口的Context (相比{@link #getAppContext()}更推荐用于View的重建) */
	public Context getContext() {
		return getActivity();
	}
	
	/** 获取APP的Context (相比{@link #getContext()}更推荐用于不意义于View重建的情况) */
	public Context getAppContext() {
		// Null when the fragment is not attached, since getActivity then returns null.
		return getContext().getApplicationContext();
	}
	
	/**
	 * 获取可用的Fragment管理器
	 * @return 当前Fragment对象的子FragmentManager
	 */
	public FragmentManager getAvailableFragmentManager() {
		return getChildFragmentManager();
	}

	/**
	 * Create the content view
	 * @param savedInstanceState the savedInstanceState
	 */
	protected void createContentView(Bundle savedInstanceState) {
		onCreateContentView(savedInstanceState);
	}
	
	/**
	 * Called to create the content view
	 * 
	 * @param savedInstanceState If the activity is being re-initialized after
	 * previously being shut down then this Bundle contains the data it most
	 * recently supplied in {@link #onSaveInstanceState}. Note: Otherwise it
	 * is null.
	 */
	protected void onCreateContentView(Bundle savedInstanceState) {
		// load the view for delegate
		onLoadingView(savedInstanceState);
		
		// Order matters: the view must exist before initUI, and components must exist before the
		// delegate is bound.
		mHelper = createUIHelper().initUI();

		// on before set delegate
		onBeforeBindDelegate(savedInstanceState);
		
		// init delegate
		mHelper.initDelegate(getDelegate());
		
		// load the view for delegate
		onLoadedView(savedInstanceState);
		
		// Set last so isViewLoaded stays false until every hook has run.
		mViewLoaded = true;
	}

	/**
	 * Called at start initUI(), it will be overwrite
	 * if inherits from the activity, to implement some
	 * operation before initUI
	 *
	 * @param savedInstanceState saved instance state, it will be
	 *            be available if activity was created neither
	 */
	protected void onLoadingView(Bundle savedInstanceState) {
	}
	
	/**
	 * Called at after initUI() and the delegate was bound, it will be
	 * overwrite if inherits from the activity, to implement some
	 * operation after the UI was created
	 * 
	 * @param savedInstanceState saved instance state, it will be 
	 *            be available if activity was created neither
	 */
	protected void onLoadedView(Bundle savedInstanceState) {
	}

	/**
	 * Called after initUI() and before the delegate was bound,
	 * it will be overwrite if inherits from the activity
	 * 
	 * @param savedInstanceState saved instance state, it will be 
	 *            be available if activity was created neither
	 */
	protected void onBeforeBindDelegate(Bundle savedInstanceState) {
	}
	
	/** Create {@link SUIHelper} instance to help activity to get the components from xml file */
	protected SUIHelper createUIHelper() {
		return new SUIHelper(this);
	}

	/**
	 * Get the delegate bean for SUI Container, it can be overwritten,
	 * the fragment itself is the default delegate.
	 * @return the delegate bean for initUI
	 */
	protected Object getDelegate() {
		return this;
	}

	/**
	 * 开始Activity, 支持共享组件的数据共享
	 * @param intent
	 */
    @Override
    public void startActivity(Intent intent) {
    	if (mBaseActivity != null) {
    		// The shared pack is attached to the intent before it is handed to the framework.
    		mBaseActivity.getHelper().onStartActivity(intent);
    	}
    	super.startActivity(intent);
    }
	
	/**
	 * 开始Activity并想要结果, 支持共享组件的数据共享
	 * @param intent
	 */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    	if (mBaseActivity != null) {
    		mBaseActivity.getHelper().onStartActivity(intent);
    	}
    	super.startActivityForResult(intent, requestCode);
    }
    
	//===========================================================
	// 其它常用方法
	//===========================================================
    
    /** Get the {@link SUI} from given id */
    public SUI getUI(int id) {
    	// Valid only after the content view is created; mHelper is null before that.
    	return mHelper.getUI(id);
    }
    
	/**
	 * 显示Toast
	 * @param text
	 * @return
	 */
	public Toast showToast(String text) {
		// Cancelling the previous toast keeps rapid calls from queueing toasts one after another.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		mToast.show();
		return mToast;
	}
	
	/**
	 * 显示Toast
	 * @param resid 字符串资源id
	 * @return
	 */
	public Toast showToast(int resid) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT);
		mToast.show();
		return mToast;
	}
	
	/**
	 * 获取共享帮助类
	 * @return
	 */
	public SSharedActivityHelper getHelper() {
		return mBaseActivity != null ? mBaseActivity.getHelper() : null;
	}
	
	/**
	 * 在共享服务准备好之后的回调函数
	 */
	public void onSharedServiceConnected() {
	}
	

	/**
	 * 提交数据共享操作命令到共享服务, 如果共享服务还不可用, 则排在队列后面在共享服务恢复后执行.
	 *
	 * @param shareAction
	 */
	public void postSharedAction(Runnable shareAction) {
		if (mBaseActivity != null) {
			mBaseActivity.postSharedAction(shareAction);
		}
	}
	
	/**
	 * 注册一个PendingIntent到共享服务
	 * @param pinfo
	 */
	public void addPendingIntent(SPendingIntentInfo pinfo) {
		if (mBaseActivity != null) {
			mBaseActivity.addPendingIntent(pinfo);
		}
	}
	
	/**
	 * 保存数据
	 * @param key 值的索引
	 * @param data 数值
	 */
	public void setData(String key, Object data) {
		if (mBaseActivity != null) {
			mBaseActivity.setData(key, data);
		}
	}
	
	/**
	 * 获取数据, 调用此方法必须保证共享服务已经准备好, 否则会返回null.
	 *
	 * @param key 值的索引
	 * @return 数值 
	 */
	public Object getData(String key) {
		return mBaseActivity != null ? mBaseActivity.getData(key) : null;
	}
	
	//===========================================================
	// 事件响应
	//===========================================================
	
	/**
	 * 全局数据更新事件响应
	 * @param key
	 */
	public void onUpdateGlobalData(String key) {
	}
	
	/**
	 * 全局数据刷新事件响应
	 */
	public void onRefreshGlobalData() {
	}
	
	/**
	 * 事件消息响应
	 * 
	 * @param event 发送的事件消息
	 * @param args 发送的数据参数
	 */
	public void onReceiveEvent(String event, Object[] args) {
	}
	
	/**
	 * 检查fragment已经加载完成
	 */
	public boolean isViewLoaded() {
		// Also false once detached from the activity, even though the view was built.
		return mViewLoaded && getActivity() != null;
	}

}
