/*
 * Store detail screen that only sets its layout and declares no view handles.
 */
package com.welreren.common.ui;

import com.welreren.common.R;

public class DStoreDetailUI extends ADTitleUI
{

	public DStoreDetailUI()
	{
		setLayoutId(R.layout.advert_detail_activity);
	}

}
