/*
 * Stand-in for the GroMore mediation SDK's reward video (see adapter.util.Logger): it loads at
 * once and, shown, reports shown, video complete, reward verified and closed, in that order, on
 * the main thread. Nothing is credited.
 */
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

public class TTRewardAd {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private AdSlot slot;
    private boolean ready;

    public TTRewardAd(Activity activity, String adUnitId) {
    }

    public void loadRewardAd(AdSlot slot, TTRewardedAdLoadCallback callback) {
        this.slot = slot;
        main.post(() -> {
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        ready = false;
        main.post(() -> {
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(slot.getCustomData()));
            listener.onRewardedAdClosed();
        });
    }

    /** The networks tried for this ad: none, here. */
    public List<Object> getAdLoadInfoList() {
        return new ArrayList<>();
    }

    public String getPreEcpm() {
        return "0";
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }
}
