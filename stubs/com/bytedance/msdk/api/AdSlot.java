/* Stand-in for the GroMore mediation SDK's ad request (see adapter.util.Logger): keeps what the app sets. */
package com.bytedance.msdk.api;

import java.util.Map;

public class AdSlot {
    private Map<String, Object> customData;

    /** What the app passed to setCustomData, handed back with the reward. */
    public Map<String, Object> getCustomData() {
        return customData;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setTTVideoOption(TTVideoOption option) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setCustomData(Map<String, Object> data) {
            slot.customData = data;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
