package com.ixvenor.wzb.util.auth;

/**
 * Lifecycle of an authorization page: configure with show2, then release.
 */
public interface AuthPageController {
    /**
     * 配置授权页面
     */
    void show2();

    /**
     * Activity onResume
     */
    void onResume();

    /**
     * 释放
     */
    void release();

}
