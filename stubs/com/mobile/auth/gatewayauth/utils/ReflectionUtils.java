/*
 * Stand-in for a helper of the number-auth SDK (com.mobile.auth), part of the sign-in stand-in:
 * only getActivity(), which finds the foreground activity through the framework's ActivityThread.
 */
package com.mobile.auth.gatewayauth.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public class ReflectionUtils {

    /** The resumed activity, else the last one known, else null. */
    public static Activity getActivity() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThread.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Activity last = null;
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                Field activityField = record.getClass().getDeclaredField("activity");
                pausedField.setAccessible(true);
                activityField.setAccessible(true);
                last = (Activity) activityField.get(record);
                if (!pausedField.getBoolean(record)) {
                    return last;
                }
            }
            return last;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
