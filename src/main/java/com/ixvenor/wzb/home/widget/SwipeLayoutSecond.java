package com.ixvenor.wzb.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvenor.wzb.widget.SwipeLayout;

/**
 * A SwipeLayout row that reports when it settles open or closed, to its listener (with its tag)
 * and to SwipeLayoutSecondTracker, which keeps one row open at a time.
 */
public class SwipeLayoutSecond extends SwipeLayout {

    public interface SwipeStateListener {
        void onSwipeOpened(Object tag);

        void onSwipeClosed(Object tag);
    }

    private SwipeStateListener listener;
    private boolean opened = false;

    public SwipeLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeStateChangeListener(SwipeStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        int left = getChildAt(0).getLeft() - getPaddingLeft();
        if (!opened && left != 0 && left == -getChildAt(1).getMeasuredWidth()) {
            setOpened(true);
        } else if (opened && left == 0) {
            setOpened(false);
        }
    }

    private void setOpened(boolean open) {
        opened = open;
        if (open) {
            SwipeLayoutSecondTracker.getInstance().setOpenLayout(this);
        }
        if (listener != null) {
            if (open) {
                listener.onSwipeOpened(getTag());
            } else {
                listener.onSwipeClosed(getTag());
            }
        }
    }

    /** Puts the content back over the menu at once. */
    public void close() {
        int left = getChildAt(0).getLeft() - getPaddingLeft();
        getChildAt(0).offsetLeftAndRight(-left);
        getChildAt(1).offsetLeftAndRight(-left);
        if (opened) {
            setOpened(false);
        }
    }
}
