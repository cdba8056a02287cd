/* Stand-in for the Pangle ad SDK's splash ad (see TTAdSdk): a blank view, shown then skipped. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        TTAdNative.main.post(() -> {
            listener.onAdShow(view, 1);
            listener.onAdSkip();
        });
    }
}
