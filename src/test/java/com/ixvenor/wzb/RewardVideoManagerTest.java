/*
 * Loads a splash ad through the RewardVideoManager singleton into a fresh FrameLayout and appends
 * one word per listener callback. This lets the order of the callbacks be checked as a single
 * string.
 */
package com.ixvenor.wzb;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.ixvenor.wzb.listener.AdEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardVideoManagerTest extends AppTest {

    @Test
    public void splashReportsShownThenSkippedToItsListener() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        StringBuilder events = new StringBuilder();
        RewardVideoManager.getInstance().loadSplashAd(activity, new AdEventListener() {
            public void onAdShow() {
                events.append("show ");
            }

            public void onAdClick() {
                events.append("click ");
            }

            public void onAdSkip() {
                events.append("skip ");
            }

            public void onAdError(String msg) {
                events.append("error ");
            }
        }, container);
        settle();
        // After settling, show must have come before skip, with no click or error. The container
        // must also hold exactly one child view.
        assertEquals("show skip ", events.toString());
        assertEquals(1, container.getChildCount());
    }
}
