/*
 * Builds a title bar by inflating the title layout into this FrameLayout and offering setters for
 * the title text, the left and right image buttons and a right text button. Constructors that
 * receive an AttributeSet also apply titleText, leftDrawable, rightDrawable and rightText from XML
 * through those same setters; the one-argument constructor leaves the inflated layout as it is.
 */
package com.welreren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreren.common.R;

public class DTitleView extends FrameLayout
{
    private TextView mTextTitle;

    private ImageButton mBtnLeft;

    private ImageButton mBtnRight;

    private Button mBtnRightText;

    private View mLayNetworkError;

    public DTitleView(Context context)
    {
        super(context);
        initChildViews();
    }

    public DTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initChildViews();
        initAttrs(attrs);
    }

    public DTitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initChildViews();
        initAttrs(attrs);
    }

    /**
     * 初始化子View
     * */
    private void initChildViews()
    {
        // findViewById below searches this view's own tree, so the lookups only work after the
        // layout has been added.
        View layTitle = inflate(getContext(), R.layout.title, null);
        addView(layTitle);

        mTextTitle = findViewById(R.id.text_title);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnRight = findViewById(R.id.btn_right);
        mBtnRightText = findViewById(R.id.btn_right_text);
    }

    /**
     * 初始化Title属性
     * */
    private void initAttrs(AttributeSet attrs)
    {
        // Reads unprefixed attributes (null namespace) as resource references; -1 comes back when
        // one is absent, and only ids above 0 count as set, so a missing drawable hides its button
        // and a missing rightText hides the text button.
        int titleResId = attrs.getAttributeResourceValue(null, "titleText", -1);
        String titleText = titleResId > 0 ? getContext().getString(titleResId) : null;
        setTitle(titleText);
        int resId = attrs.getAttributeResourceValue(null, "leftDrawable", -1);
        setLeftDrawable(resId);
        resId = attrs.getAttributeResourceValue(null, "rightDrawable", -1);
        setRightDrawable(resId);
        titleResId = attrs.getAttributeResourceValue(null, "rightText", -1);
        String rightText = titleResId > 0 ? getContext().getString(titleResId) : null;
        setRightText(rightText);

    }

    /**
     * 设置标题
     * */
    public void setTitle(String text)
    {
        // Null leaves the current title text unchanged instead of clearing it.
        if (null != text)
        {
            mTextTitle.setText(text);
        }
    }

    /**
     * 设置左按钮图片
     * */
    public void setLeftDrawable(int resId)
    {

        if (resId > 0)
        {
            mBtnLeft.setVisibility(VISIBLE);
            mBtnLeft.setImageResource(resId);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the title does
            // not shift.
            mBtnLeft.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置右按钮图片
     * */
    public void setRightDrawable(int resId)
    {
        if (resId > 0)
        {
            mBtnRight.setVisibility(VISIBLE);
            mBtnRight.setImageResource(resId);
        }
        else
        {
            mBtnRight.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置右按钮文字
     * */
    public void setRightText(String text)
    {
        if (null != text)
        {
            mBtnRightText.setVisibility(VISIBLE);
            mBtnRightText.setText(text);
        }
        else
        {
            mBtnRightText.setVisibility(INVISIBLE);
        }
    }

}
