/*
 * Shows a fixed remote page in a WebView that is created in code and added to the layout's web
 * container. The loading and load-failed views change visibility with the page's progress and
 * errors. Tapping the failed view retries, and the left title button closes the screen.
 */
package com.welreren.common.activity.welreren;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DSystemUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 系统通知界面
 */
public class DSystemInformActivity extends ADTitleActivity implements ISClickDelegate {
	private static final String	URL		= "http://updates.example/android/system-inform.html";
	private DSystemUI			mUI		= new DSystemUI();
	private WebView				mWebView;

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		mUI.titleView.setText(getString(R.string.welreren_system_inform));
		// The failed view starts hidden, and only onReceivedError shows it.
		mUI.load_failed.getView().setVisibility(View.GONE);
		mWebView = new WebView(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mUI.loading.getView().setVisibility(View.GONE);
				mUI.layWebView.getView().setVisibility(View.GONE);
				mUI.load_failed.getView().setVisibility(View.VISIBLE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading view is hidden at 100 percent progress, and an error hides it as
				// well.
				if (newProgress == 100) {
					mUI.loading.getView().setVisibility(View.GONE);
				}
			}
		});
		mUI.layWebView.getView().addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mWebView.loadUrl(URL);
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		} else if (mUI.load_failed.is(view)) {
			// Retry restores the loading state the screen starts in, then reloads the same page.
			mUI.load_failed.getView().setVisibility(View.GONE);
			mUI.layWebView.getView().setVisibility(View.VISIBLE);
			mUI.loading.getView().setVisibility(View.VISIBLE);
			mWebView.reload();
		}
	}
}
