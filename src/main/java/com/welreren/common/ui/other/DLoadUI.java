/*
 * Switches a view between three states, loading, loaded and failed, by changing the visibility of
 * three layout handles. It sets no layout of its own, unlike the other screens.
 */
package com.welreren.common.ui.other;

import android.view.View;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DLoadUI extends SUI
{
	public SViewTag<View> layLoading = new SViewTag<View>(R.id.lay_loading);
	public SViewTag<View> layLoadedContent = new SViewTag<View>(R.id.lay_loaded_content);
	public SViewTag<View> layLoadFailed = new SViewTag<View>(R.id.lay_load_failed);
	
	/**
	 * Each of the three state methods makes exactly one handle VISIBLE and the other two
	 * INVISIBLE.
	 */
	public void loading()
	{
		layLoading.getView().setVisibility(View.VISIBLE);
		layLoadedContent.getView().setVisibility(View.INVISIBLE);
		layLoadFailed.getView().setVisibility(View.INVISIBLE);
	}
	
	public void loaded()
	{
		layLoading.getView().setVisibility(View.INVISIBLE);
		layLoadedContent.getView().setVisibility(View.VISIBLE);
		layLoadFailed.getView().setVisibility(View.INVISIBLE);
	}
	
	public void loadFailed()
	{
		layLoading.getView().setVisibility(View.INVISIBLE);
		layLoadedContent.getView().setVisibility(View.INVISIBLE);
		layLoadFailed.getView().setVisibility(View.VISIBLE);
	}
}
