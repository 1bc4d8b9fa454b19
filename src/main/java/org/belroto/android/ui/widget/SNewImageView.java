/*
 * Fits the drawable inside the view with a centered scale matrix and can animate a zoom from it.
 * reset recomputes the fit whenever the size changes and stores the base scale and sizes that the
 * animation listener reads, so test depends on a drawable having been laid out; before that the
 * base scale is 0. ImageView applies the image matrix only when its scale type is MATRIX.
 */
package org.belroto.android.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SNewImageView extends ImageView {
	private float mWidth;
	private float mHeight;
	private int mToY = 20;
	
	private float mDrawableWidth;
	private float mDrawableHeight;
	private float mBaseScale;
	
	private Matrix mMatrix;
	
	public SNewImageView(Context context) {
		super(context);
		init();
	}

	public SNewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SNewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mMatrix = new Matrix();
		setImageMatrix(mMatrix);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}
	
	private void reset() {
		mWidth = (float) getWidth();
		mHeight = (float) getHeight();
		Drawable drawable = getDrawable();
		// no image set yet, nothing to lay out
		if (drawable == null) {
			return;
		}
		mDrawableWidth = (float) drawable.getIntrinsicWidth();
		mDrawableHeight = (float) drawable.getIntrinsicHeight();
		
		boolean wConstraint;
		// ws and hs are how far the drawable may grow to fill the width or the height; the smaller
		// is kept so the whole image fits. A 200x100 view with a 100x100 drawable gives ws 2, hs 1
		// and a scale of 1.
		float ws = mWidth / mDrawableWidth;
		float hs = mHeight / mDrawableHeight;
		if (ws > hs) {
			wConstraint = true;
		} else {
			wConstraint = false;
		}
		
		mBaseScale = wConstraint ? hs : ws;
		
		mMatrix.reset();
		mMatrix.postScale(wConstraint ? hs : ws, wConstraint ? hs : ws, mWidth / 2, mHeight / 2);
		// Translating first centers the drawable before it is scaled about the view center; in the
		// 200x100 example the image moves 50 px right, leaving 50 px on each side.
		mMatrix.preTranslate((mWidth - mDrawableWidth) / 2, (mHeight - mDrawableHeight) / 2);
		
		setImageMatrix(mMatrix);
	}
	
	public void test() {
		ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 2.0f);
		animator.addUpdateListener(new Test());
		animator.setDuration(1000);
		animator.start();
	}
	
	private class Test implements ValueAnimator.AnimatorUpdateListener {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float scale = (Float) animation.getAnimatedValue();
			mMatrix.reset();
			// The pivot rises by mToY times half the factor, 20 px at factor 2, and the centering
			// shift is added after scaling here, so it is not scaled.
			float y = mToY * (scale / 2);
			mMatrix.postScale(mBaseScale * scale, mBaseScale * scale, getWidth() / 2, getHeight() / 2 - y);
			mMatrix.postTranslate((mWidth - mDrawableWidth) / 2, (mHeight - mDrawableHeight) / 2);
			setImageMatrix(mMatrix);
		}
	}
	private class Test2 implements ValueAnimator.AnimatorUpdateListener {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			int dy = (Integer) animation.getAnimatedValue();
			mMatrix.postTranslate(0, dy);
			setImageMatrix(mMatrix);
		}
	}
}
