/*
 * Draws a single filled bar one third of the view's width, placed by a current index plus a
 * fractional offset given to setOffset, which redraws at once.
 */
package com.welreren.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DIndicatorView extends View
{

    private static final float TOTAL_COUNT = 3;

    private int mCur;

    private float mOffset;

    private Paint mPaint;

    public DIndicatorView(Context context)
    {
        super(context);
        init();
    }

    public DIndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DIndicatorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        mPaint = new Paint();
        mPaint.setColor(-16672291);
    }

    public void setOffset(int cur, float offset)
    {
        mCur = cur;
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // TOTAL_COUNT is a float, so the width divides without integer truncation; e.g. width 300,
        // cur 1, offset 0.5 gives left 150 and a bar from 150 to 250.
        float itemWidth = getWidth() / TOTAL_COUNT;
        float left = mCur * itemWidth + mOffset * itemWidth;
        canvas.drawRect(left, 0, left + getWidth() / TOTAL_COUNT, 0 + getHeight(), mPaint);
    }
}
