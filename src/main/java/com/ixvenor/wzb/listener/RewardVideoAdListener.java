package com.ixvenor.wzb.listener;

import java.util.HashMap;

public interface RewardVideoAdListener {

    /**
     * Interface fields are implicitly public static final, so every implementer inherits this tag.
     */
    String TAG = "IRewardVideoAdListener";

    void onRewardVideoLoaded();

    void onRewardVideoShown();

    void onRewardVideoClicked();

    void onRewardVideoClosed();

    void onRewardVideoComplete();

    void onRewardVideoSkipped();

    /**
     * Takes no reason, unlike the onAd*Failed callbacks below, which each carry a message.
     */
    void onRewardVideoError();

    /**
     * @param position  位置
     */
    void onVideoProgress(long position);

    /**
     * @param duration  时长
     */
    void onVideoDuration(long duration);

    /**
     * 奖励回调
     * @param events  map
     */
    void onReward(HashMap<String, String> events);

    /**
     * @param msg       原因
     */
    void onAdFailed(String msg);

    /**
     * @param msg  原因
     */
    void onAdLoadFailed(String msg);

    /**
     * @param msg 原因
     */
    void onAdPlayFailed(String msg);

    /**
     * @param msg 原因
     */
    void onAdSkipFailed(String msg);

    /**
     * @param msg 原因
     */
    void onAdCloseFailed(String msg);
}
