/*
 * Stand-in for the GDT ad SDK's server-side reward check (see com.qq.e.comm.util.AdError): the ad
 * network would tell the app's backend about the reward under the user id; the stand-in has no
 * network behind it.
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    public static class Builder {
        public Builder setCustomData(String data) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
