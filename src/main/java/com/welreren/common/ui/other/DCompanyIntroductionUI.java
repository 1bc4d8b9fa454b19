/*
 * Introduction screen that only sets its layout and declares no handles.
 */
package com.welreren.common.ui.other;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;

public class DCompanyIntroductionUI extends SUI
{
	public DCompanyIntroductionUI()
	{
		setLayoutId(R.layout.company_introduction);
	}
}
