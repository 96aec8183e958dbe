// Stand-in for the Bytedance ad SDK's TTRewardVideoAd (service not available here).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Showing plays no video: the listener hears onAdShow, onVideoComplete, onRewardVerify with the
 * reward the AdSlot carried, then onAdClose, in one later turn of the main looper.
 */
public class TTRewardVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The plain ad downloads no app, so the listener hears nothing. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /**
     * The activity is unused in this stub, whereas the SDK plays the video in a full-screen page
     * it opens from that activity.
     */
    public void showRewardVideoAd(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName(), 0, "");
                l.onAdClose();
            }
        });
    }
}
