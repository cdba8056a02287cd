package com.ixvenor.easeim.common.callback;

/** What a screen does with a Resource, by its status (see BaseActivity.parseResource). */
public abstract class ResourceCallback<T> {
    /** Set to keep an error's message from being toasted. */
    public boolean hideErrorMsg;

    public abstract void onSuccess(T data);

    public void onError(int code, String message) {
    }

    public void onLoading(T data) {
    }

    public void hideLoading() {
    }
}
