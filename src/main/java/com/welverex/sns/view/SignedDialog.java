/*
 * A daily sign-in dialog built from a list of SignedBean days. Every entry but the last fills a
 * three-column grid, and the last entry drives the streak bonus button ivDlb. Tapping a day with
 * status "0" signs it at once, while status "4" first shows a HintDialog that offers a make-up
 * sign-in. Every sign-in goes through requestSign, which posts sign_day to the sign task endpoint.
 * When the reply carries an order number, loadRewardVideo loads a reward video tied to that order;
 * otherwise the dialog posts "is_my_finsh", shows the server message and closes.
 */
package com.welverex.sns.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.sns.MyApplication;
import com.welverex.sns.R;
import com.welverex.sns.adapter.SignInAdapter;
import com.welverex.sns.bean.BaseBean;
import com.welverex.sns.bean.SignBean;
import com.welverex.sns.bean.SignedBean;
import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.common.HttpClient;
import com.welverex.sns.utils.AdManagerHolder;
import com.welverex.sns.utils.GridDividerDecoration;
import com.welverex.sns.utils.PrefsHelper;
import com.welverex.sns.utils.ToastUtils;
import com.welverex.sns.utils.UserPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SignedDialog extends Dialog {

    private Context context;
    private List<SignedBean> signedList;
    private TTAdNative adNative;
    private SignInAdapter signAdapter;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Tracks whether the reward ad's app download is running: onDownloadActive sets it and onIdle
     * clears it.
     */
    private boolean downloading = false;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_recycler)
    RecyclerView myRecyclerView;
    @BindView(R.id.iv_dlb)
    ImageView ivDlb;
    @BindView(R.id.iv_signed)
    ImageView ivSigned;

    //自定义接口回调
    SignCallback signCallback;

    /**
     * signedList must hold at least one entry, because setupViews reads the last index at once and
     * an empty list throws IndexOutOfBoundsException. Views are built here in the constructor, so
     * onCreate only widens the window.
     */
    public SignedDialog(Context context, List<SignedBean> signedList) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.signedList = signedList;
        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Stretches the dialog to the full display width, measured once when the dialog is first
        // created.
        p.width = display.getWidth();
        getWindow().setAttributes(p);     //设置生效
    }

    private void setupViews() {
        setContentView(R.layout.signed_dialog);

        ButterKnife.bind(this);
        // The ad native object created below is made once per dialog and reused by every
        // loadRewardVideo call.
        TTAdManager ttAdManager = AdManagerHolder.get();
        //申请部分权限，如read_phone_state
        AdManagerHolder.get().requestPermissionIfNecessary(context);

        //创建TTAdNative对象,用于调用广告请求接口
        adNative = ttAdManager.createAdNative(context);

        //判断今日是否签到
        int size = signedList.size();
        // Only the last entry's status picks the bonus image. With eight entries, index 7 chooses
        // the image and ivSigned is shown only for status "2", while indices 0 to 6 fill the grid.
        if (signedList.get(size - 1).getSign_status().equals("0")) {
            //今日未签到
            ivDlb.setBackground(context.getResources().getDrawable(R.mipmap.jxdtwq));
        } else if (signedList.get(size - 1).getSign_status().equals("2")) {
            //连续签到领包已领取
            ivDlb.setBackground(context.getResources().getDrawable(R.mipmap.jxdlbyqd));
            ivSigned.setVisibility(View.VISIBLE);
        } else {
            //连续签到领包未领取
            ivDlb.setBackground(context.getResources().getDrawable(R.mipmap.jxdqd));
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        signAdapter = new SignInAdapter(context);
        // subList leaves out the last entry. It is a view backed by signedList rather than a copy,
        // and with a single entry the grid is empty.
        signAdapter.setNewData(signedList.subList(0, size - 1));
        // Three columns, so seven grid days lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        myRecyclerView.setLayoutManager(gridLayoutManager);
        myRecyclerView.addItemDecoration(new GridDividerDecoration(context));
        myRecyclerView.setAdapter(signAdapter);

        // 签到
        signAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is the subList, so it matches
                // signedList at the same index.
                SignedBean signedBean = (SignedBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_bg:
                        // Statuses other than "0" and "4" do nothing on tap; for "4" the request
                        // is sent only after the hint is confirmed.
                        if (signedBean.getSign_status().equals("4")) {
                            //非当前时间签到
                            HintDialog hintDialog = new HintDialog(context, "观看视频即可补签");
                            hintDialog.setCanceledOnTouchOutside(false);
                            hintDialog.show();
                            hintDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirming sends the request and closes only the hint; the
                                    // sign-in dialog stays open until a successful reply dismisses
                                    // it.
                                    requestSign(signedBean.getSign_day());
                                    hintDialog.dismiss();
                                }
                            });
                        } else if (signedBean.getSign_status().equals("0")) {
                            //签到
                            requestSign(signedBean.getSign_day());
                        }
                        break;
                }
            }
        });

        // 领包
        ivDlb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rereads the last entry on every tap. The code here never changes signedList
                // after a sign-in, so repeated taps see the status the dialog was built with.
                if (signedList.get(signedList.size() - 1).getSign_status().equals("0")) {
                    //连续签到领包请求 连续签到
                    requestSign(signedList.get(signedList.size() - 1).getSign_day());
                } else if (signedList.get(signedList.size() - 1).getSign_status().equals("2")) {
                    //连续签到领包已领取

                } else {
                    //连续签到领包未领取
                    ToastUtils.show(context, "未签满七天");
                }
            }
        });
    }

    /**
     * 签到请求
     */
    private void requestSign(String sign_day) {
        // The request carries a single sign_day parameter and is sent as a POST to the sign task
        // path.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign_day", sign_day);
        HttpClient.getInstance().request(new ResponseCallback() {
            @Override
            public void onError(Object object) {

            }

            @Override
            public void onSuccess(Object object) {
                Type type = new TypeToken<BaseBean<SignBean>>() {
                }.getType();
                // The TypeToken keeps the generic BaseBean<SignBean> type that erasure would lose;
                // the cast assumes the reply object is a String.
                BaseBean<SignBean> signBean = (BaseBean<SignBean>) new Gson().fromJson((String) object, type);
                // Only code "0" counts as success; any other code leaves the dialog as it is.
                if ("0".equals(signBean.getCode())) {
                    // TextUtils.isEmpty is true for both null and "", so a missing order number
                    // also takes the else branch and closes the dialog.
                    if (!TextUtils.isEmpty(signBean.getData().getOrder_info().getOrder_no())) {
                        //触发广告
                        loadRewardVideo(PrefsHelper.getInstance().getString("jili_code_id", ""), 1,
                                signBean.getData().getOrder_info().getReward_amount(),
                                signBean.getData().getOrder_info().getReward_name(),
                                signBean.getData().getOrder_info().getOrder_no()
                        );
                    } else {
                        EventBus.getDefault().post("is_my_finsh");
                        ToastUtils.show(context, signBean.getMsg());
                        dismiss();
                    }
                    // Fires on every success reply in both branches, which means before the reward
                    // video has even loaded when an ad is triggered.
                    if (signCallback != null) signCallback.onSignComplete();
                }
            }
        }, "post", params, "api/pet.Task/sign");
    }

    public void setCallback(SignCallback callback) {
        this.signCallback = callback;
    }

    public interface SignCallback {
        void onSignComplete();
    }

    /**
     * 显示激励广告
     */
    private void loadRewardVideo(String codeId, int orientation, String rewardAmount, String rewardName, String orderNo) {
        // Any failure while building the slot lands in the catch and only prints a stack trace, so
        // no ad appears. This includes a rewardAmount that Integer.valueOf rejects, or a JSON
        // error.
        try {
            String packageName = MyApplication.getAppContext().getPackageName();
            // The order number and package name travel with the ad request as its media extra,
            // tying the ad to this sign-in order.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_no", orderNo);
            jsonObject.put("bundle_id", packageName);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardName) //奖励的名称
                    .setRewardAmount(Integer.valueOf(rewardAmount))  //奖励的数量
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(UserPrefs.getInstance().getString("user_uid", "")) //用户id
                    .setMediaExtra(jsonObject.toString()) //附加参数
                    .setOrientation(orientation) //期望视频的播放方向
                    .build();
            // The no-argument onRewardVideoCached shows rewardVideoAd, so it relies on
            // onRewardVideoAdLoad having stored the ad and attached its listeners first.
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.e("RewardVideoActivity", "Callback --> onError: " + i + ", " + s);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e("RewardVideoActivity", "Callback --> onRewardVideoAdLoad");

                    rewardVideoAd = ad;
                    rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d("RewardVideoActivity", "Callback --> rewardVideoAd show");

                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("RewardVideoActivity", "Callback --> rewardVideoAd bar click");

                        }

                        @Override
                        public void onAdClose() {
                            Log.d("RewardVideoActivity", "Callback --> rewardVideoAd close");

                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("RewardVideoActivity", "Callback --> rewardVideoAd complete");
                        }

                        @Override
                        public void onVideoError() {
                            Log.e("RewardVideoActivity", "Callback --> rewardVideoAd error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String verifiedRewardName, int errorCode, String errorMsg) {
                            // Builds the text from the rewardName passed into loadRewardVideo, not
                            // from verifiedRewardName. An amount of 10 with the name "coins" gives
                            // "获得10coins". The toast appears only when verified, but the dialog
                            // closes either way.
                            String logString = "获得" + rewardAmount + rewardName;
                            Log.e("RewardVideoActivity", "Callback --> " + logString);
                            if (rewardVerify) {
                                ToastUtils.show(context, logString);
                            }
                            dismiss();
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.e("RewardVideoActivity", "Callback --> rewardVideoAd has onSkippedVideo");

                        }

                    });
                    rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            downloading = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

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
                public void onRewardVideoCached() {
                    // getOwnerActivity is non-null only when the dialog was created with an
                    // Activity context, which Dialog records automatically.
                    rewardVideoAd.showRewardVideoAd(getOwnerActivity());
                    Log.e("RewardVideoActivity", "Callback --> onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
