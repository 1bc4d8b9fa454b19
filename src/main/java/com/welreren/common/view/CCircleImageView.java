package com.welreren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to the largest circle centred in the view.
 */
public class CCircleImageView extends ImageView {
	private final Path mPath = new Path();

	public CCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hardware canvases support clipPath only from API 18.
		if (Build.VERSION.SDK_INT < 18) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// The radius is half the shorter side. For example, a 200x100 view gets a circle of radius
		// 50 centred at (100, 50).
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// Saving and restoring keeps the clip from reaching anything drawn after the picture.
		int count = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
