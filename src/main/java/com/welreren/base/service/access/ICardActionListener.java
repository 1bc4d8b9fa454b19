/*
 * Callbacks for web login, with credentials and an auto flag, and logout.
 */
package com.welreren.base.service.access;

public interface ICardActionListener {
	
	
    public void onWebLogin(String uname,String psw, boolean isAuto, final IAccessListener listener);
	
	public void onWebLogout();
	
}
