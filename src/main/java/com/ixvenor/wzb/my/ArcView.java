/*
 * Custom view that paints a solid-color block whose bottom edge bulges downward. A rectangle
 * covers the full width down to arcOffset above the bottom, and a quadratic curve between the two
 * lower corners fills part of the remaining strip. Size is taken only from EXACTLY measure specs.
 * Under any other mode the view keeps its previous size, which is 0 before any exact measure.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvenor.wzb.R;

public class ArcView extends View{

    private Paint mPaint;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private int mBgColor;
    private int arcOffset;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        arcOffset = t.getDimensionPixelSize(0, 0);
        // The fallback color is used when the attribute is not set.
        mBgColor = t.getColor(1, Color.parseColor("#303F9F"));
        t.recycle();
        mContext = context;
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        Rect rect = new Rect(0 ,0, mWidth, mHeight - arcOffset);
        canvas.drawRect(rect, mPaint);

        Path path = new Path();
        path.moveTo(0, mHeight - arcOffset);
        // Filling the open path closes it with the chord between the corners, so the curve bulges
        // to mHeight - arcOffset/2 at the middle. For example, with height 200 and offset 40 the
        // edge runs from y=160 through y=180 and back to y=160.
        path.quadTo(mWidth / 2, mHeight, mWidth, mHeight - arcOffset);
        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = width;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = height;
        }
        // This replaces the result of super.onMeasure with the stored sizes, even when they are
        // still 0.
        setMeasuredDimension(mWidth, mHeight);
    }
}
