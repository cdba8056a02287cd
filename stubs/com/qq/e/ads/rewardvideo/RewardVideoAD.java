/*
 * Stand-in for the GDT ad SDK's reward video (see com.qq.e.comm.util.AdError): it loads at once
 * and, shown, reports shown, video complete, reward and closed, in that order, on the main thread.
 * Nothing is downloaded or credited.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class RewardVideoAD {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    /** Asked before an app download starts. */
    public interface DownloadConfirmListener {
        void onDownloadConfirm(Context context, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
    }

    public interface DownloadConfirmCallBack {
        void onConfirm();
    }

    /** The stand-in downloads nothing, so it never asks. */
    public void setDownloadConfirmListener(DownloadConfirmListener confirmListener) {
    }

    /** No app to download behind the stand-in's ad. */
    public String getApkInfoUrl() {
        return "";
    }

    /** The ad network would credit this user through the app's backend; nothing happens here. */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        main.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        });
    }
}
