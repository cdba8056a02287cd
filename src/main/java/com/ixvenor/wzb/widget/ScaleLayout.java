/*
 * A RelativeLayout whose height is always its width times the ratio attribute. onMeasure takes the
 * width from the spec, derives the height, then measures the children with both sizes as exact
 * specs, so the children lay out inside that fixed box.
 */
package com.ixvenor.wzb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixvenor.wzb.R;

import java.lang.ref.WeakReference;

public class ScaleLayout extends RelativeLayout {

    /**
     * With the default of 1 the layout is square.
     */
    float defaultRatio = 1 ;
    float ratio = defaultRatio;

    private WeakReference<Context> contextRef;

    public ScaleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        contextRef = new WeakReference<>(context);

        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ScaleLayout);
        ratio = ta.getFloat(R.styleable.ScaleLayout_ratio,defaultRatio);
        ta.recycle();
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        contextRef = new WeakReference<>(context);
    }

    public ScaleLayout(Context context) {
        this(context, null);

        contextRef = new WeakReference<>(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize returns the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, so
        // an unbounded width gives a 0 by 0 layout.
        int parentWidth = getDefaultSize(0, widthMeasureSpec);
        // A 300-pixel width with ratio 0.5 gives a height of 150; fractions are truncated.
        setMeasuredDimension(parentWidth, (int) (parentWidth * ratio));

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // Passing exact specs lets RelativeLayout measure the children against the fixed size and
        // keep that size as its own.
        super.onMeasure(width, height);
    }
}
