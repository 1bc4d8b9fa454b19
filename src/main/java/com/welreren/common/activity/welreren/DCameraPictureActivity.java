package com.welreren.common.activity.welreren;

import android.os.Bundle;
import android.view.View;

import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DCameraPictureUI;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.ui.SDisplayUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;

/**
 * Shows one picture full width from the "picture_url" extra; tapping the picture or the back
 * button closes the screen.
 */
public class DCameraPictureActivity extends ADTitleActivity implements ISClickDelegate {
	private DCameraPictureUI mUI = new DCameraPictureUI();

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);

		String imageUrl = this.getIntent().getStringExtra("picture_url");
		if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
			imageUrl = "file://" + imageUrl;
		}

		// The loader uses the application context and the screen width in dp for this image view.
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mUI.imgScale.getView(), imageUrl, SDisplayUtil.getScreenWidthDp(this),
				DViewConfig.DEFAULT_PICTURE_BIG, DViewConfig.DEFAULT_PICTURE_BIG);
	}

	@Override
	public void onClick(View view) {
		if (mUI.imgScale.is(view)) {
			finish();
		} else if (mUI.btnLeft.is(view)) {
			finish();
		} else if (mUI.btnRight.is(view)) {

		}
	}

}
