// Stand-in for the Bytedance ad SDK's AdSlot (service not available here).
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String rewardName;
    private int rewardAmount;

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        /** The stand-in has one plain ad for every code id. */
        public Builder setCodeId(String codeId) {
            return this;
        }

        /** Deep links have no meaning for the stand-in's plain ad. */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        /** The stand-in's splash view fills whatever its container gives it. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        /** The stand-in's ad has no express view. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        /** No server verifies the reward here, so user id and media extra go nowhere. */
        public Builder setUserID(String userID) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        /** The stand-in's ad shows no screen of its own. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
