/*
 * Gives the text that an implementing data object shows to the user.
 */
package com.welreren.base.logic.access.http.base.xmldata;

public interface IDisplayName {
    /**
     * 显示信息
     * @return 需要显示的信息
     */
	public String getDisplayName();
}
