/*
 * Stand-in for the GDT ad SDK's splash (see com.qq.e.comm.util.AdError): it puts a blank view in
 * the container and reports it shown, then skipped, on the main thread.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        main.post(() -> {
            listener.onADLoaded(System.currentTimeMillis() + 3000);
            container.addView(new View(activity));
            listener.onADPresent();
            listener.onADExposure();
            listener.onADDismissed();
        });
    }
}
