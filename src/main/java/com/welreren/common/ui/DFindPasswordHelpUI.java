/*
 * Adds no view tags and only points the title base at the help layout.
 */
package com.welreren.common.ui;

import com.welreren.common.R;

public class DFindPasswordHelpUI extends ADTitleUI {
	
	public DFindPasswordHelpUI(){
		this.setLayoutId(R.layout.callga_find_password_help_activity);
	}
}
