/*
 * Android service that keeps one CallgaFacade for its lifetime: whichever of onCreate or
 * onStartCommand runs first builds it and calls automateLogin, and later calls reach the same
 * instance through automateLoginXmpp. Bound clients receive the facade itself as the IBinder, and
 * onDestroy logs it out.
 */
package com.welreren.base.service;

import android.content.Intent;
import android.os.IBinder;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class CallgaService extends ASBaseService{
	private String TAG = CallgaService.class.getSimpleName();
	private CallgaFacade mCallgaFacade;
	@Override
	public void onCreate() {
		super.onCreate();
		if(mCallgaFacade == null){
		mCallgaFacade = new CallgaFacade(this);
		
			SLogger.v(TAG, "CallgaService:onCreate:"+(mCallgaFacade!=null?mCallgaFacade.toString():""));
        mCallgaFacade.automateLogin();
		}else{
			mCallgaFacade.automateLoginXmpp();
		}
	
	}
	
	/** 
	 * 首次启动时创建并自动登录,否则重新登录XMPP
	 */  
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Android runs onCreate before the first onStartCommand, so this branch usually finds the
		// facade already built and takes the XMPP path.
		if(mCallgaFacade == null){
		mCallgaFacade = new CallgaFacade(this);
			SLogger.v(TAG, "CallgaService:onStartCommand:"+(mCallgaFacade!=null?mCallgaFacade.toString():"")+" intent:"+(intent!=null?intent.toString():""));
        mCallgaFacade.automateLogin();
		}else{
			mCallgaFacade.automateLoginXmpp();
		}
        return super.onStartCommand(intent, flags, startId);  
	}
	
	@Override
	public void onDestroy() {
		SLogger.v(TAG, "CallgaService:onDestroy:"+(mCallgaFacade!=null?mCallgaFacade.toString():""));
		mCallgaFacade.logout();
		super.onDestroy();
	}
	/** 绑定服务时返回CallgaFacade */  
	@Override  
	public IBinder onBind(Intent intent) { 
		SLogger.v(TAG, "CallgaService:onBind:CallgaFacade:"+(mCallgaFacade!=null?mCallgaFacade.toString():""));
		// The facade is returned directly, so CallgaFacade must be an IBinder.
		return mCallgaFacade;
	}  
  
    @Override  
    public boolean onUnbind(Intent intent) {  
    	SLogger.v(TAG, "CallgaService:onUnbind:CallgaFacade:"+(mCallgaFacade!=null?mCallgaFacade.toString():""));
        // Returning true makes Android call onRebind when clients bind again.
        return true;  
    }  
	public CallgaFacade getCallgaFacade(){
		
		return mCallgaFacade;
	}
}
