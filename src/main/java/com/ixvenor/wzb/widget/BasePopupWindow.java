/*
 * Inflates a layout, wraps it in a focusable PopupWindow of the given size, then calls initData,
 * initView and initEvent in that order. Callers show the popup through getPopupWindow.
 */
package com.ixvenor.wzb.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/** A PopupWindow over an inflated layout; subclasses fill it in initData, initView and initEvent. */
public abstract class BasePopupWindow {
    private final View contentView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Context context, int layoutRes, int width, int height) {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        popupWindow = new PopupWindow(contentView, width, height, true);
        // These hooks run from the constructor, before the subclass's field initializers, so
        // subclass fields given values in their declarations are still unset here.
        initData();
        initView();
        initEvent();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected void initEvent() {
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
