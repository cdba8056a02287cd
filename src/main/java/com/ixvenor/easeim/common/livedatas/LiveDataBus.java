/*
 * Keeps one map from key to MutableLiveData and creates a channel the first time with(key) asks
 * for that key. Anything that posts or observes under the same string then reaches the same
 * channel.
 */
package com.ixvenor.easeim.common.livedatas;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/** App-wide events by key: each key has one MutableLiveData that posters and observers share. */
public class LiveDataBus {
    private static final LiveDataBus instance = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same new key share one channel.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }
}
