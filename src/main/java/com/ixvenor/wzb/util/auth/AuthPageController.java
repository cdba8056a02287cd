package com.ixvenor.wzb.util.auth;

/**
 * Lifecycle of an authorization page: configure with configAuthPage, then release.
 */
public interface AuthPageController {
    /**
     * 配置授权页面
     */
    void configAuthPage();

    /**
     * Activity onResume
     */
    void onResume();

    /**
     * 释放
     */
    void release();

}
