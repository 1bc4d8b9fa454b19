/*
 * Looks up the device location, then sends the phone number and a "province city" string with the
 * own card to the server. On success the caller receives the DataLocation; a failure at either
 * step relays that step's args.
 */
package com.welreren.base.service.access.user;

import android.content.ContextWrapper;

import com.welreren.base.data.CIpData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.service.access.location.CHttpGetLocation;
import com.welreren.base.service.access.user.http.CUserHttpUtil;
import com.welreren.base.service.utils.phone.PhoneUtil;

public class CUserPhoneLocationUtil {
	
	private static final String TAG = CUserPhoneLocationUtil.class.getName();
	
	public static void uploadPhoneLocation(final ContextWrapper contextWrapper, CIpData ipData, DataCardEntry selfCardEntry, final HttpLogicBaseListener listener) {
		//获取地理位置
		CHttpGetLocation getLocation = new CHttpGetLocation(contextWrapper, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				
				if (isSucceed){
					//获取地理位信息成功
					final DataLocation location = (DataLocation)args[0];
					//获取手机号
					String number = PhoneUtil.getPhoneNumber(contextWrapper);
					
					//上传手机号地址信息
					DataCardEntry selfCardEntry = CSelfCardAccessUtil.getDataCardEntry(contextWrapper);
					// The own card is read again from the local record when the location arrives.
					// Appending "" turns a null phone number into the text "null", and province
					// "A" with city "B" is sent as "A B".
					CUserHttpUtil.uploadPhoneLocation(selfCardEntry, number + "", location.getProvince() + " " + location.getCity(), new HttpLogicBaseListener() {
						
						@Override
						public void onFinish(boolean isSucceed, Object... args) {
							
							if (isSucceed){
								
								listener.onFinish(true, location);
							}else{
								
								listener.onFinish(false, args);
							}
							
						}
					});
				}else{
					//获取地理位信息失败
					listener.onFinish(isSucceed, args);
					
				}
				
			}
		});
		getLocation.requestStart();
		
	}
	
}
