/*
 * Base callback for asynchronous actions. It splits each finished result into two paths: a success
 * path that subclasses must handle, and a failure path that turns an error code into a toast on
 * the owning activity. onFinished is the entry point, and onFailed may be overridden.
 */
package com.welreren.common.base;

import com.welreren.base.logic.access.http.base.HttpLogicResult;

public abstract class ADActionListener implements IDActionListener {
	private ADBaseActivity	mActivity;

	public ADActionListener(ADBaseActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinished(boolean succeed, Object[] values) {
		if (succeed)
			onSucceed(values);
		else {
			// On failure the first value must be an HttpLogicResult. An empty array throws here,
			// while a null first element falls through to the default message in onFailed.
			HttpLogicResult result = (HttpLogicResult)values[0];
			onFailed(result);
		}
	}

	public ADBaseActivity getActivity() {
		return mActivity;
	}

	protected abstract void onSucceed(Object[] values);

	protected void onFailed(HttpLogicResult result) {
		String strInfo = "出错了，请稍后再尝试";
		if(null != result) {
			strInfo = getError(result.getErrorValue());
		}
		// The message is shown only while the activity reports a logged-in user; otherwise the
		// failure passes silently.
		if(mActivity.isLogin()){
			mActivity.showToast(strInfo);
		}
	}
		
	// maps an error code to the message shown to the user
	private String getError(int errorValue) {
		String info;
		if (errorValue == 26){
			info = "错误,数据为空";
		}else if (errorValue == 24 || errorValue == 33){
			info = "已存在";
		}else if (errorValue == 11){
			info = "无法连接服务器,请检查网络或者稍后再试";
		}else if (errorValue == 25){
			info = "您已被对方列入黑名单，不能加对方为联系人";
		}else if (errorValue == 21){
			info = "密码错误!请重新输入";
		}else if (errorValue == 20){
			info = "该帐号不存在";
		}else if (errorValue == 23){
			info = "密码不一致";
		}else if (errorValue == 27 || errorValue == 28){
			info = "含有敏感词汇";
		}else if (errorValue == 29){
			info = "没有权限";
		}else if (errorValue == 30){
			info = "数据错误";
		}else if (errorValue == 31){
			info = "成员已经在组内";
		}else if (errorValue == 32){
			info = "数量错误";
		}else if (errorValue == 40){
			info = "定位失败";
		}else if (errorValue == 1) {
			info = "网络不可用";
			
		}else if(errorValue == 2) {
			//本地逻辑出错
			info = "逻辑错误";
			
		}else if(3 == errorValue) {
			info = "未知错误";
			
		}else if(4 == errorValue) {
			info = "出错了，请稍后再尝试";

		}else {
			// Any code not listed above, for example 5, gets this generic message.
			info = "错误";
		}
		
		return info;
	}
}
