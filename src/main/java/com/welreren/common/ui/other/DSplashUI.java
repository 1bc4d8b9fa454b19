/*
 * Splash screen that only sets its layout and declares no view handles.
 */
package com.welreren.common.ui.other;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;

public class DSplashUI extends SUI
{
	public DSplashUI()
	{
		setLayoutId(R.layout.welreren_splash_activity);
	}
}
