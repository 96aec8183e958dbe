/*
 * Lets a web page in a WebView request a rewarded video ad through JavaScript and be told when the
 * ad closes. tt_ad stores the page's order id in callbackParam. When called off the main thread,
 * it posts loadRewardVideo to the main looper, using the slot id saved under jili_code_id or the
 * one from resources. loadRewardVideo builds an AdSlot carrying the order number and package name,
 * and keeps the loaded ad in rewardVideoAd. It shows the ad once the no-argument cached callback
 * fires, and on close it calls the page's tt_ad_callback with the order id. callbackParam and
 * rewardVideoAd are shared between the JavaScript call and the later ad callbacks.
 */
package com.welverex.sns.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.activity.WebViewActivity;

import org.json.JSONObject;

public class RewardVideoJsBridge {

    /**
     * Log tag for every message from this bridge except the download listener, which logs under
     * DML.
     */
    private String tag = "JSUtils";
    /**
     * Holds the order id from the latest tt_ad call and is read whenever an ad closes. A second
     * tt_ad call before the first ad closes therefore changes which id the page receives.
     */
    private String callbackParam = "";

    private WebView webView;
    private WebViewActivity activity;
    private TTRewardVideoAd rewardVideoAd;

    private TTAdNative mTTAdNative;

    /**
     * Set while the SDK reports an active app download, and cleared when it reports idle.
     */
    private boolean downloading = false;

    public RewardVideoJsBridge(WebViewActivity activity, WebView mWebView) {
        this.activity = activity;
        this.webView = mWebView;

        //创建TTAdNative对象
        TTAdManager ttAdManager = AdManagerHolder.get();
        //按需申请权限
        AdManagerHolder.get().requestPermissionIfNecessary(activity);

        // One ad loader per bridge, created from the shared AdManagerHolder manager after that
        // manager asks the activity for any permissions it needs.
        mTTAdNative = ttAdManager.createAdNative(activity);
    }

    @JavascriptInterface
    public void tt_ad_callback() {

    }

    @JavascriptInterface
    public void tt_ad(final String orderId, final String rewardAmount, final String rewardName) {
        Log.e(tag, orderId + ";" + rewardAmount + ";" + rewardName);
        // Stored before any loading starts, so the close callback can return this id to the page.
        callbackParam = orderId;

        // 只在非主线程调用时切到主线程加载广告
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The slot id comes from the jili_code_id preference and falls back to the
                    // video_code_id string resource. The orientation is fixed at 1.
                    loadRewardVideo(PrefsHelper.getInstance().getString("jili_code_id", activity.getString(R.string.video_code_id)), 1, rewardAmount, rewardName, orderId);
                }
            });
            return;
        }
    }

    /**
     * 加载激励视频广告
     *
     * @param codeId 广告位ID
     * @param orientation 屏幕方向，1 为竖屏
     * @param rewardAmount  - 奖励的数量
     * @param rewardName  - 奖励的名称
     * @param orderNo   - 业务方返回的订单号
     */
    private void loadRewardVideo(String codeId, int orientation, String rewardAmount, String rewardName, String orderNo) {
        // Any exception is caught below and only printed, so the page gets no callback when setup
        // fails. That includes a NumberFormatException from a non-numeric rewardAmount in the
        // builder.
        try {
            String packageName = MyApplication.getAppContext().getPackageName();
            // Extra data sent with the slot as a JSON string holding the order number and this
            // app's package name.
            JSONObject mediaExtraJson = new JSONObject();
            mediaExtraJson.put("order_no", orderNo);
            mediaExtraJson.put("bundle_id", packageName);
            //加载广告
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardName)
                    //设置奖励数量
                    .setRewardAmount(Integer.valueOf(rewardAmount))
                    //设置期望视图尺寸
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(UserPrefs.getInstance().getString("user_uid", ""))
                    .setMediaExtra(mediaExtraJson.toString())
                    .setOrientation(orientation)
                    .build();

            // The show call in the no-argument onRewardVideoCached uses rewardVideoAd, which
            // onRewardVideoAdLoad sets, so it depends on the load callback arriving first.
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error is only logged, and the page is not called back.
                    Log.e(tag, "Callback --> onError: " + code + ", " + String.valueOf(message));
                }

                @Override
                public void onRewardVideoCached() {
                    rewardVideoAd.showRewardVideoAd(activity);
                    Log.e(tag, "Callback --> onRewardVideoCached");
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e(tag, "Callback --> onRewardVideoAdLoad");

                    // Kept in the field because the no-argument cached callback has no ad
                    // parameter to show.
                    rewardVideoAd = ad;
                    rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d(tag, "Callback --> rewardVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d(tag, "Callback --> rewardVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d(tag, "Callback --> rewardVideoAd close");
                            // Calls the page's global tt_ad_callback with the order id as a quoted
                            // JSON string, such as tt_ad_callback("A1"). JSONObject.quote keeps
                            // any quotes or backslashes in the id inside the string literal. The
                            // call happens on every close, because onRewardVerify does nothing.
                            webView.loadUrl("javascript:tt_ad_callback(" + JSONObject.quote(callbackParam) + ")");
                        }

                        @Override
                        public void onVideoComplete() {

                            Log.d(tag, "Callback --> rewardVideoAd complete");
                        }

                        @Override
                        public void onVideoError() {
                            Log.e(tag, "Callback --> rewardVideoAd error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.e(tag, "Callback --> rewardVideoAd has onSkippedVideo");
                        }
                    });
                    rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            // Idle resets the flag that onDownloadActive sets.
                            downloading = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                            // Set only on the first progress report of a download; later reports
                            // leave it true.
                            if (!downloading) {
                                downloading = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

                        }
                    });
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
