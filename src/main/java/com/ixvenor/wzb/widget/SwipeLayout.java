/*
 * A horizontal swipe-to-reveal row: the first child is the content and the second is a menu laid
 * out to its right, hidden until the first drag. A ViewDragHelper captures either child, and
 * moving one shifts the other by the same dx, so the two move as a pair. On release, a fast fling
 * or a drag past half the menu width decides between open and closed. smoothSlideViewTo and
 * computeScroll then animate the content to -menuWidth or 0. At least two children must be present
 * at inflation.
 */
package com.ixvenor.wzb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeLayout extends LinearLayout {
    /**
     * Compared with the release velocity, which ViewDragHelper reports in pixels per second.
     */
    private final double flingVelocity = 800;

    private View contentView; // 主要内容区域
    private View menuView; // 菜单区域
    private int menuWidth;

    private ViewDragHelper viewDragHelper;
    private int dragOffset; // 拖拽的偏移量

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The helper uses this layout as the parent of the views it drags; DragCallback decides
        // capture, clamping and release.
        viewDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        contentView = getChildAt(0);
        menuView = getChildAt(1);
        menuView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Refreshed on every measure; it serves as the drag range and as the distance of the open
        // position.
        menuWidth = menuView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are taken from the children only once the helper detects a drag, so taps still
        // reach them otherwise.
        if (viewDragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Called each frame while a settle is running, and posts the next frame until
        // continueSettling reports that it is done.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView || child == menuView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // This holds the content's left edge, whichever child was dragged; the release decision
            // reads it.
            dragOffset = changedView == contentView ? left : contentView.getLeft() + dx;

            // Moving the partner by the same dx keeps the menu attached to the content's right
            // edge.
            if (changedView == contentView) {
                menuView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }

            // The menu becomes visible on the first position change and stays visible.
            if (menuView.getVisibility() == View.GONE) {
                menuView.setVisibility(View.VISIBLE);
            }

            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == contentView) {
                // The content's left edge is held between -paddingLeft - menuWidth and 0: with
                // menuWidth 120 and no padding, between -120 and 0.
                return Math.min(Math.max(-getPaddingLeft() - menuWidth, left), 0);
            } else {
                // The menu's left edge is held between the content's right edge minus menuWidth
                // and that right edge plus the right padding: content 300 wide, menu 120 and no
                // padding give 180 to 300.
                int start = getPaddingLeft() + contentView.getMeasuredWidth() - menuWidth;
                int end = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();
                return Math.min(Math.max(left, start), end);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range is what lets the helper start a horizontal drag on the captured
            // child.
            return menuWidth;
        }
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            boolean isMenuOpened; // 菜单是否打开了
            if (xvel > flingVelocity) { // 快速向右滑动关闭菜单
                isMenuOpened = false;
            } else if (xvel < -flingVelocity) { // 快速向左滑动打开菜单
                isMenuOpened = true;
            } else { // 速度不够快时根据已经拖动的距离判断
                // 拖动的距离超过了menuWidth的一半，认为菜单是打开的
                isMenuOpened = dragOffset <= -menuWidth / 2;
            }
            // With menuWidth 120, a slow release at dragOffset -70 opens the menu, because -70 <=
            // -60.
            int finalLeft = isMenuOpened ? -menuWidth : 0;
            // Only the content is slid; the helper reports each settle step through
            // onViewPositionChanged, which moves the menu along with it.
            viewDragHelper.smoothSlideViewTo(contentView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
