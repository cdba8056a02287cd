/*
 * A ScrollView whose single child can be pulled past the top or bottom edge at half the finger
 * distance and then slides back on release. onLayout records the child's resting rectangle.
 * dispatchTouchEvent records on DOWN whether the scroll sits at an edge, moves the child with
 * layout() while dragging away from that edge, and on UP or CANCEL restores the rectangle behind a
 * TranslateAnimation. Every event is still handed to ScrollView afterward, so normal scrolling
 * carries on when no edge is involved.
 */
package com.ixvenor.wzb.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ReboundScrollView (继承于ScrollView）
 * 实现过程：1.重写dispatchTouchEvent方法，根据手势与布局的状态，移动布局的位置
 * 2.在动作为MotionEvent.ACTION_UP时，回传布局，实现回弹效果
 */
public class ReboundScrollView extends ScrollView {
    private static final String TAG = "ElasticScrollView";
    // 拉动时布局跟随手指移动的比例
    private static final float MOVE_FACTOR = 0.5F;
    // 回弹动画的时间
    private static final int ANIM_TIME = 300;
    /**
     * The first child, captured once inflation ends; with no child, every touch goes straight to
     * ScrollView.
     */
    private View contentView;

    private float startY;
    /**
     * The child's resting position from the last layout; pull offsets and the restore are both
     * relative to it.
     */
    private Rect rect = new Rect();
    // 手指按下时记录是否可以继续下拉
    private boolean isCanPullDown = false;
    // 手指按下时记录是否可以继续上拉
    private boolean isCanPullUp = false;
    // 手指移动时记录是否移动了布局
    private boolean ismoved = false;
    public ReboundScrollView(Context context) {
        super(context);
    }
    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        // This is the only place contentView is set, so a child added in code after inflation is
        // not tracked.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // 布局发生改变时，记录初始化布局
        rect.set(contentView.getLeft(), contentView.getTop(),
                contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isCanPullDown = isCanPullDown();
                isCanPullUp = isCanPullUp();
                startY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // When the drag began away from both edges, the start point keeps moving with the
                // finger until an edge is reached, so the pull offset counts only from that
                // moment.
                if (!isCanPullDown && !isCanPullUp) {
                    startY = ev.getY();
                    isCanPullDown = isCanPullDown();
                    isCanPullUp = isCanPullUp();
                    break;
                }
                int nowY = (int) (ev.getY() - startY);
                // A downward pull needs the top edge and a downward move, an upward pull needs the
                // bottom edge and an upward move; when both hold, as with content shorter than the
                // view, either direction moves it.
                boolean shouldMove = (isCanPullDown && nowY > 0) || (isCanPullUp && nowY < 0) || (isCanPullUp && isCanPullDown);
                if (shouldMove) {
                    // An 80-pixel finger move shifts the child 40 pixels.
                    int yOffset = (int) (nowY * MOVE_FACTOR);
                    contentView.layout(rect.left, rect.top + yOffset, rect.right, rect.bottom + yOffset);
                    ismoved = true;// 记录移动了布局
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (ismoved) {
                    // The animation is built before the child is laid back out, so getTop still
                    // holds the dragged position it starts from; the layout call then returns the
                    // real bounds to rest while the animation plays.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop(), rect.top);
                    animation.setDuration(ANIM_TIME);
                    contentView.startAnimation(animation);

                    contentView.layout(rect.left, rect.top, rect.right, rect.bottom);

                    isCanPullDown = false;
                    isCanPullUp = false;
                    ismoved = false;// 设置回初始化状态
                }
            }
            break;
            default: {
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
    // 判断是否滚动到顶部
    private boolean isCanPullDown() {
        // True at the top of the scroll, or when the content ends above the bottom of the visible
        // area.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }
    // 判断是否滚动到底部
    private boolean isCanPullUp() {
        // True when the visible area reaches the end of the content, which includes content
        // shorter than the view.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }
}
