package com.ixvenor.wzb.home.widget;

/** Remembers the one swipe row that is open, so that opening another or scrolling closes it. */
public class SwipeLayoutSecondTracker {
    private static final SwipeLayoutSecondTracker instance = new SwipeLayoutSecondTracker();
    private SwipeLayoutSecond openLayout;

    public static SwipeLayoutSecondTracker getInstance() {
        return instance;
    }

    void setOpenLayout(SwipeLayoutSecond layout) {
        if (openLayout != null && openLayout != layout) {
            openLayout.close();
        }
        openLayout = layout;
    }

    public void closeOpenLayout() {
        if (openLayout != null) {
            openLayout.close();
        }
    }

    public void clear() {
        openLayout = null;
    }
}
