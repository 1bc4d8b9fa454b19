/*
 * System notice screen holding a web view container, a loading view and a load-failed view, with
 * its layout set in the constructor.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DSystemUI extends ADTitleUI
{
	public SViewTag<LinearLayout>           layWebView              = new SViewTag<LinearLayout>(R.id.lay_web_view);
	public SViewTag<View>			        loading			        = new SViewTag<View>(R.id.dropost_logo_loading);
	/**
	 * Binds lay_load_failed, the same id DLoadUI uses, but here it is a bare handle with no state
	 * methods.
	 */
	public SViewTag<View>			        load_failed             = new SViewTag<View>(R.id.lay_load_failed);

	public DSystemUI()
	{
		setLayoutId(R.layout.welreren_system_inform_activity);
	}
}
