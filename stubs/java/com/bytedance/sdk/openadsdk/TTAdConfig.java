// Stand-in for the Bytedance ad SDK's TTAdConfig (service not available here).
package com.bytedance.sdk.openadsdk;

/**
 * The stand-in's plain ads need no app id or name, so the config holds nothing.
 */
public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
