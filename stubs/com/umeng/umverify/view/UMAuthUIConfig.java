/* Stand-in for the sign-in SDK's page config (see com.umeng.umverify.UMVerifyHelper): it keeps the settings. */
package com.umeng.umverify.view;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings are only put in a map that this stub never reads, so none of them has any effect;
 * in the SDK the config styles the sign-in page it shows.
 */
public class UMAuthUIConfig {
    private final Map<String, Object> settings = new HashMap<>();

    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        private Builder set(String key, Object value) {
            config.settings.put(key, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return set("appPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyColor(int base, int color) {
            return set("appPrivacyColor", new int[]{base, color});
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return set("switchAccHidden", hidden);
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            return set("logBtnToastHidden", hidden);
        }

        public Builder setStatusBarColor(int color) {
            return set("statusBarColor", color);
        }

        public Builder setStatusBarUIFlag(int flag) {
            return set("statusBarUIFlag", flag);
        }

        public Builder setLightColor(boolean light) {
            return set("lightColor", light);
        }

        public Builder setWebNavTextSize(int size) {
            return set("webNavTextSize", size);
        }

        public Builder setAuthPageActIn(String in, String out) {
            return set("authPageActIn", new String[]{in, out});
        }

        public Builder setAuthPageActOut(String in, String out) {
            return set("authPageActOut", new String[]{in, out});
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return set("vendorPrivacyPrefix", prefix);
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return set("vendorPrivacySuffix", suffix);
        }

        public Builder setPageBackgroundPath(String name) {
            return set("pageBackgroundPath", name);
        }

        public Builder setLogoImgPath(String name) {
            return set("logoImgPath", name);
        }

        public Builder setLogBtnBackgroundPath(String name) {
            return set("logBtnBackgroundPath", name);
        }

        public Builder setScreenOrientation(int orientation) {
            return set("screenOrientation", orientation);
        }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
