package org.belroto.android.ui;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸及分辨率相关的工具类, 提供dp, sp, px之间的换算 <p>
 *
 * dp (dip): density independent pixels, 在每英寸160点的显示器上, 1dp = 1px <br>
 * sp: scaled pixels, 主要用于字体大小 <br>
 * px: 屏幕上的像素点 <p>
 */
public class SDisplayUtil {

	/** Pad尺寸至少7inch (包括7inch) */
	private static final int PAD_SIZE = 7;
	
	/**
	 * Get dimension size from the raw value width unit, support unit like
	 * "14dp", "14px", "14dip", "14"(px) and "14sp", otherwise the raw value
	 * will invoke Float.parseFloat(value) to parse pixel size
	 * 
	 * @param value raw value with unit, support dp, px, dip, sp, float
	 * @return the pixel size for the value
	 */
	public static int getDimensionPixelSize(Context context, String value) {
		// A unitless value is taken as pixels, and fractional px is truncated, not rounded:
		// "14.7px" gives 14.
		int importance = 0;

		// Checked before "px" and "sp"; unparseable numbers throw NumberFormatException.
		if (value.endsWith("dp")) {
			float fImportance = Float.parseFloat(value.substring(0, value.length() - 2));
			importance = dpToPx(context, fImportance);
		} else if (value.endsWith("dip")) {
			float fImportance = Float.parseFloat(value.substring(0, value.length() - 3));
			importance = dpToPx(context, fImportance);
		} else if (value.endsWith("sp")) {
			float fImportance = Float.parseFloat(value.substring(0, value.length() - 2));
			importance = spToPx(context, fImportance);
		} else if (value.endsWith("px")) {
			float fImportance = Float.parseFloat(value.substring(0, value.length() - 2));
			importance = (int)fImportance;
		} else {
			importance = (int)Float.parseFloat(value);
		}

		return importance;
	}
	
	/** Get the density for pixel size */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	/** Get the pixel scaled density */
	public static float getScaledDensity(Context context) {
		return context.getResources().getDisplayMetrics().scaledDensity;
	}
	
	/** Get the screen width */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/** Get the screen width dp */
	public static int getScreenWidthDp(Context context) {
		return pxToDp(context, context.getResources().getDisplayMetrics().widthPixels);
	}

	/** Get the screen height */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/** Get the screen height dp */
	public static int getScreenHeightDp(Context context) {
		return pxToDp(context, context.getResources().getDisplayMetrics().heightPixels);
	}
	
	/** Convert dpi to pixel */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = getDensity(context);
		// Adding 0.5 rounds to nearest for positive values: 10dp at density 1.5 gives 15.5 then
		// 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Convert px to dpi */
	public static int pxToDp(Context context, float pxValue) {
		final float scale = getDensity(context);
		// Rounds the same way: 100px at density 1.5 gives 66.67 + 0.5, so 67.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/** Convert px to sp */
	public static int pxToSp(Context context, float pxValue) {
		final float scale = getScaledDensity(context);
		return (int) (pxValue / scale + 0.5f);
	}
	
	/** Convert sp to px */
	public static int spToPx(Context context, float spValue) {
		final float scale = getScaledDensity(context);
		return (int) (spValue * scale + 0.5f);
	}
	
	/** Set view padding dp */
	public static void setViewPaddingDp(View view, float left, float top, float right, float bottom) {
		Context context = view.getContext();
		view.setPadding(dpToPx(context, left), dpToPx(context, top), dpToPx(context, right), dpToPx(context, bottom));
	}
	
	/** 获取屏幕尺寸的inch值 */
	public static double getScreenSize(Context context) {
		int mScreenWidth = getScreenWidth(context);
		int mScreenHeight = getScreenHeight(context);
		float density = getDensity(context);
		// Diagonal in pixels: 1080 by 1920 gives about 2203.
		double x = Math.pow(mScreenWidth, 2);
		double y = Math.pow(mScreenHeight, 2);
		double diagonalPixels = Math.sqrt(x + y);
		// 160 * density approximates the physical pixels per inch; 2203 / (160 * 3) is about 4.6
		// inches.
		return diagonalPixels / (160 * density);
	}
	
	/** 检查是否是Pad */
	public static boolean isPad(Context context) {
		// 7 inches counts as a pad.
		return getScreenSize(context) >= PAD_SIZE;
	}
}
