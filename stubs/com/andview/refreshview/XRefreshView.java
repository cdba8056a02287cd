/*
 * Stand-in for XRefreshView (com.andview.refreshview), which no registry serves: a container for a
 * list that calls its listener when pulled down (refresh) and when pulled up at the end of its
 * content (load more).
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {
    private SimpleXRefreshListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private final int touchSlop;
    private final int trigger;
    private float downY;
    private boolean dragging;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * This stub ignores the setting: load more starts only from a pull up past trigger, while
     * XRefreshView can start it by itself once the list reaches its end.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    public void setPinnedTime(int time) {
    }

    public void setMoveForHorizontal(boolean move) {
    }

    public void setScrollBackDuration(int duration) {
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean atTop() {
        View content = content();
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean atEnd() {
        View content = content();
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && atTop()) || (dy < -touchSlop && atEnd())) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content() != null) content().setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content() != null) content().setTranslationY(0);
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy > trigger && atTop()) startRefresh();
                    else if (dy < -trigger && atEnd()) startLoadMore();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        if (pullRefreshEnable && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh(true);
        }
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            listener.onLoadMore(false);
        }
    }

    /**
     * This stub only clears the flag, while XRefreshView also moves its refresh header back out of
     * view.
     */
    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }
}
