/*
 * Shows one bitmap fitted to the view's width and centred vertically when it is shorter than the
 * view, and lets the user drag it, pinch-zoom it between level 1 and a maximum (3 by default), and
 * double-tap to switch between those two levels with a short animation. A touch listener sends
 * down, move and up events to handleTouchDown, handleTouchMove and handleTouchUp, which share the
 * start position, start offset and mCurAction fields. scale() rebuilds the drawn rectangle mRectF
 * from the unscaled mRectFCopy and clamps the canvas translation so the image is not dragged past
 * the view's edges. A single tap is reported 500 ms late so a second tap can turn it into a double
 * tap, and a long press fires after 500 ms if the finger has not moved.
 */
package org.belroto.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.belroto.android.SLogger;

public class SScaleImageView extends ImageView {
	private static final String TAG = SScaleImageView.class.getSimpleName();

	private Paint mPaint;

	private Bitmap mBitmap;

	private int mBitmapWidth; 

	private int mBitmapHeight;

	/**
	 * Destination rectangle in view coordinates before translation; its left is always 0 and its
	 * size is the fitted size times mScaleLevel, plus a top offset that centres a short image.
	 */
	private RectF mRectF;

	/**
	 * Source rectangle covering the whole bitmap.
	 */
	private Rect mRect;
	
	/**
	 * Midpoint of the two fingers when the pinch started; each pinch step keeps this point fixed
	 * on screen.
	 */
	private PointF mStartCenter;

	/**
	 * Horizontal translation applied in onDraw; drag and scale keep it between getWidth() -
	 * mRectF.right and 0.
	 */
	private float mCanvasX;

	private float mCanvasY;
	
	/**
	 * Fitted rectangle at level 1, anchored at the top; scale() multiplies it by the level and
	 * never takes the centring offset from it.
	 */
	private RectF mRectFCopy;
	
	/**
	 * Current zoom level, kept within 1..mMaxScaleLevel by scale().
	 */
	private float mScaleLevel;
	
	private float mMaxScaleLevel = 3f;
	
	private float mStartDistance;
	
	private float mStartX;
	
	private float mStartY;
	
	/**
	 * Canvas translation at touch-down; a drag adds the finger's displacement to it.
	 */
	private float mStartOffsetX;
	
	private float mStartOffsetY;
	
	private float mStartOffsetScaleLevel;
	
	/**
	 * One of ACTION_NONE, ACTION_DOWN (dragging) or ACTION_ZOOM (pinching); move events act only
	 * in the last two, and a long press only in ACTION_DOWN.
	 */
	private int mCurAction;
	
	/**
	 * True while a double-tap animation runs; the touch listener ignores every event meanwhile.
	 */
	private boolean mAnimation;
	
	/**
	 * Latest touch position from down and move events, checked by the long-press runnable.
	 */
	private float mTouchX;
	
	private float mTouchY;
	
	private Handler mHandler;
	
	private long mLastDownTime;
	
	private long mLastClickTime;
	
	/**
	 * Taps counted toward a double tap; reset to 0 after a double tap, a drag or a stale first
	 * tap.
	 */
	private int mClickNum;
	
	private static final int ACTION_NONE = 0;
	
	private static final int ACTION_DOWN = 1;
	
	private static final int ACTION_ZOOM = 2;

	public SScaleImageView(Context context) {
		super(context);
		init();
	}

	public SScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mHandler = new Handler();
		setClickable(true);
		setOnTouchListener(new TouchListener());
		mStartCenter = new PointF();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mRectF = new RectF();
		mRectFCopy = new RectF();
		mRect = new Rect();
		mScaleLevel = 1;
		mCurAction = ACTION_NONE;
	}
	
	/**
	 * Only stores the value; the current level is not clamped to it until the next scale() call.
	 */
	public void setMaxScaleLevel(float maxScaleLevel){
		this.mMaxScaleLevel = maxScaleLevel; 
	}
	
	/**
	 * 恢复位置
	 */
	public void reset(){
		// Fits the image with ratio r = viewWidth / bitmapWidth and centres it by the leftover
		// height. Example: view 1080x1920, bitmap 540x600 gives r = 2, height 1200, residue 360,
		// so mRectF = (0, 360, 1080, 1560). Does nothing without a bitmap.
		if(mBitmap != null){
			float ratio = (float) getWidth()/mBitmapWidth;
			float residue = (getHeight() - mBitmapHeight*ratio) / 2;
			if(residue > 0){
				mRectF.set(0, residue, getWidth(), mBitmapHeight*ratio+residue);
			}else{
				mRectF.set(0, 0, getWidth(), mBitmapHeight*ratio);
			}
			mRectFCopy.set(0, 0, getWidth(), mBitmapHeight*ratio);
			mScaleLevel = 1;
			mCurAction = ACTION_NONE;
			mCanvasX = 0;
			mCanvasY = 0;
			invalidate();
		}
	}
	
	/**
	 * Repeats the fitting with the new w and h and drops any zoom and drag, since the old
	 * rectangles were sized for the old view.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mBitmap != null){
			float ratio = (float) w/mBitmapWidth;
			float residue = (h - mBitmapHeight*ratio) / 2;
			if(residue > 0){
				mRectF.set(0, residue, w, mBitmapHeight*ratio+residue);
			}else{
				mRectF.set(0, 0, w, mBitmapHeight*ratio);
			}
			mRectFCopy.set(0, 0, w, mBitmapHeight*ratio);
			mScaleLevel = 1;
			mCurAction = ACTION_NONE;
			mCanvasX = 0;
			mCanvasY = 0;
		}
	}

	/**
	 * Draws only mBitmap, scaled from mRect into mRectF and shifted by the translation;
	 * super.onDraw is not called, so ImageView's own drawable is not drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (null != mBitmap) {
			canvas.save();
			canvas.translate(mCanvasX, mCanvasY);
			canvas.drawBitmap(mBitmap, mRect, mRectF, mPaint);
			canvas.restore();
		}
	}

	/**
	 * Decodes the resource and routes it through setImageBitmap; resId 0 leaves the current image
	 * unchanged.
	 */
	@Override
	public void setImageResource(int resId) {
		if (resId != 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Keeps the bitmap here rather than passing it to ImageView. Before layout getWidth() is 0, so
	 * the rectangles stay empty until onSizeChanged fits them.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		this.mRect.set(0, 0, mBitmapWidth, mBitmapHeight);
		float ratio = (float) getWidth()/mBitmapWidth;
		float residue = (getHeight() - mBitmapHeight*ratio) / 2;
		if(residue > 0){
			this.mRectF.set(0, residue, getWidth(), mBitmapHeight*ratio+residue);
		}else{
			this.mRectF.set(0, 0, getWidth(), mBitmapHeight*ratio);
		}
		mRectFCopy.set(0, 0, getWidth(), mBitmapHeight*ratio);
		mScaleLevel = 1;
		mCurAction = ACTION_NONE;
		mCanvasX = 0;
		mCanvasY = 0;
		invalidate();
	}
	
	/**
	 * True when not zoomed or when the image's left edge is at the view's left edge, so it cannot
	 * move further right.
	 */
	public boolean isLeftOver(){
		if(compareScale(mScaleLevel, 1f) || mCanvasX == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * True when not zoomed or when the image's right edge is at the view's right edge.
	 */
	public boolean isRightOver(){
		if(compareScale(mScaleLevel, 1f) || (mCanvasX + mRectF.right) == getWidth()){
			return true;
		}
		return false;
	}
	
	/**
	 * Distance between the first two pointers; needs an event with at least two pointers.
	 */
	private float spacing(MotionEvent event){
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	private void handleTouchDown(float x, float y, MotionEvent event){
		mCurAction = ACTION_DOWN;
		mStartX = x;
		mStartY = y;
		mStartOffsetX = mCanvasX;
		mStartOffsetY = mCanvasY;
		mLastDownTime = System.currentTimeMillis();
		
		// A first tap older than 500 ms no longer counts toward a double tap.
		if(mClickNum == 1){
			if(mLastDownTime - mLastClickTime > 500){
				mClickNum = 0;
			}
		}
		
		// Cancels any earlier long-press check so only the latest press can fire.
		if(mLongPressRunnable != null){
			removeCallbacks(mLongPressRunnable);
		}
		if(event.getPointerCount() == 1){
			if(mLongPressRunnable == null){
				mLongPressRunnable = new LongPressRunnable();
			}
			mLongPressRunnable.setPressLocation(x, y);
			postDelayed(mLongPressRunnable, 500);
		}
	}
	
	/**
	 * Dragging sets the translation to the start translation plus the finger's displacement,
	 * clamped by direction. Example: width 1080, mRectF.right 2160, start -500, finger 700 px
	 * left: tmpX = -1200, 2160 - 1200 = 960 < 1080, so mCanvasX = 1080 - 2160 = -1080.
	 */
	private void handleTouchMove(float x, float y, MotionEvent event){
		if(mCurAction == ACTION_DOWN){
			float offsetX = x - mStartX;
			float offsetY = y - mStartY;

			float tmpX = offsetX + mStartOffsetX;
			float tmpY = offsetY + mStartOffsetY;

			boolean left = mStartX - x > 0 ? true : false;
			if (left) {
				if (mRectF.right + tmpX > getWidth()) {
					this.mCanvasX = tmpX;
				} else {
					this.mCanvasX = getWidth() - mRectF.right;
				}
			} else {
				if (tmpX < 0) {
					this.mCanvasX = tmpX;
				} else {
					this.mCanvasX = 0;
				}
			}
			
			// Uses mRectF.height(), not bottom, so the centring offset is left out; an image
			// shorter than the view stays at translation 0.
			boolean upward = mStartY - y > 0 ? true : false;
			if(upward){
				if(mRectF.height() + tmpY > getHeight()){
					this.mCanvasY = tmpY;
				}else{
					if(getHeight() > mRectF.height()){
						this.mCanvasY = 0;
					}else{
						this.mCanvasY = getHeight() - mRectF.height();
					}
				}
			}else{
				if(tmpY < 0){
					this.mCanvasY = tmpY;
				}else{
					this.mCanvasY = 0;
				}
			}
			invalidate();
		}else if(mCurAction == ACTION_ZOOM){
			// Level = start level plus the relative change in spacing; spacing 200 to 300 from
			// level 1 gives 1.5. The midpoint is passed as both focus and target, so the point
			// under the fingers stays put.
			float newDistance = spacing(event);
			float tmpLevel = mStartOffsetScaleLevel
					+ (newDistance - mStartDistance) / mStartDistance;
			scale(tmpLevel, mScaleLevel, mCanvasX, mCanvasY, mRectF.top,
					mStartCenter.x, mStartCenter.y, mStartCenter.x, mStartCenter.y,
					false, true);
		}
	}
	
	private void handleTouchUp(float x, float y, MotionEvent event){
		// Setting ACTION_NONE first also stops a pending long-press check from firing.
		mCurAction = ACTION_NONE;
		
		// A tap must stay within 20 px on each axis and, below, last less than 500 ms.
		boolean isMoved = Math.abs(x - mStartX) > 20 || Math.abs(y - mStartY) > 20;
		if(isMoved){
			mClickNum = 0;
		}else{
			if(event.getPointerCount() == 1){
				long curTime = System.currentTimeMillis();
				if(curTime - mLastDownTime < 500){
					mLastClickTime = System.currentTimeMillis();
					mClickNum++;
					if(mClickNum == 1){
						mHandler.postDelayed(mSingleClickRunnable, 500);
					}
					if(mClickNum == 2){
						mHandler.removeCallbacks(mSingleClickRunnable);
						onDoubleClick(x, y);
						mClickNum = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Moves the focus point (x, y), measured at lastLevel and translation (offsetX, offsetY), to
	 * (cx, cy) at the new level. topPadding is the old centring offset in mRectF.top, removed
	 * before the y position is scaled.
	 */
	private void scale(final float scaleLevel, final float lastLevel, 
			final float offsetX, final float offsetY, 
			final float topPadding,
			final float x, final float y, 
			final float cx, final float cy,
			boolean animation, boolean uiThread){
		// The animation runs in 5 steps 50 ms apart, timed on a background thread and applied on
		// the UI thread, moving the focus point towards (cx, cy); touches are ignored while
		// mAnimation is set.
		if(animation){
			mAnimation = true;
			new Thread(){
				@Override
				public void run(){
					final int n = 5;
					// Each step starts from the same level and translation, so steps are absolute:
					// going from 1 to 3 gives 1.4, 1.8, 2.2, 2.6, then 3.0.
					final float scaleN = (scaleLevel - lastLevel)/n;
					final float xN = (x - cx)/n;
					final float yN = (y - cy)/n;
					for(int i = 1; i <= n; i ++){
						final int step = i;
						mHandler.post(new Runnable(){
							@Override
							public void run(){
								scale(lastLevel + step*scaleN, lastLevel, offsetX, offsetY, 
										topPadding, x, y, x - step*xN, y - step*yN, false, true);
							}
						});
						try{
							Thread.sleep(50);
						}catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mHandler.post(new Runnable(){
						@Override
						public void run(){
							mAnimation = false;
						}
					});
				}
			}.start();
		}else{
			// Clamps the request: within 1e-6 of the maximum or above it gives the maximum, below
			// 1 gives 1. With max 3, 3.4 becomes 3 and 0.8 becomes 1.
			if(compareScale(scaleLevel, mMaxScaleLevel)){
				mScaleLevel = mMaxScaleLevel;
			}else if(scaleLevel < mMaxScaleLevel && scaleLevel >= 1f){
				mScaleLevel = scaleLevel;
			}else if(scaleLevel > mMaxScaleLevel){
				mScaleLevel = mMaxScaleLevel;
			}else{
				mScaleLevel = 1;
			}
			
			// Undoes the old translation and level, applies the new level, then shifts so the
			// point lands on (cx, cy). Example: offsetX -200, lastLevel 2, x 400, new level 3, cx
			// 400 gives (600 / 2) * 3 = 900, so tmpX = -500.
			float tmpX = cx - (x - offsetX)/lastLevel*mScaleLevel;
			float tmpY = cy - (y - offsetY - topPadding)/lastLevel*mScaleLevel;
			
			// Rebuilds the size from the level-1 copy, then centres it again if it is shorter than
			// the view.
			mRectF.top = 0; 
			mRectF.right = mRectFCopy.right * mScaleLevel; 
			mRectF.bottom = mRectFCopy.bottom * mScaleLevel;
			
			float residue = (getHeight() - mRectF.height())/2;
			if(residue > 0){
				mRectF.top = residue;
				mRectF.bottom = mRectF.bottom + residue;
			}else{
				mRectF.top = 0;
			}
			
			if(mRectF.right + tmpX > getWidth() && tmpX < 0){
				mCanvasX = tmpX;
			}else if(mRectF.right + tmpX <= getWidth()){
				mCanvasX = getWidth() - mRectF.right;
			}else if(tmpX >= 0){
				mCanvasX = 0;
			}
			
			if(mRectF.height() + tmpY > getHeight() && tmpY < 0){
				mCanvasY = tmpY;
			}else if(mRectF.height() + tmpY <= getHeight()){
				if(getHeight() > mRectF.height()){
					mCanvasY = 0;
				}else{
					mCanvasY = getHeight() - mRectF.height();
				}
			}else if(tmpY >= 0){
				mCanvasY = 0;
			}
			
			// invalidate() must run on the UI thread; postInvalidate() can run from other threads.
			if(uiThread){
				invalidate();
			}else{
				postInvalidate();
			}
		}
	}
	
	/**
	 * 单击事件
	 */
	private Runnable mSingleClickRunnable = new Runnable() {
		@Override
		public void run() {
			onSingleClick();
		}
	};
	
	protected void onSingleClick(){
		if(mOnClickListener != null){
			mOnClickListener.onClick(this);
		}
	}
	
	/**
	 * At the maximum it zooms back to 1, otherwise to the maximum, animating the tapped point
	 * toward the view's centre.
	 */
	protected void onDoubleClick(float x, float y){
		if(compareScale(mScaleLevel, mMaxScaleLevel)){
			scale(1, mScaleLevel, this.mCanvasX, this.mCanvasY, mRectF.top, x, y, getWidth()/2f, getHeight()/2f, true, true);
		}else{
			scale(mMaxScaleLevel, mScaleLevel, this.mCanvasX, this.mCanvasY, mRectF.top, x, y, getWidth()/2f, getHeight()/2f, true, true);
		}
	}
	
	/**
	 * Treats levels within 1e-6 as equal, so float sums from pinching still match the maximum.
	 */
	private boolean compareScale(float scale1, float scale2){
		return Math.abs(scale1 - scale2) < 1e-6;
	}
	
	/**
	 * 长按检测
	 */
	protected LongPressRunnable mLongPressRunnable = new LongPressRunnable();
	
	/**
	 * Stores the press position truncated to whole pixels.
	 */
	private class LongPressRunnable implements Runnable {
		
		/**
		 * 按压位置
		 */
		private int x;
		
		private int y;

		public void setPressLocation(float x, float y){
			this.x = (int)x;
			this.y = (int)y;
		}
		
		@Override
		public void run() {
			// Fires only if the finger is still down and the latest touch position is within 1 px
			// of the press position.
			if(isLongClickable() && mCurAction == ACTION_DOWN) {
				if(Math.abs(x - mTouchX) <= 1
						&& Math.abs(y - mTouchY) <= 1) {
					// The result only goes to the log.
					boolean handle = performLongClick();
					SLogger.i("发生长按事件，位置在：" + x + "、" + y + " " + mTouchX + " " + mTouchY
							+ " " + handle);
				}
			}
		}
	}
	
	/**
	 * Keeps its own reference because the touch listener consumes every event; clicks arrive only
	 * through onSingleClick, after the double-tap window.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		this.mOnClickListener = l;
	}
	
	private OnClickListener mOnClickListener;
	
	/**
	 * Returns true for every event, even during animation, so the view's own onTouchEvent never
	 * runs.
	 */
	private class TouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(!mAnimation){
				float x = event.getX();
				float y = event.getY();
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					SLogger.i(TAG, "MotionEvent.ACTION_MOVE");
					mTouchX = x;
					mTouchY = y;
					handleTouchDown(x, y, event);
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN:{
					// A second finger switches to zooming and records the level, finger spacing
					// and midpoint the pinch is measured from.
					mCurAction = ACTION_ZOOM;
					mStartOffsetScaleLevel = mScaleLevel;
					mStartDistance = spacing(event);
					midPoint(mStartCenter, event);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					SLogger.i(TAG, "MotionEvent.ACTION_MOVE");
					mTouchX = x;
					mTouchY = y;
					handleTouchMove(x, y, event);
					break;
				}
				case MotionEvent.ACTION_POINTER_UP:{
					// Ends the pinch; the remaining finger does not drag until a new down event.
					mCurAction = ACTION_NONE;
					break;
				}
				case MotionEvent.ACTION_UP: {
					SLogger.i(TAG, "MotionEvent.UP");
					handleTouchUp(x, y, event);
					break;
				}
				}
			}
			return true;
		}
	}
}
