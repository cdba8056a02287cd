/*
 * Draws a row or column of equal-sized text segments inside a rounded outline, highlights one of
 * them and reports which segment is tapped. The constructor reads the titles (split on "|"), text
 * size, colors, corner radius, direction and padding from XML attributes, and builds two
 * RadiusDrawable objects: an outline used as the view background and a highlight for the selected
 * segment. onMeasure sizes every item from the widest and tallest title plus padding, fits the
 * items to the measure spec, and fills segmentBounds and textBounds. onDraw and onTouchEvent read
 * those arrays and itemWidth/itemHeight, so they rely on a measure pass having run after the
 * titles were set. A touch that stays within the touch slop selects the segment under the down
 * point, notifies the listener and redraws.
 */
package com.ixvenor.wzb.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixvenor.wzb.R;

public class RadiusSelector extends View {

    /**
     * Receives the segment index on each accepted tap; when it is null the selection still
     * changes, with no notification.
     */
    private OnSegmentControlClickListener segmentControlClickListener;

    /**
     * Segment titles in display order; when null or empty, onMeasure takes the spec size and
     * onDraw draws nothing.
     */
    private String[] texts;
    /**
     * One rectangle per segment in view coordinates, rebuilt in onMeasure; the highlight and the
     * centered title are placed inside it.
     */
    private Rect[] segmentBounds;
    /**
     * Bounds of each title as returned by Paint.getTextBounds, used both to size the items and to
     * center the text in onDraw.
     */
    private Rect[] textBounds;

    // 比较点击和移动的初始值
    private float downX, moveX, downY, moveY;

    // 单项的宽、高，动态计算生成过程中发现宽和高还是适用于单选项来说
    private int itemWidth;
    private int itemHeight;

    // 最外层的大小，等于全部选项的宽高之和
    private int totalWidth;
    private int totalHeight;

    private int centerX;
    private int centerY;

    /**
     * Pixel size read from XML; setTextSizeInUnit later stores its unconverted argument here and
     * uses it only to decide whether to relayout.
     */
    private int textSize;
    private int textColor;
    /**
     * Only the default color of this list is used, for the outline stroke and for the highlight
     * fill.
     */
    private ColorStateList colors;
    /**
     * Pixel radius for the outer outline and for the outer corners of the highlight on the first
     * and last segments.
     */
    private int cornerRadius;
    private Direction direction;
    /**
     * Added on both the left and the right of each title's width when sizing items; mVerticalGap
     * is the matching top and bottom space.
     */
    private int horizontalPadding;
    private int mVerticalGap;

    /**
     * Holds the square of the scaled touch slop, so onTouchEvent compares squared distances
     * without taking a square root.
     */
    private int mTouchSlop;

    /**
     * Shared by divider lines and titles; onDraw switches its color per segment, so any color set
     * elsewhere lasts only until the next draw.
     */
    private Paint mPaint;

    private RadiusDrawable backgroundDrawable;
    private RadiusDrawable selectedDrawable;

    // 记录下点击时的选项索引
    private int selectedIndex;

    /**
     * Set on ACTION_DOWN and cleared once the finger moves beyond the slop; only a gesture still
     * marked valid selects on ACTION_UP.
     */
    private boolean tapValid;

    public RadiusSelector(Context context) {
        this(context, null);
    }

    public RadiusSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusSelector);
        String texts = ta.getString(R.styleable.RadiusSelector_titles);
        if (texts != null) {

            // Titles arrive as one string separated by "|", so "Day|Week|Month" gives three
            // segments; the pipe is escaped because split takes a regular expression.
            this.texts = texts.split("\\|");

        }


        textSize = ta.getDimensionPixelSize(R.styleable.RadiusSelector_fontSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        textColor = ta.getColor(R.styleable.RadiusSelector_titleColor, Color.parseColor("#ffffff"));

        colors = ta.getColorStateList(R.styleable.RadiusSelector_itemColors);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RadiusSelector_itemRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()));

        // The integer attribute indexes Direction by ordinal, with 0 giving HORIZON and 1 giving
        // VERTICAL.
        direction = Direction.values()[ta.getInt(R.styleable.RadiusSelector_segmentDirection, 0)];

        horizontalPadding = ta.getDimensionPixelSize(R.styleable.RadiusSelector_segmentPaddingHorizontal, 0);
        mVerticalGap = ta.getDimensionPixelSize(R.styleable.RadiusSelector_verticalGap, 0);

        // A horizontal or vertical padding of 0 falls back to segmentPadding, which itself
        // defaults to 2dp, so an explicit zero for either cannot be kept.
        int PADDING_2DP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        int DEFAULT_PADDING_2DP = ta.getDimensionPixelSize(R.styleable.RadiusSelector_segmentPadding, PADDING_2DP);
        if (horizontalPadding == 0)
            horizontalPadding = DEFAULT_PADDING_2DP;
        if (mVerticalGap == 0)
            mVerticalGap = DEFAULT_PADDING_2DP;

        ta.recycle();

        backgroundDrawable = new RadiusDrawable(cornerRadius, true, 0);
        backgroundDrawable.setStrokeWidth(2);
        // Without an itemColors attribute, a one-state list with a single color is used, so the
        // stroke and the highlight always have a color.
        if (colors == null)
            colors = new ColorStateList(new int[][]{new int[]{}}, new int[]{0xFF0099CC});
        backgroundDrawable.setStrokeColor(colors.getDefaultColor());

        // setBackground only exists from API 16 onward, so older platforms use the deprecated
        // setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            setBackgroundDrawable(backgroundDrawable);
        } else {
            setBackground(backgroundDrawable);
        }

        selectedDrawable = new RadiusDrawable(cornerRadius, false, colors.getDefaultColor());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);

        // 一定大小的误差值，使用取平方的方式进行点击事件的判断,计算两点直线距离的时候会用到
        int mTouchSlop = context == null ? ViewConfiguration.getTouchSlop() : ViewConfiguration.get(context).getScaledTouchSlop();
        this.mTouchSlop = mTouchSlop * mTouchSlop;
        tapValid = false;
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener l) {
        segmentControlClickListener = l;
    }

    public OnSegmentControlClickListener getOnSegmentControlClicklistener() {
        return segmentControlClickListener;
    }

    /**
     * Requests a layout so onMeasure rebuilds the bounds for the new titles; passing null clears
     * the titles without a relayout.
     */
    public void setText(String... texts) {
        this.texts = texts;
        if (texts != null) {
            requestLayout();
        }
    }

    /**
     * Sizes do not depend on colors, so a redraw is enough; colors must not be null because its
     * default color is read at once.
     */
    public void setColors(ColorStateList colors) {
        this.colors = colors;
        if (backgroundDrawable != null) {
            backgroundDrawable.setStrokeColor(colors.getDefaultColor());
        }
        if (selectedDrawable != null) {
            selectedDrawable.setColor(colors.getDefaultColor());
        }

        mPaint.setColor(textColor);

        invalidate();
    }

    /**
     * 设置圆角度
     */
    public void setCornerRadius(int radius) {
        // Only the outline gets the new radius here; the highlight picks up cornerRadius through
        // setRadii on the next onDraw.
        cornerRadius = radius;
        if (backgroundDrawable != null) {
            backgroundDrawable.setRadius(radius);
        }

        invalidate();
    }

    /**
     * 设置布局方向
     */
    public void setDirection(Direction direction) {
        // Relayout happens only on a real change, because item sizes and segment bounds depend on
        // the direction.
        Direction last = this.direction;
        this.direction = direction;
        if (last != direction) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * 以sp为单位
     */
    public void setTextSize(int textSize) {
        setTextSizeInUnit(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTextSizeInUnit(int unit, int textSize) {
        // The paint gets the converted pixel size at once, while a layout is requested only when
        // the raw argument differs from the stored value.
        mPaint.setTextSize((int) TypedValue.applyDimension(unit, textSize, getContext().getResources().getDisplayMetrics()));
        if (textSize != this.textSize) {
            this.textSize = textSize;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced by every setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        final int wSize = MeasureSpec.getSize(widthMeasureSpec);
        final int hSize = MeasureSpec.getSize(heightMeasureSpec);
        final int measuredWidth;
        // With no titles the view takes the spec size, or 0 on an unspecified axis, and skips all
        // item and bounds work.
        if (texts == null || texts.length <= 0) {
            int emptyWidth = wMode == MeasureSpec.UNSPECIFIED ? 0 : wSize;
            int emptyHeight = hMode == MeasureSpec.UNSPECIFIED ? 0 : hSize;
            centerX = emptyWidth / 2;
            centerY = emptyHeight / 2;
            setMeasuredDimension(emptyWidth, emptyHeight);
            return;
        }

        // The arrays are reallocated only when the title count changes; otherwise their existing
        // Rect objects are reused.
        if (segmentBounds == null || segmentBounds.length != texts.length) {
            segmentBounds = new Rect[texts.length];
        }

        if (textBounds == null || textBounds.length != texts.length) {
            textBounds = new Rect[texts.length];
        }

        // Measured afresh on each pass, so a smaller text size or shorter texts shrink the items.
        itemWidth = 0;
        itemHeight = 0;
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];

            // A null title adds nothing to the item size.
            if (text != null) {
                if (textBounds[i] == null) {
                    textBounds[i] = new Rect();
                }
                mPaint.getTextBounds(text, 0, text.length(), textBounds[i]);
                // itemWidth ends as the largest title width plus twice horizontalPadding: titles
                // 40 and 60 pixels wide with 2 pixels of padding give 64.
                if (itemWidth < textBounds[i].width() + horizontalPadding * 2) {
                    itemWidth = textBounds[i].width() + horizontalPadding * 2;
                }
                if (itemHeight < textBounds[i].height() + mVerticalGap * 2) {
                    itemHeight = textBounds[i].height() + mVerticalGap * 2;
                }
            }
        }

        // In AT_MOST along a horizontal row, items shrink to an equal share when they do not fit:
        // wSize 150 with three 64-pixel items (192) gives itemWidth 50 and width 150; otherwise
        // the width is 192. A vertical column uses one item width, capped by the spec.
        switch (wMode) {
            case MeasureSpec.AT_MOST: {
                if (direction == Direction.HORIZON) {
                    if (wSize <= itemWidth * texts.length) {
                        itemWidth = wSize / texts.length;
                        measuredWidth = wSize;
                    } else {
                        measuredWidth = itemWidth * texts.length;
                    }
                } else {
                    measuredWidth = wSize > itemWidth ? itemWidth : wSize;
                }

            }
            break;
            case MeasureSpec.EXACTLY: {
                measuredWidth = wSize;
            }
            break;
            case MeasureSpec.UNSPECIFIED: {
                measuredWidth = direction == Direction.HORIZON ? itemWidth * texts.length : wSize > itemWidth ? itemWidth : wSize;

            }
            break;
            default: {
                measuredWidth = 0;
            }
            break;
        }


        // The height rules mirror the width rules, with the roles of the two directions swapped.
        final int measuredHeight;
        switch (hMode) {
            case MeasureSpec.AT_MOST: {
                if (direction == Direction.VERTICAL) {
                    if (hSize <= itemHeight * texts.length) {
                        itemHeight = hSize / texts.length;
                        measuredHeight = hSize;
                    } else {
                        measuredHeight = itemHeight * texts.length;
                    }
                } else {
                    measuredHeight = hSize > itemHeight ? itemHeight : hSize;
                }

            }
            break;
            case MeasureSpec.EXACTLY: {
                measuredHeight = hSize;
            }
            break;
            case MeasureSpec.UNSPECIFIED: {
                measuredHeight = direction == Direction.VERTICAL ? itemHeight * texts.length : hSize > itemHeight ? itemHeight : hSize;

            }
            break;
            default: {
                measuredHeight = 0;
            }
            break;
        }

        // do revision
        switch (direction) {
            // Along the layout axis each item gets an equal integer share of the measured size, so
            // EXACTLY 200 with three titles gives itemWidth 66 and leaves 2 pixels at the end;
            // across the axis, each item fills the whole measured size.
            case HORIZON: {
                itemWidth = itemWidth != measuredWidth / texts.length ? (measuredWidth / texts.length) : itemWidth;
                itemHeight = measuredHeight;
            }
            break;
            case VERTICAL: {
                itemHeight = itemHeight != measuredHeight / texts.length ? (measuredHeight / texts.length) : itemHeight;
                itemWidth = measuredWidth;
            }
            break;
        }

        // Segments are placed end to end from the origin along the layout axis.
        for (int i = 0; i < texts.length; i++) {
            if (segmentBounds[i] == null) {
                segmentBounds[i] = new Rect();
            }

            if (direction == Direction.HORIZON) {
                segmentBounds[i].left = itemWidth * i;
                segmentBounds[i].top = 0;
            } else {
                segmentBounds[i].left = 0;
                segmentBounds[i].top = itemHeight * i;
            }

            segmentBounds[i].right = segmentBounds[i].left + itemWidth;
            segmentBounds[i].bottom = segmentBounds[i].top + itemHeight;
        }

        // Span of all segments, which can fall short of the measured size after the integer
        // division above.
        totalWidth = direction == Direction.HORIZON ? itemWidth * texts.length :
                itemWidth;
        totalHeight = direction == Direction.VERTICAL ? itemHeight * texts.length :
                itemHeight;

        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so extra-finger actions fall through the
        // switch.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                tapValid = true;

                downX = event.getX();
                downY = event.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();

                // Offsets are truncated to int and squared: with a slop of 8 the limit is 64, so a
                // move of (6, 5) gives 61 and is still a tap, while (6, 6) gives 72 and is not.
                int offsetX = (int) (moveX - downX);
                int offsetY = (int) (moveY - downY);

                int distance = offsetX * offsetX + offsetY * offsetY;
                if (distance > mTouchSlop) {
                    tapValid = false;

                }

                break;

            case MotionEvent.ACTION_UP:
                if (tapValid) {
                    // The segment comes from the down point, not the up point: downX 130 with
                    // itemWidth 50 gives index 2.
                    int index = (int) (direction == Direction.HORIZON ? downX / itemWidth : downY / itemHeight);

                    // The listener runs before selectedIndex changes, so it can still read the
                    // previous selection through the view's state.
                    if (segmentControlClickListener != null) {
                        segmentControlClickListener.onSegmentClick(index);
                    }

                    selectedIndex = index;
                    invalidate();

                }
                break;
        }

        // Consuming every event, ACTION_DOWN included, is what makes the later MOVE and UP events
        // arrive here.
        return true;
    }


    /**
     * Selects without notifying the listener; an index outside the title range leaves no segment
     * highlighted.
     */
    public void setSelectedIndex(int i) {
        selectedIndex = i;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (texts == null || texts.length <= 0) {
            return;
        }


        // For each segment the divider after it is drawn first, then the highlight if it is
        // selected, then the title, so the highlight covers the divider's inner edge.
        for (int i = 0; i < texts.length; i++) {
            // 分隔线颜色
            if (i < texts.length - 1) {
                mPaint.setColor(textColor);
                // A horizontal row gets full-height vertical lines at each right edge; a column
                // gets horizontal lines at multiples of itemHeight.
                if (direction == Direction.HORIZON) {
                    canvas.drawLine(segmentBounds[i].right, 0,
                            segmentBounds[i].right, getHeight(), mPaint);
                } else {
                    canvas.drawLine(segmentBounds[i].left, itemHeight * (i + 1),
                            segmentBounds[i].right, itemHeight * (i + 1), mPaint);
                }
            }

            // 设置点击选中的选项背景
            if (i == selectedIndex && selectedDrawable != null) {
                // Only the outer corners of the first and last segments are rounded, so the
                // highlight follows the outline; middle segments stay square. With a single
                // segment only the first branch runs, so only its leading corners are rounded.
                int topLeft = 0;
                int topRight = 0;
                int bottomLeft = 0;
                int bottomRight = 0;
                if (direction == Direction.HORIZON) {
                    if (i == 0) {
                        topLeft = cornerRadius;
                        bottomLeft = cornerRadius;
                    } else if (i == texts.length - 1) {
                        topRight = cornerRadius;
                        bottomRight = cornerRadius;
                    }
                } else {
                    if (i == 0) {
                        topLeft = cornerRadius;
                        topRight = cornerRadius;
                    } else if (i == texts.length - 1) {
                        bottomLeft = cornerRadius;
                        bottomRight = cornerRadius;
                    }
                }

                selectedDrawable.setRadii(topLeft, topRight, bottomLeft, bottomRight);

                selectedDrawable.setBounds(segmentBounds[i]);
                selectedDrawable.draw(canvas);

                // The selected title is always drawn white, whatever textColor is.
                mPaint.setColor(Color.WHITE);
            } else {
                mPaint.setColor(textColor);
            }

            // 设置文字居中
            canvas.drawText(texts[i], segmentBounds[i].left + (itemWidth - textBounds[i].width()) / 2,
                    segmentBounds[i].top + (itemHeight + textBounds[i].height()) / 2, mPaint);
        }


    }

    // 布局方向
    public enum Direction {
        /**
         * Declaration order matters because the constructor maps the XML integer to a constant
         * through values().
         */
        HORIZON(0),
        VERTICAL(1);

        int value;

        Direction(int value) {
            this.value = value;
        }
    }

    // 点击事件监听器接口
    public interface OnSegmentControlClickListener {
        /**
         * Called with the tapped segment index before the view updates its selection and redraws.
         */
        void onSegmentClick(int index);
    }
}
