/*
 * Custom view that fills its area with a vertical two-color gradient whose top edge is a downward
 * curve instead of a straight line. The constructor reads the colors and curve depth from
 * attributes. onMeasure records the size and clears the cached shape, and the next onDraw builds a
 * new shape and gradient for that size. Because mColors is ordered endColor then startColor, the
 * gradient runs from endColor at the top to startColor at the bottom.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.ixvenor.wzb.R;

public class ArcBackgroundView extends View {

    private Path mPath;
    private int mWidth;
    private int mHeight;
    private int[] mColors;
    private LinearGradient gradient;
    private int startColor, endColor;
    private int arcHeight;
    private ShapeDrawable shapeDrawable;
    private PathShape arcShape;

    public ArcBackgroundView(Context context) {
        this(context, null);
    }

    public ArcBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor chains into this one, so the attributes are read whichever constructor
     * inflation uses.
     */
    public ArcBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, context);
    }

    private void initAttributes(AttributeSet attrs, Context context) {

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ArcBackgroundView);
        // The indices address the styleable's attributes by position. A missing color falls back
        // to the field's default of 0, which is fully transparent.
        startColor = t.getColor(0, startColor);
        endColor = t.getColor(1, endColor);
        arcHeight = t.getDimensionPixelOffset(2, 0);

        mPath = new Path();

        // The typed array must not be used after recycle, so every value is copied out first.
        t.recycle();
        mColors = new int[]{endColor, startColor};

        shapeDrawable = new ShapeDrawable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes, not the measured dimensions, drive the path, shape and gradient bounds.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A new size needs a new shape and gradient on the next draw.
        arcShape = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is rebuilt on every draw from the current mWidth, mHeight and arcHeight.
        mPath.reset();

        mPath.moveTo(0, 0);
        // A control point at depth 2*arcHeight makes the curve's midpoint dip to exactly
        // arcHeight. For example, with width 400 and arcHeight 50 the edge runs from (0,0) through
        // (200,50) to (400,0), and the area above it stays unpainted.
        mPath.quadTo(mWidth / 2, arcHeight * 2, mWidth, 0);
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();

        // The shape and gradient are built on the first draw after each measure, using the size
        // measured then.
        if (arcShape == null) {
            // The standard size equals the bounds set below, so PathShape draws the path at scale
            // 1.
            arcShape = new PathShape(mPath, mWidth, mHeight);
            gradient = new LinearGradient(0, 0, 0, mHeight, mColors, null, Shader.TileMode.CLAMP);
        }
        shapeDrawable.setShape(arcShape);
        shapeDrawable.setBounds(0, 0, mWidth, mHeight);
        shapeDrawable.getPaint().setShader(gradient);

        shapeDrawable.draw(canvas);
    }
}
