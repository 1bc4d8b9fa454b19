/*
 * Describes a title-bar screen holding a WebView and a separate loading view, each in its own tag.
 * The layout is set in the constructor.
 */
package com.welreren.common.ui;

import android.view.View;
import android.webkit.WebView;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DAdvertDetailUI extends ADTitleUI {
	public DAdvertDetailUI() {
		setLayoutId(R.layout.advert_detail_activity);
	}
	
	public SViewTag<WebView> webView = new SViewTag<WebView>(R.id.webView);
	public SViewTag<View> loading = new SViewTag<View>(R.id.layLoading);
	
}
