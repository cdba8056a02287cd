package com.ixvenor.wzb.listener;

import java.util.HashMap;

public interface RewardVideoAdListener {

    /**
     * Interface fields are implicitly public static final, so every implementer inherits this tag.
     */
    String TAG = "IRewardVideoAdListener";

    /** 视频加载成功 */
    void onAdSuccess();

    /**
     * @param msg       原因
     */
    void onAdFailed(String msg);

    /** 视频开始展示 */
    void onAdShow();

    /**
     * @param progress  点击进度
     */
    void onAdClick(long progress);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    /**
     * @param msg 原因
     */
    void onVideoPlayError(String msg);

    /**
     * @param position  位置
     */
    void onVideoPlayClose(long position);

    void onAdPreSuccess();

    /** 广告页打开 */
    void onLandingPageOpen();

    /** 广告页关闭 */
    void onLandingPageClose();

    /**
     * 奖励回调
     * @param events  map
     */
    void onReward(HashMap<String, String> events);

    /**
     * @param name  包名或应用名
     */
    void onDownloadStart(String name);

    /**
     * @param name  包名或应用名
     */
    void onDownloadFinished(String name);

    /**
     * @param name  应用名
     */
    void onDownloadFailed(String name);
}
