package com.welreren.common.view.corp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.belroto.android.ui.widget.SScaleImageView;

/**
 * Avatar crop view: a pinch-zoom picture under a fixed square frame that clip() cuts out.
 */
public class ClipImageLayout extends RelativeLayout {
	private static final int FRAME_MARGIN_DP = 20;

	private SScaleImageView mZoomView;

	private float mDensity;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mZoomView = new SScaleImageView(context);
		addView(mZoomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// This is added after the zoom view, so it is drawn on top of the picture.
		addView(new BorderView(context),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void init(Bitmap bitmap) {
		mZoomView.setImageBitmap(bitmap);
	}

	/**
	 * Returns the framed square of the picture as currently zoomed and panned. Call after layout.
	 */
	public Bitmap clip() {
		// Only the zoom view is drawn, so the dimming and outline are not in the result. A width
		// or height of 0 makes createBitmap throw.
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mZoomView.draw(new Canvas(whole));
		Rect frame = getClipFrame();
		// createBitmap may return the source itself when the square covers all of it, so that
		// bitmap is not recycled.
		Bitmap square = Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(), frame.height());
		if (square != whole) {
			whole.recycle();
		}
		return square;
	}

	/**
	 * The largest centred square that keeps FRAME_MARGIN_DP from the nearer pair of edges.
	 */
	private Rect getClipFrame() {
		int margin = (int) (FRAME_MARGIN_DP * mDensity);
		// The side is at least 1 px so the rectangle stays valid. For example, 1080x1920 at
		// density 3 gives a 60 px margin and a 960 px side at (60, 480).
		int side = Math.max(1, Math.min(getWidth(), getHeight()) - 2 * margin);
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/**
	 * Dims everything outside the frame and outlines it. It is not clickable, so touches reach
	 * the zoom view.
	 */
	private class BorderView extends View {
		private final Paint mPaint = new Paint();

		public BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Both views fill the layout, so the frame computed from the outer size lines up with
			// this view.
			Rect f = getClipFrame();
			int w = getWidth();
			int h = getHeight();
			mPaint.setStyle(Paint.Style.FILL);
			// This is black at alpha 0x99, about 60 percent opaque.
			mPaint.setColor(0x99000000);
			canvas.drawRect(0, 0, w, f.top, mPaint);
			canvas.drawRect(0, f.bottom, w, h, mPaint);
			canvas.drawRect(0, f.top, f.left, f.bottom, mPaint);
			canvas.drawRect(f.right, f.top, w, f.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			// The outline is one dp wide.
			mPaint.setStrokeWidth(mDensity);
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(f, mPaint);
		}
	}
}
