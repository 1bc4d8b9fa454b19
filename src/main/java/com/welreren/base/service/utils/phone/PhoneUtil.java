/*
 * Returns the line-1 number that TelephonyManager reports for the device, which Android gives as
 * null when it is unavailable.
 */
package com.welreren.base.service.utils.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {
	
    private static final String TAG = PhoneUtil.class.getName();

    
    public static String getPhoneNumber(Context mContext) {
        TelephonyManager phoneMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);     
      
        return phoneMgr.getLine1Number();     
    
}
}
