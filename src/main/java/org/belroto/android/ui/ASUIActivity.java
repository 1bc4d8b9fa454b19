package org.belroto.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import org.belroto.android.ASBaseActivity;

/**
 * 支持{@link SUI}的Activity
 *
 */
public class ASUIActivity extends ASBaseActivity {

    /** 消息队列 */
    private Handler mHandler;

	/** helper for activity */
	private SUIHelper mHelper;
    
	/** 当前显示的Toast, 显示新的Toast前会被取消 */
	private Toast mToast;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Created before any hook runs so subclasses may post runnables from onLoadingView onward.
	    mHandler = new Handler();

	    // load the view for delegate
	    onLoadingView(savedInstanceState);

	    // Order matters: the layout set in onLoadingView must exist before initUI, and components
	    // before the delegate is bound.
	    mHelper = createUIHelper().initUI();

	    // on before set delegate
	    onBeforeBindDelegate(savedInstanceState);

	    // init delegate
	    mHelper.initDelegate(getDelegate());

	    // load the view for delegate
	    onLoadedView(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back presses are always reported as consumed; the activity finishes itself unless
	    // onBackKeyClick returns true.
	    boolean consume = true;
	    // Only the first press counts; held-key repeats fall through to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
	        consume = onMenuKeyClick();
	    } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        if (!onBackKeyClick()) {
	        	finish();
	        }
	    } else {
	        // Only keys other than a first menu or back press reach the default handling.
	        consume = super.onKeyDown(keyCode, event);
	    }
	    return consume;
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
	 * the activity itself is the default delegate.
	 * @return the delegate bean for initUI
	 */
	protected Object getDelegate() {
		return this;
	}

    /** 菜单键事件响应 */
    protected boolean onMenuKeyClick() {
        return false;
    }

    /** 返回键事件响应, 返回false时会结束Activity */
    protected boolean onBackKeyClick() {
        return false;
    }

	/** Get the {@link SUI} from given id */
	public SUI getUI(int id) {
		// Valid only after onCreate has built mHelper.
		return mHelper.getUI(id);
	}
    
	/**
	 * 显示Toast
	 * @param text
	 * @return
	 */
	public Toast showToast(String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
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
		mToast = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
		mToast.show();
		return mToast;
	}
    
    /** 添加Runnable到消息队列并马上运行 */
    public void postRunnable(Runnable r) {
    	// Requires onCreate to have run, since mHandler is created there.
    	mHandler.post(r);
    }
    
    /** 添加Runnable到消息队列并延时运行 */
    public void postRunnable(Runnable r, long delay) {
    	mHandler.postDelayed(r, delay);
    }
    
    /** 移除挂起的Runnable */
    public void removeRunnable(Runnable r) {
    	mHandler.removeCallbacks(r);
    }
    
}
