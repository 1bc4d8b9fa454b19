/*
 * Converts density-independent pixels to screen pixels, handing all of the arithmetic to
 * SDisplayUtil.dpToPx.
 */
package com.welreren.common.util;

import android.content.Context;

import org.belroto.android.ui.SDisplayUtil;

/**
 * Density conversion for the screens.
 */
public class DDensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return SDisplayUtil.dpToPx(context, dpValue);
	}
}
