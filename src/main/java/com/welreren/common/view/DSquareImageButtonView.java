package com.welreren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose height always equals its measured width, for square picture thumbnails.
 */
public class DSquareImageButtonView extends ImageButton {
	public DSquareImageButtonView(Context context) {
		super(context);
	}

	public DSquareImageButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DSquareImageButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
