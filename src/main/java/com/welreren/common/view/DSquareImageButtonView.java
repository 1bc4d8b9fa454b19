package com.welreren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose height always equals its measured width, for square picture thumbnails.
 */
public class DSquareImageButtonView extends ImageButton {
	public DSquareImageButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height is replaced by the width, ignoring heightMeasureSpec. For example, a button
		// 120 px wide becomes 120 px high.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
