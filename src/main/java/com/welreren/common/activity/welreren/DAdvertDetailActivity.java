package com.welreren.common.activity.welreren;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataAdvertHome;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.ui.DAdvertDetailUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * Shows an advert page in a WebView and reports the view with a FEE_DEDUCTION_ADVERT request.
 * onLoadingView reads the advert, title and type from the launching intent. onLoadedView relies on
 * them to set the title, load the advert HTML address and send the report, whose result is
 * ignored.
 */
public class DAdvertDetailActivity extends ADTitleActivity implements
		ISClickDelegate {
	@SuppressWarnings("unused")
	private final String TAG = DAdvertDetailActivity.class.getName();
	private String mTitleText, mType;
	private DataAdvertHome mAdvertHome;
	private DAdvertDetailUI mUI = new DAdvertDetailUI();

	protected void onLoadingView(android.os.Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// The "DataAdvertHome" extra must be present; getParcelableExtra returns null when it is
		// missing, and onLoadedView dereferences this field.
		mAdvertHome = getIntent().getParcelableExtra("DataAdvertHome");
		mTitleText = getIntent().getStringExtra("titleText");
		mType = getIntent().getStringExtra("type");
	};

	protected void onLoadedView(android.os.Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		mUI.titleView.setText(mTitleText);
		mUI.webView.getView().loadUrl(
				mAdvertHome.getCheckAdvertBase().getAdvertHtml());
		mUI.webView.getView().getSettings().setJavaScriptEnabled(true);
		mUI.webView.getView().setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			};
		});
		mUI.webView.getView().setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading indicator hides only once progress reaches 100.
				if (newProgress == 100) {
					mUI.loading.getView().setVisibility(View.GONE);
				}
			}

			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			};
		});

		// The report carries location, keyword, advert id, the type from the intent and the
		// advert's phone, in that order.
		DAction statisAction = new DAction(DWelrerenProtocol.FEE_DEDUCTION_ADVERT,
				mAdvertHome.getLocation(), mAdvertHome.getKeyword(),
				mAdvertHome.getCheckAdvertBase().getAdvertId(), mType,
				mAdvertHome.getCheckAdvertBase().getPhone());
		// Both callbacks are empty, so neither outcome of the report changes the screen.
		doAction(statisAction, new ADActionListener(this) {
			@Override
			protected void onSucceed(Object[] values) {
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
			}
		});
	};

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			finish();
		}
	}
}
